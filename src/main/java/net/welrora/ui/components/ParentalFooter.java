/*
 * Draws a footer bar across the screen width with six icon buttons in a row and a selector image
 * above them. Clicking a button slides the selector over it and passes the button's id to
 * onSelection, a hook that subclasses override. The selector starts over the first button, and
 * onShow puts it back there.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class ParentalFooter extends Group {
	
	/**
	 * List order is the left-to-right order on screen, and the first entry is the default
	 * selection.
	 */
	private List<ParentalFootBtn> buttons = new ArrayList<ParentalFootBtn>();
	private Actor selectionCursor;
	private float selectionCursorY = 0;
	private Image bg;
	private String assetsPrefix = "parental_mode/";
	
	public ParentalFooter(){
		
		setSize( Utils.screenWidth(), 170 );
		
		bg = Assets.getImage( assetsPrefix + "menu/background");
		addActor( bg );
		
		// Buttons ------------------------------------
		buttons.add( new ParentalFootBtn("information") );
		buttons.add( new ParentalFootBtn("change_password") );
		buttons.add( new ParentalFootBtn("admin_applications") );
		buttons.add( new ParentalFootBtn("settings") );
		buttons.add( new ParentalFootBtn("android") );
		buttons.add( new ParentalFootBtn("kid_mode") );

        // Buttons are placed from x = 20, each moving on by its 164 px width: 20, 184, 348, 512,
        // 676, 840.
        float currentPos = 20;

        for( final ParentalFootBtn b : buttons ){

			addActor( b );
			b.setPosition( currentPos, 20 );
			
			currentPos += b.getWidth();
			
			b.addListener( new ClickListener(){
				
				@Override
				public void clicked (InputEvent event, float x, float y) {
					
					// The cursor starts its 0.1 s slide before the hook runs.
					setCursorOver( b, .1f );
					onSelection( b.getId() );
					
				}
				
			});
			
		}
		
		
		// -- Selection
		selectionCursor = Assets.getImage( assetsPrefix + "menu/selector" );
		addActor( selectionCursor );
		// The cursor's y is fixed at 170 - 20 = 150, so it only ever moves horizontally.
		selectionCursorY = (getHeight()) - 20;
		
		selectionCursor.setPosition( 0, selectionCursorY );

        // A duration of 0 snaps the cursor into place without animating.
        setCursorOver( buttons.get( 0 ), 0f );

	}
	
	/**
	 * Does nothing by default; it receives the button id, such as "settings".
	 */
	protected void onSelection( String id ){}

    public void onShow(){
        setCursorOver( buttons.get( 0 ), 0f );
    }
	
	/**
	 * Clearing the actions first lets a new click cancel an unfinished slide instead of running
	 * two moveTo actions at once. The target x is the button's x + 30, so the third button at 348
	 * gives 378.
	 */
	private void setCursorOver( Actor selected, float duration){

        selectionCursor.clearActions();
        selectionCursor.addAction( Actions.moveTo( selected.getX() + 30, selectionCursorY, duration) );

	}
	
	
	/**
	 * A fixed 164x154 button with its icon centred at the top and an optional title image centred
	 * at the bottom.
	 */
	private class ParentalFootBtn extends Group {
		
		private String id;
		
		public ParentalFootBtn( String id ){
			
			this.id = id;
			
			setSize( 164, 154 );
			
			Image icon = Assets.getImage( assetsPrefix + "menu/" + id + "_icon" );
			addActor( icon );
			// Top-aligned: y = 154 - icon height.
			icon.setPosition( (getWidth() - icon.getWidth() ) /2 , getHeight()-icon.getHeight() );




			// Any exception while loading or placing the title leaves the button showing only its
			// icon.
			try{
				
				Image label = Assets.getImage( assetsPrefix + "menu/" + id + "_title" );
				label.setPosition( (getWidth() - label.getWidth() ) /2 , 0 );
				addActor( label );
				
				
			}catch( Exception e ){
				
				// the title image is optional
				
			}
			
			
		}


        public String getId() {
			return id;
		}
		
		
	}

}
