/*
 * A slide-in audio control bar built as a scene2d Group. It lays out a seek bar,
 * previous/play/pause/stop/next buttons and name/time labels from the default atlas, and forwards
 * button and seek input to the static AudioHandler. It reacts to AudioHandler's play, stop, show
 * and hide callbacks. Each frame, act polls AudioHandler to advance the progress display, swap the
 * play and pause buttons and count down the low-volume warning. Visibility is animated with moveTo
 * actions between hidePosition and visiblePosition, and when playback reaches the end the player
 * calls next or stop depending on autoPlay.
 */
package net.welrora.os.mobile.android.presentation.components.audio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;

public class AudioPlayer extends Group {

	/**
	 * Static, so every AudioPlayer instance reads and writes the same flag; isPlayerVisible
	 * returns it rather than any per-instance state.
	 */
	public static boolean isVisible = false;
	
	private Vector2 hidePosition = new Vector2();
	private Vector2 visiblePosition = new Vector2();
	
	private float animTime = 0.3f;
	private Image progressBar;
	private Image progressSlider;
	private Group progressInput;
	private float progressSliderInit = 0f;
	private float progressSliderEnd = 0f;
	private Button btnPrev, btnNext, btnPlay, btnPause, btnStop;
	
	private KbLabel labelName, labelTime;
	
	private VolumeWarning volumeWarning = null;
	private float hideVolumeWarningTimer = 0;
	
	/**
	 * Last playback time shown, in milliseconds, used to keep the bar from moving backwards; it is
	 * reset to 0 wherever a backward jump is legitimate (seek, play, pause, stop, show).
	 */
	private int lastPlayerTime = 0;
	
