/*
 * Shows one of two actors at a time: the group takes the "on" actor's size, the "off" actor is
 * centred inside it, and construction ends in the on state.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SwitchInput extends Group {
	
	private Actor on;
	private Actor off;
	private Actor currentState;
	
	public SwitchInput( Actor on, Actor off ) {
		
		this.on = on;
		this.off = off;
		addActor( on );
		addActor( off );
		
		setSize( on.getWidth(), on.getHeight() );
		
		// Only the off actor is moved; the on actor keeps its own position.
		off.setPosition( (getWidth()-off.getWidth()) /2,  (getHeight()-off.getHeight()) /2 );
		setOn();
	}
	
	/**
	 * Visibility is the only state; nothing here records which side is shown.
	 */
	public void setOn(){
		
		on.setVisible( true );
		off.setVisible( false );

	}
	
	public void setOff(){
		
		on.setVisible( false );
		off.setVisible( true );
		
	}

}
