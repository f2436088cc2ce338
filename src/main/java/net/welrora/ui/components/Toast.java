/*
 * Shows a text message on a background image and hides itself after four seconds of act() time.
 * Calling show again replaces the text and restarts the countdown.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class Toast extends Group {
	
	private float hideTimer = 0;
	private Image background;
	private KbLabel label;

	public Toast() {
		
		background = Assets.getImage( "toast" );
		addActor( background );
		setSize( background.getWidth(), background.getHeight() );
		
		label = new KbLabel( "", new Label.LabelStyle( Assets.getFont( "dosis-semibold", 21 ), Color.WHITE ) );
		addActor( label );
		
		
		label.setAlignment(  Align.center );
		// The label is 10 px narrower than the background, its text is centred, and it is raised
		// 10 px.
		label.setSize( getWidth()-10, getHeight() );
		label.setY( 10 );
		
		
	}
	
	
	
	@Override
	protected void setParent( Group parent ) {
		super.setParent( parent );
		

		
	}



	public void show( String text ){
		
		setVisible( true );

		
		label.setText( text );
		// Resets to a full 4 s even if a message is already showing.
		hideTimer = 4f;
	}


	
	@Override
	public void act( float delta ) {
		super.act( delta );
		
		// The timer is positive only between show and the automatic hide. At a delta of 1/60 s,
		// hiding happens after about 240 frames, and only while act() is being called.
		if( hideTimer > 0 ){
			
			hideTimer -= delta;
			
			if( hideTimer <= 0 ){
				hide();
			}
		}
		
		
	}
	
	public void hide(){
		setVisible( false );
		// Clearing the text means a toast made visible again without show() appears blank.
		label.setText( "" );
	}

}