	public AudioPlayer() {

		Image progressBack = Assets.getImage("audio/player_advanced_back");
		progressBack.setPosition(305, 23);
		addActor(progressBack);
		
		progressBar = Assets.getImage("audio/player_advanced_status"); 
		progressBar.setPosition(progressBack.getX(), progressBack.getY());
		// Origin at the left edge so setScaleX(percent) grows the bar rightwards from the track
		// start.
		progressBar.setOrigin(0, 0);
		addActor(progressBar);
		
		Image bg = Assets.getImage("audio/sound_bar");
		addActor(bg);
		setHeight(bg.getHeight());
		
		// Returning true from touchDown claims the touch, so taps on the bar background do not
		// reach actors behind the player.
		bg.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				return true;
			}
		});
		
		progressSlider = Assets.getImage("audio/player_advanced");
		addActor(progressSlider);
	
		// Slider range: at percent 0 a quarter of the slider overhangs the track start, and at 1
		// its three-quarter point sits on the track end; e.g. bar x 305, width 600, slider width
		// 40 gives 295 to 875.
		progressSliderInit = progressBar.getX() - (progressSlider.getWidth() / 4f);
		progressSliderEnd = progressBar.getX() + progressBar.getWidth() - ((progressSlider.getWidth() * 3f) / 4f);
		progressSlider.setPosition(progressSliderInit, 26);
		
		progressInput = new Group();
		// The touch area matches the track horizontally but extends 20 px above and below it,
		// making the thin bar easier to hit.
		progressInput.setBounds(progressBack.getX(), progressBack.getY()-20, progressBack.getWidth(), progressBack.getHeight()+40);
		addActor(progressInput);
		
		progressInput.addListener(new InputListener(){
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				
				// Audio stays muted while the finger is down and is unmuted in touchUp. The seek
				// target is x over the area width times duration, so x 150 on a 600 px area seeks
				// to a quarter of the track.
				AudioHandler.setMute(true);
				float percent = x / progressInput.getWidth();
				AudioHandler.seekTo((int)(AudioHandler.getDuration() * percent));

				// Clearing lastPlayerTime lets updateProgress show a seek position earlier than
				// the previous frame instead of holding the old value.
				lastPlayerTime = 0;
				updateProgress();
				
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				
				float percent = x / progressInput.getWidth();
				AudioHandler.seekTo((int)(AudioHandler.getDuration() * percent));

				lastPlayerTime = 0;
				updateProgress();
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				
				float percent = x / progressInput.getWidth();
				AudioHandler.seekTo((int)(AudioHandler.getDuration() * percent));

				lastPlayerTime = 0;
				updateProgress();
				
				AudioHandler.setMute(false);
			}
		});
		
		btnPrev = new Button(Assets.getSpriteDrawable("audio/sound_previous"), Assets.getSpriteDrawable("audio/sound_previous_select"));
		btnNext = new Button(Assets.getSpriteDrawable("audio/sound_next"), Assets.getSpriteDrawable("audio/sound_next_select"));
		btnPlay = new Button(Assets.getSpriteDrawable("audio/sound_play_button"), Assets.getSpriteDrawable("audio/sound_play_button_select"));
		btnPause = new Button(Assets.getSpriteDrawable("audio/sound_pause_button"), Assets.getSpriteDrawable("audio/sound_pause_button_select"));
		btnStop = new Button(Assets.getSpriteDrawable("audio/sound_stop_button"), Assets.getSpriteDrawable("audio/sound_stop_button_select"));
		
		// Four visible buttons leave five equal gaps in a 290 px strip; e.g. widths of 50 each
		// give (290 - 200) / 5 = 18 px. Pause is excluded because it shares play's slot.
		float gap = (290f - btnPrev.getWidth() - btnNext.getWidth() - btnPlay.getWidth() - btnStop.getWidth()) / 5f;
		
		btnPrev.setX(gap);
		btnPlay.setX(btnPrev.getX() + btnPrev.getWidth() + gap);
		btnPause.setX(btnPlay.getX());
		btnStop.setX(btnPlay.getX() + btnPlay.getWidth() + gap);
		btnNext.setX(btnStop.getX() + btnStop.getWidth() + gap);
		
		// Vertical centering relies on setHeight from the background image having run above.
		btnPrev.setY((getHeight() - btnPrev.getHeight()) / 2);
		btnPlay.setY((getHeight() - btnPlay.getHeight()) / 2);
		btnPause.setY((getHeight() - btnPause.getHeight()) / 2);
		btnStop.setY((getHeight() - btnStop.getHeight()) / 2);
		btnNext.setY((getHeight() - btnNext.getHeight()) / 2);
	
		labelName = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
		addActor(labelName);
		labelName.setPosition(309, 61);
		labelName.setMaxWidth(620);
		
		labelTime = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
		addActor(labelTime);
		labelTime.setPosition(890, 38);
		
		// Buttons are added after the labels and progress widgets, so they draw on top and receive
		// touches first.
		addActor(btnPrev);
		addActor(btnPlay);
		addActor(btnPause);
		addActor(btnStop);
		addActor(btnNext);
		
		btnPrev.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHandler.prev();
			}
		});
		
		btnNext.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHandler.next();
			}
		});
		
		btnPlay.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				lastPlayerTime = 0;
				AudioHandler.play();
			}
		});
		
		btnPause.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				lastPlayerTime = 0;
				AudioHandler.pause();
			}
		});
		
		btnStop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				lastPlayerTime = 0;
				AudioHandler.stop();
			}
		});
		
		AudioHandler.addListener(new AudioHandlerListener() {

			@Override
			protected void onPlay() {
				// Only the name is refreshed here; the progress display catches up on the next act
				// frame.
				lastPlayerTime = 0;
				// Mostrar el nombre del audio en reproduccion
				String name = AudioHandler.getAudioName();
				labelName.setText(name);
			}	
			
			@Override
			protected void onStop() {
				super.onStop();
				lastPlayerTime = 0;
				hidePlayer();
				labelName.setText("");
				// Stop resets the display directly: bar scale, slider position and time label all
				// return to their zero state.
				progressBar.setScaleX(0f);
				progressSlider.setX(progressSliderInit);
				labelTime.setText(Utils.millisToMMSS(0));
			}
			
			@Override
			protected void onHidePlayer() {
				hidePlayer();
			}
			
			@Override
			protected void onShowPlayer() {
				showPlayer();
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Progress only advances while playing. The two visibility calls keep exactly one of play
		// and pause shown at their shared position.
		if (!AudioHandler.isPaused())
			updateProgress(delta);
		
		btnPause.setVisible(!AudioHandler.isPaused());
		btnPlay.setVisible(AudioHandler.isPaused());
		
		// Counts down the 4-second timer set by showVolumeWarning; reaching zero slides the
		// warning away once, since hideVolumeWarning sets the timer to 0.
		if (hideVolumeWarningTimer > 0)
		{
			hideVolumeWarningTimer -= delta;
			
			if (hideVolumeWarningTimer <= 0)
			{
				hideVolumeWarning();
			}
		}
	}
	
	public Vector2 getHidePosition() {
		return hidePosition;
	}

	public void setHidePosition(Vector2 hidePosition) {
		// A null argument keeps the previous target; the vector itself is stored, so later changes
		// to it move the target.
		if (hidePosition == null) return;
		this.hidePosition = hidePosition;
	}

	public Vector2 getVisiblePosition() {
		return visiblePosition;
	}

	public void setVisiblePosition(Vector2 visiblePosition) {
		if (visiblePosition == null) return;
		this.visiblePosition = visiblePosition;
	}

	public void setPlayerVisible(boolean visible) {
		isVisible = visible;
		// clearActions cancels any running slide, and a duration of 0 makes the move land on the
		// next act.
		clearActions();
		
		if (visible)
			moveTo(visiblePosition, 0);
		else
			moveTo(hidePosition, 0);
		lastPlayerTime = 0;
		if (visible) updateProgress();
	}
	
	private void updateProgress()
	{
		updateProgress(0);
	}
	
	private void updateProgress(float delta)
	{
		int currentTime = AudioHandler.getCurrentPosition();
		
		// If the handler reports a time earlier than last shown, the last time plus elapsed frame
		// time is used instead; e.g. last 5000, reported 4980, delta 0.016 gives 5016.
		if (lastPlayerTime > currentTime ) { // Simula el tiempo para que la barra de progreso no retroceda
			currentTime = (int) ((float)lastPlayerTime + (delta * 1000f));
		}
		lastPlayerTime = currentTime; // Almacena el tiempo actual
		
		float percent = (float)currentTime / (float)AudioHandler.getDuration();
		
		// The time is still tracked while hidden, so end-of-track detection keeps working; only
		// the drawing is skipped.
		if (isPlayerVisible()) {
			progressBar.setScaleX(percent);
			progressSlider.setX(progressSliderInit + ((progressSliderEnd - progressSliderInit) * percent));
			labelTime.setText(Utils.millisToMMSS(currentTime));
		}
		
		// A track counts as finished within 100 ms of its duration. Since this runs every unpaused
		// frame, the check triggers next or stop as soon as that window is reached.
		if (percent >= 1 || AudioHandler.getDuration() - currentTime < 100)
		{
			if (AudioHandler.autoPlay())
				AudioHandler.next();
			else
				AudioHandler.stop();
		}
	}
	
	private void showPlayer() {
		isVisible = true;
		moveTo(visiblePosition, animTime);
		AudioHandler.hideRecorder();
		
		// Volume below 5% brings up the raise-volume prompt alongside the player.
		if (AudioHandler.getVolumePercent() < 0.05f)
		{
			showVolumeWarning();
		}
	}
	
	private void hidePlayer() {
		isVisible = false;
		moveTo(hidePosition, animTime);
		hideVolumeWarning();
	}
	
	private void moveTo(Vector2 pos, float time) {
		addAction(Actions.moveTo(pos.x, pos.y, time));
	}
	
	public boolean isPlayerVisible() {
		return isVisible;
	}

	public float getAnimTime() {
		return animTime;
	}

	/**
	 * Used by showPlayer and hidePlayer; setPlayerVisible ignores it and moves instantly.
	 */
	public void setAnimTime(float animTime) {
		this.animTime = animTime;
	}
	
	public void showVolumeWarning()
	{
		// Each call restarts the 4-second auto-hide countdown that act decrements.
		hideVolumeWarningTimer = 4;
		
		if (volumeWarning == null)
		{
			volumeWarning = new VolumeWarning();
		}
		
		// Index 0 places the warning behind the player's other children. It starts just below the
		// group's bottom edge and slides up to y 140 over half a second, reusing one instance
		// across calls.
		addActorAt(0, volumeWarning);
		volumeWarning.setPosition((getWidth() - volumeWarning.getWidth()) / 2, -volumeWarning.getHeight());
		volumeWarning.addAction(Actions.moveTo(volumeWarning.getX(), 140, 0.5f));
	}
	
	public void hideVolumeWarning()
	{
		hideVolumeWarningTimer = 0;
		
		if (volumeWarning != null)
		{
			// The warning slides back below the group but stays a child, so a later show reuses
			// it.
			volumeWarning.addAction(Actions.moveTo(volumeWarning.getX(), -volumeWarning.getHeight(), 0.5f));
		}
	}
	
	private class VolumeWarning extends Group
	{
		private Image bgMute;
		private Image bgSound;
		private KbLabel volumeLabel;
		
		public VolumeWarning()
		{
			bgMute = Assets.getImage("audio/sound_off");
			addActor(bgMute);
		

			bgSound = Assets.getImage("audio/sound_on");
			addActor(bgSound);
			// Only the muted background is visible; setSize below uses its dimensions for the
			// whole warning.
			bgSound.setVisible(false);
			
			setSize(bgMute.getWidth(), bgMute.getHeight());
			
			volumeLabel = new KbLabel("SUBE EL VOLUMEN", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE));
			volumeLabel.setPosition(0, 30);
			volumeLabel.setWidth(getWidth());
			addActor(volumeLabel);
			volumeLabel.setAlignment(Align.center);
			
			// Tapping the warning sets the volume to 50% and dismisses it at once, instead of
			// waiting for the timer.
			addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					AudioHandler.setVolumePercent(0.50f);
					hideVolumeWarning();
				}
			});
		}
	}
}
