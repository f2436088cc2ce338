/*
 * Puts a sounds icon in the kid navigation bar that blinks while audio is being recorded. An
 * AudioHandler listener sets onAnimation when recording starts. When recording stops it clears the
 * flag, resets the timer and shows the plain button. While the flag is set, act swaps the button
 * and the animation image every 0.3 seconds. Unlike the player button it is never hidden.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;

public class AudioRecorderButton extends NavigationBarItemBase {
	private Actor img01;
	private Actor img02;
	private boolean onAnimation = false;
	private float animTimer = 0;
	
	public AudioRecorderButton() {
		img01 = new Button(Assets.getSpriteDrawable("footer/options/sounds_icon"),
				Assets.getSpriteDrawable("footer/options/sounds_icon_select"));
		img02 = Assets.getImage("footer/options/sounds_icon_anim");
				
		setSize(img01.getWidth(), img01.getHeight());
		addActor(img01);
		addActor(img02);
		img01.setVisible(true);
		img02.setVisible(false);
		
		AudioHandler.addListener(new AudioHandlerListener() {
			@Override
			protected void onStartRecording() {
				onAnimation = true;
			}
			
			@Override
			protected void onStopRecording() {
				onAnimation = false;
				animTimer = 0;
				img01.setVisible(true);
				img02.setVisible(false);
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (onAnimation) {
			animTimer -= delta;
			if (animTimer < 0) {
				img01.setVisible(!img01.isVisible());
				// img02 takes the opposite of img01's new state, so exactly one of the two is
				// shown after each swap.
				img02.setVisible(!img01.isVisible());
				animTimer = .3f;
			}
		} else { // onAnimation: false
			img01.setVisible(true);
			animTimer = 0;
		}
	}
}
