/*
 * Fixed 300x335 tile for one category that stacks a shadow, the category's icon and its title
 * image, all centered horizontally. A touch counts as a click only when the finger barely moved,
 * and subclasses react by overriding onClick().
 */
package net.welrora.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.assets.CategoryAssets;

/**
 * Group component that represents a category button
 */




public class CategoryButton extends Group {
    private Image icon;
    private Image title;
    private String categoryID;
    private String categoryType;
    
    private Image shadow;

    public CategoryButton(String categoryType, String categoryID) {
    	this.categoryID = categoryID;
        this.categoryType = categoryType;
    	
    	setSize(300,335);
    	
        
    	
    	icon = CategoryAssets.getListIconImage(categoryType, categoryID);
    	title = CategoryAssets.getListTitleImage(categoryType, categoryID);
    	shadow = Assets.getImage("shadow_general");

        icon.setX( (getWidth() - icon.getWidth()) / 2 );
        title.setX( (getWidth() - title.getWidth()) / 2 );
        shadow.setX( (getWidth() - shadow.getWidth()) / 2 );
        
        // The icon is top-aligned and overhangs the group by 5 units; the title and shadow sit at
        // fixed offsets from the bottom.
        icon.setY( getHeight() -icon.getHeight() +5 );
        title.setY( 40 );
        shadow.setY( 1 );

        // Added in this order so the shadow draws behind the icon, with the title on top.
        addActor(shadow);
    	addActor(icon);
    	addActor(title);

        addListener(new InputListener() {
            float startx, starty;
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Screen coordinates from Gdx.input are stored instead of the actor-local x and y,
                // so movement is measured in screen pixels even while the group scrolls.
                startx = Gdx.input.getX();
                starty = Gdx.input.getY();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // This is a simple way to avoid clicking an app when scrolling
                if (
                        Math.abs(startx - Gdx.input.getX()) < 10
                        && Math.abs(starty - Gdx.input.getY()) < 10) {
                	onClick();
                }
            }
        });


    }


    protected void onClick(){ }

    
    public String getCategoryID()
    {
    	return categoryID;
    }

    public String getCategoryType()
    {
        return categoryType;
    }
}
