/*
 * Circular-list item that shows a category icon centred on its origin, a shadow that turns with
 * the list angle, and a hidden new-content badge. On press it records the raw screen pointer
 * position, and on release it calls the overridable onClick only if the pointer moved under 10 px
 * on both axes, so dragging the list doesn't count as a tap. updateNew reads the category's
 * new-content flag from storage and toggles the badge; storage errors are printed and leave the
 * badge as it was.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.assets.CategoryAssets;
import net.welrora.os.mobile.android.presentation.components.lists.circular.ICircularListItem;

public class WorldsCategoryButton extends Group implements ICircularListItem {

	private Actor icon;
	private String categoryType, categoryID;
	private Actor shadow, newIcon;

	public WorldsCategoryButton(String categoryType, String categoryID) {
		this.categoryID = categoryID;
		this.categoryType = categoryType;
		this.icon = CategoryAssets.getListIconImageNew(categoryType, categoryID);
		icon.setPosition(-icon.getWidth() / 2,-icon.getHeight() / 2);
		addActor(icon);
		shadow = new Group();
		Image shadowimg = Assets.getImage("categories","worlds/new/shadow");
		((Group)shadow).addActor(shadowimg);
		shadowimg.setPosition(-shadowimg.getWidth() / 2,-shadowimg.getHeight() / 2);
		// The shadow sits 165 px below the icon, and its rotation origin lies 165 px above that,
		// at the button's centre, so rotating swings it around the icon.
		shadow.setOriginY(165);
		shadow.setPosition(0, -165);
		addActor(shadow);

		newIcon = Assets.getImage("categories","world_news");
		addActor(newIcon);
		newIcon.setPosition(-newIcon.getWidth() / 2,-newIcon.getHeight() / 2);
		newIcon.setVisible(false);

		addListener(new InputListener() {
			float startx, starty;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Screen coordinates are used instead of the event's local ones, so the comparison
				// still works if the list moves the button while it is pressed.
				startx = Gdx.input.getX();
				starty = Gdx.input.getY();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only treat as a click if the pointer barely moved
				if(Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10){
					// Example: press at (100, 200) and release at (108, 195) gives offsets 8 and
					// 5, which is a click; a release at (110, 200) gives 10, which is not under
					// 10, so it isn't.
					onClick();
				}
			}
		});
		
	}

	/**
	 * Empty hook; subclasses override it to react to a tap.
	 */
	protected void onClick() {
		
	}

	public String getCategoryID(){
		return categoryID;
	}
	
	public String getCategoryType(){
		return categoryType;
	}

	@Override
	public void setCurrentAngle(float angle) {
		// Keeps the shadow at a fixed screen direction as the item turns. Example: angle 90 gives
		// rotation 0, and angle 0 gives 90.
		shadow.setRotation(-angle + 90);
	}

	public void setShadowVisible(boolean visible) {
		shadow.setVisible(visible);
	}

	public void setNewContent(boolean visible){
		if (newIcon != null)
			newIcon.setVisible(visible);
	}

	public void updateNew(){
		try {
			// A storage failure skips setNewContent, so the badge keeps its previous state.
			boolean hasnew = Storage.Categories().getCategoryHasNewContent(getCategoryID());
			setNewContent(hasnew);
		} catch (IOException | SQLException | NonInitializedException e) {
			e.printStackTrace();
		}
	}
}
