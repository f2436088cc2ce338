/*
 * Lays out a bar of actors kept in left, right and centre lists, repositioning them on every act
 * call. The constructor registers the bar with NavigationHandler. onNavigation does nothing here,
 * so subclasses supply any reaction to navigation events.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import net.welrora.os.mobile.android.presentation.navigation.INavigationListener;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class NavigationBarBase extends Group implements INavigationListener{


	private ArrayList<Actor> itemsAtLeft = new ArrayList<Actor>();
	private ArrayList<Actor> itemsAtRight = new ArrayList<Actor>();
	private ArrayList<Actor> itemsAtCentre = new ArrayList<Actor>();
	
	protected float gap = 10;
	
	protected float itemsY = 0;
	
	protected ScreenBase screen;


	public NavigationBarBase(float width, float height, ScreenBase screen) {
		
		
		setSize(width, height);
		NavigationHandler.addListener(this);
		this.screen = screen;
	}
	
	protected void addItemAtLeft(Actor item) {
		addActor(item);
		itemsAtLeft.add(item);
	}
	protected void addItemAtRigth(Actor item) {
		addActor(item);
		itemsAtRight.add(item);
	}
	protected void addItemAtCentre(Actor item) {
		addActor(item);
		itemsAtCentre.add(item);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		updateLayout();
	}
	
	public void updateLayout() {
		// Each frame forces the bar to full screen width and height 67 at the origin, whatever
		// size the constructor received.
		setBounds(0, 0, Utils.screenWidth(), 67);
		
		float currtentPos = 0;
		// Left items flow rightward, each preceded by gap: with gap 10 and widths 50 and 60, x
		// becomes 10 and then 70.
		for (Actor item : itemsAtLeft) {
			currtentPos += gap;
			item.setPosition(currtentPos, itemsY);
			currtentPos += item.getWidth();
		}
		
		currtentPos = getWidth();
		// Right items flow leftward from the right edge in insertion order, so the first added is
		// rightmost: a 40-wide item on a 480 bar lands at 430.
		for (Actor item : itemsAtRight) {
			currtentPos += -gap -item.getWidth(); 
			item.setPosition(currtentPos, itemsY);
		}
		
		float centrePos = getWidth() / 2f;
		for (Actor item : itemsAtCentre) {
			// Every centre item is centred on the same x, so several centre items overlap.
			item.setPosition(centrePos - item.getWidth() / 2f, itemsY);
		}
		
	}

	@Override
	public void onNavigation(String screenKey, String sectionKey) {
		
	}
}
