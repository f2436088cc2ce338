/*
 * Shows a music icon in the kid navigation bar that appears only while audio plays and blinks
 * during playback. An AudioHandler listener sets or clears the onAnimation flag on play, stop and
 * pause, and resets the icons when playback stops or pauses. Each frame, act reads that flag and
 * swaps the plain button and the animation image every 0.3 seconds.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;

public class AudioPlayerButton extends NavigationBarItemBase {
	private Actor img01;
	private Image img02;
	private boolean onAnimation = false;
	/**
	 * This flag is left true, so the constructor hides the button and only onPlay makes it visible
	 * again; onPause keeps it visible but still.
	 */
	private boolean hideWhileNotPlaying = true;
	private float animTimer = 0;
	
	public AudioPlayerButton() {
		img01 = new Button(Assets.getSpriteDrawable("footer/options/music_icon"),
				Assets.getSpriteDrawable("footer/options/music_icon_select"));
		img02 = Assets.getImage("footer/options/music_icon_anim");
		
		setSize(img01.getWidth(), img01.getHeight());
		addActor(img01);
		addActor(img02);
		img01.setVisible(true);
		img02.setVisible(false);
		
		AudioHandler.addListener(new AudioHandlerListener() {
			@Override
			protected void onPlay() {
				if (hideWhileNotPlaying) {
					setVisible(true);
				}
				onAnimation = true;
			}
			
			@Override
			protected void onStop() {
				if (hideWhileNotPlaying) {
					setVisible(false);
				}
				onAnimation = false;
				animTimer = 0;
				img01.setVisible(true);
				img02.setVisible(false);
			}
			
			@Override
			protected void onPause() {
				onAnimation = false;
				animTimer = 0;
				img01.setVisible(true);
				img02.setVisible(false);
			}
		});
		
		if (hideWhileNotPlaying) {
			setVisible(false);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (onAnimation) {
			animTimer -= delta;
			// animTimer starts at 0, so the first frame after onPlay with a positive delta swaps
			// the images at once. After that each swap waits 0.3 s, about 18 frames at 60 fps.
			if (animTimer < 0) {
				img01.setVisible(!img01.isVisible());
				img02.setVisible(!img01.isVisible());
				animTimer = .3f;
			}
		} else { // onAnimation: false
			img01.setVisible(true);
			animTimer = 0;
		}
	}
}
