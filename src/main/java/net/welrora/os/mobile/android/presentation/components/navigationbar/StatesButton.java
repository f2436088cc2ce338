/*
 * Shows either a button made from the base and selected images or a separate disabled image.
 * setEnabled only stores the flag, and act swaps the visible child on the next frame. Only the
 * drawables of the base and selected images are used, while the disabled image is added as an
 * actor itself.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StatesButton extends NavigationBarItemBase {

	private Button baseBtn;
	
	private Actor currentState;
	private Image disabled;
	
	private boolean _enabled = true;
	
	
	public StatesButton(Image base,  Image selected, Image disabled) {
		baseBtn = new Button(base.getDrawable(),selected.getDrawable());
		this.disabled = disabled;
		
		
		setSize(base.getWidth(), base.getHeight());
		addActor(baseBtn);
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// A swap happens only when the shown child disagrees with the flag, so a steady state adds
		// and removes nothing.
		if (_enabled && currentState != baseBtn) {
			removeActor(currentState);
			currentState = baseBtn;
			addActor(currentState);
		}else if(!_enabled && currentState != disabled){
			removeActor(currentState);
			currentState = disabled;
			addActor(currentState);
		}
	}
	
	public boolean isEnabled() {
		return _enabled;
	}
	
	public void setEnabled(boolean value) {
		_enabled = value;
	}




}
