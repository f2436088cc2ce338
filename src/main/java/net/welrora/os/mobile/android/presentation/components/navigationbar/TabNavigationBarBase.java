/*
 * Spreads TabBarButtons evenly across the screen width and slides a selector image to the chosen
 * one. setButtons lays out the buttons and wires clicks to NavigationHandler.gotoSection. The
 * resulting navigation callback marks the button whose section key matches and moves the cursor,
 * but only for events addressed to this bar's screen. onNavigation iterates buttons, so setButtons
 * must run before navigation events arrive.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class TabNavigationBarBase extends NavigationBarBase {

	private List<TabBarButton> buttons = null;
	
	private Actor selectionCursor;
	private float selectionCursorY = 0;

	
	public TabNavigationBarBase(float height, ScreenBase screen) {
		super(Utils.screenWidth(), height, screen);
		
		selectionCursor = Assets.getImage("parental_mode/menu/selector");
		
		// The cursor rides 35 below the top of the bar, using the height given at construction.
		selectionCursorY = getHeight() - 35;
		selectionCursor.setPosition(0, selectionCursorY);
		selectionCursor.setVisible(false);
	}
	
	public void setButtons(List<TabBarButton> buttons) {
		// Calling setButtons again removes the previous buttons from the bar before the new set is
		// laid out.
		if (this.buttons != null) {
			for (TabBarButton rb : this.buttons) {
				this.removeActor(rb);
			}
		}
		
		this.buttons = buttons;
		
		//calculat gap
		float btnsWidth = 0;
		for (TabBarButton btn : buttons) {
			btnsWidth+= btn.getWidth();
		}
		// Gaps are equal, including both ends: width 480 with three 100-wide buttons gives gap 45
		// and x positions 45, 190 and 335.
		float gap = (getWidth() - btnsWidth)/(buttons.size() + 1);
		float currentPos = gap;
		for (final TabBarButton b : buttons) {
			addActor(b);
			b.setPosition(currentPos, 20);
			
			currentPos += b.getWidth() + gap;
			
			// Buttons without a section key get no click listener.
			if (b.getSectionKey() != null) {
				b.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						gotoSection(b.getSectionKey());
					}
				});
			}
		}
		
		// Adding the cursor last moves it to the end of the children, so it draws over the
		// buttons.
		addActor(selectionCursor);
		// At least one button is required, since the cursor starts instantly, with duration 0,
		// over the first one.
		setCursorOver(buttons.get(0),0);
	}
	
	public void gotoSection(String key) {
		NavigationHandler.gotoSection(key);
	}
	
	@Override
	public void onNavigation(String screenKey, String sectionKey) {
		
			// Events for other screens are ignored, and a screen with a null key never matches.
			if (screen.getKey() != null && screen.getKey().equals(screenKey)) {
				for (TabBarButton b : buttons) {
					boolean selected = b.getSectionKey() != null && b.getSectionKey().equals(sectionKey);
					b.setSelected(selected);
					if (selected && selectionCursor != null) {
						setCursorOver(b, 0.3f);
					}
				}
			}
		
	}
	
	private void setCursorOver(Actor selected, float duration) {
		selectionCursor.clearActions();
		// Clearing first drops any unfinished slide, so a quick second selection starts from where
		// the cursor is; the cursor lands 10 right of the button's x.
		selectionCursor.addAction(Actions.moveTo(selected.getX() + 10, selectionCursorY, duration));
	}
}
