/*
 * Stacks pages vertically in a group, with the current page pinned to the top edge, the next page
 * directly below it and the previous page parked above the top edge. start resets the view and
 * loads pages 0 and 1 from the handler. toNextPage and toPrevPage shift actors between the prev,
 * current and next slots, move the index, and fetch the newly exposed neighbour from the handler.
 * animatePages then slides every held page to its slot over animationTime seconds.
 */
package net.welrora.os.mobile.android.presentation.components.lists.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class VerticalContentPageView extends Group{

	private IContentPageHandler contentPageHandler;
	
	/**
	 * -1 means not started; isInitialized tests for it and clear restores it.
	 */
	private int currentPageIndex = -1;
	private float animationTime = 0.5f;
	
	private Actor prevPage = null;
	private Actor currentPage = null;
	private Actor nextPage = null;
	
	/**
	 * Vertical spacing kept between neighbouring pages in every placement formula below.
	 */
	private float gap = 0;
	
	
	public VerticalContentPageView(float width, float height) {
		setSize(width, height);
	}
	
	public boolean isInitialized() {
		return getCurrentPageIndex() >= 0;
	}
	
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
	
	
	public void start(IContentPageHandler contentPageHandler) {
		this.contentPageHandler = contentPageHandler;
		
		// Restarting a started view drops its old pages and pending actions before page 0 is
		// loaded.
		if (isInitialized()) {
			this.clear();
		}
		
		currentPageIndex = 0;
		setAsCurrentPage(getCurrentPage());
		setAsNextPage(getNextPage());
	}
	
	@Override
	public void clear() {
		prevPage = null;
		currentPage = null;
		nextPage = null;
		currentPageIndex = -1;
		
		clearChildren();
		clearActions();
	}
	
	protected Actor getCurrentPage() {
		return getPage(currentPageIndex);
	}
	
	protected Actor getNextPage() {
		return getPage(currentPageIndex + 1);
	}
	
	protected Actor getPrevPage() {
		// Index 0 has no predecessor, so the handler is not asked for -1.
		if (currentPageIndex <= 0) return null;
		int pageIndex = currentPageIndex - 1;
		return getPage(pageIndex);
	}
	
	protected Actor getPage(int index) {
		return contentPageHandler.getPage(index);
	}
	
	private void setAsCurrentPage(Actor page) {
		if (currentPage != null) currentPage.remove();
		
		currentPage = page;
		addActor(currentPage);
		// Top-aligned and horizontally centred: in a 480x800 group, a 400x600 page lands at x=40,
		// y=200.
		currentPage.setPosition((getWidth() - currentPage.getWidth()) / 2, getHeight() - currentPage.getHeight());
	}
	
	private void setAsNextPage(Actor page) {
		if (nextPage != null) nextPage.remove();
		
		nextPage = page;
		if (nextPage == null) return;
		addActor(nextPage);
		// The next page's top edge sits gap below the current page's bottom edge.
		nextPage.setPosition((getWidth() - nextPage.getWidth()) / 2, currentPage.getY() - nextPage.getHeight() - gap);
	}
	
	public boolean toNextPage() {
		boolean success = false;
		// A missing next page is requested again, so a handler that returned null earlier can
		// still supply one later.
		if (nextPage == null) setAsNextPage(getNextPage());
		
		if (nextPage != null) {
			success = true;
			
			if (prevPage != null) prevPage.remove();
			prevPage = currentPage;
			currentPage = nextPage;
			currentPageIndex++;
			
			// May be null on the last page; setAsNextPage then adds nothing.
			nextPage = getNextPage();
			setAsNextPage(nextPage);
			
			animatePages(animationTime);
		}
		
		return success;
	}
	
	public boolean toPrevPage() {
		boolean success = false;
		// A missing previous page is fetched on demand, as it is after start.
		if (prevPage == null) prevPage = getPrevPage();
		
		if (prevPage != null) {
			success = true;
			
			// The outgoing next page is removed before currentPage takes its slot, so at most
			// three pages are held.
			if (nextPage != null) nextPage.remove();
			nextPage = currentPage;
			currentPage = prevPage;
			currentPageIndex--;
			
			prevPage = getPrevPage();
			if (prevPage != null) {
				addActor(prevPage);
				// The new previous page starts off view, just above the top edge, where
				// animatePages also sends it.
				prevPage.setPosition((getWidth() - prevPage.getWidth()) / 2, getHeight() + gap);
			}
			
			animatePages(animationTime);
		}
		
		return success;
	}
	
	private void animatePages(float time) {
		// Each page keeps its current position and slides to its slot, so a page promoted to
		// current slides up from below or down from above.
		if (prevPage != null) prevPage.addAction(Actions.moveTo((getWidth() - prevPage.getWidth()) / 2, getHeight() + gap, time));
		if (currentPage != null) currentPage.addAction(Actions.moveTo((getWidth() - currentPage.getWidth()) / 2, getHeight() - currentPage.getHeight(), time));
		// The target is taken from the top edge and current page height rather than
		// currentPage.getY(), because the current page is still moving when this runs.
		if (nextPage != null) nextPage.addAction(Actions.moveTo((getWidth() - nextPage.getWidth()) / 2, getHeight() - currentPage.getHeight() - nextPage.getHeight() - gap, time));
	}
}
