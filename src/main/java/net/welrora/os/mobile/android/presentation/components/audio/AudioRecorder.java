/*
 * A sliding panel that records, replays and times audio clips through the static AudioHandler. The
 * constructor builds the bar, the overlapping record and stop buttons, the play and stop-playing
 * images and a RecorderAudioVisualization. It then registers an AudioHandlerListener whose
 * callbacks toggle replay and forward start, stop and play events to the visualization. Each
 * frame, act advances a shared millisecond counter while recording and ends the take at the
 * handler's maximum time or on low storage; otherwise it shows the playback position.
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

import net.welrora.os.mobile.android.monitors.DeviceHealthMonitor;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;

public class AudioRecorder extends Group
{
	/**
	 * Static, so every instance shares the flag; while it is false, act does no work beyond
	 * counting down the click lockout.
	 */
	public static boolean isVisible = false;
	/**
	 * Recording time in milliseconds, also static; it is reset to 0 when a take starts or is
	 * stopped from the button, and updateProgress formats it.
	 */
	private static int recordingTime = 0;

	private RecorderAudioVisualization audioVisualization;

	/**
	 * Set true only when a recording stops; while false, btnPlay clicks are ignored and
	 * onPlayRecording keeps btnStopPlaying hidden.
	 */
	private boolean playEnabled = false;
	private Vector2 hidePosition = new Vector2();
	private Vector2 visiblePosition = new Vector2();
	private float animTime = 0.3f;
	/**
	 * Seconds left in the half-second lockout shared by the record and stop click handlers.
	 */
	private float playStopTime = 0.0f;

	private KbLabel labelTime;
	private Image btnPlay;
	private Image btnStopPlaying;
	private Group btnRec;
	private Group btnStop;


	public AudioRecorder()
	{
		Image progress = Assets.getImage("audio/player_advanced_back");
		progress.setPosition(30,30);
		addActor(progress);
		
		Image bg_bar = Assets.getImage("audio/REC/sound_bar_REC");
		addActor(bg_bar);
		
		setSize(bg_bar.getWidth(), bg_bar.getHeight());

		// Returning true claims the touch, so presses on empty parts of the bar stop here instead
		// of reaching actors behind the panel.
		bg_bar.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchDown(event, x, y, pointer, button);
				return true;
			}
		});

		// Create the button for recording
		btnRec = new Group();
		// btnRec and btnStop get identical bounds on the right of the bar; act keeps only one of
		// them visible at a time.
		btnRec.setBounds(686, 0, getWidth() - 686, getHeight());		
		
		Button rec_btn = new Button(Assets.getSpriteDrawable("audio/REC/REC_button"));
		rec_btn.setPosition(30,18);
		btnRec.addActor(rec_btn);

		KbLabel rec_label = new KbLabel("GRABAR AUDIO", new Label.LabelStyle(Assets.getFont("dosis-regular", 28), Color.WHITE));
		rec_label.setPosition(105,27);
		btnRec.addActor(rec_label);
		
		// Create the button for stop recording
		btnStop = new Group();
		Image stop_bar = Assets.getImage("audio/REC/STOP_button_color");
		
		btnStop.addActor(stop_bar);
		btnStop.setBounds(686, 0, getWidth() - 686, getHeight());
		
		Button stop_btn = new Button(Assets.getSpriteDrawable("audio/REC/STOP_button"));
		stop_btn.setPosition(rec_btn.getX(), rec_btn.getY());
		btnStop.addActor(stop_btn);

		KbLabel stop_label = new KbLabel("PARAR DE GRABAR", new Label.LabelStyle(Assets.getFont("dosis-regular", 28), Color.WHITE));
		stop_label.setPosition(rec_label.getX(), rec_label.getY());
		btnStop.addActor(stop_label);

		labelTime = new KbLabel("00:00", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
		addActor(labelTime);
		labelTime.setPosition(615,34);
		
		// Play button
		btnPlay = Assets.getImage("audio/REC/PLAY_button");
		btnPlay.setPosition(20, (getHeight() - btnPlay.getHeight()) / 2);

		btnPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				onPlay();
			}

		});

		btnStopPlaying = Assets.getImage("audio/REC/STOP_PLAYING_button");
		btnStopPlaying.setPosition(20, (getHeight() - btnPlay.getHeight()) / 2);

		btnStopPlaying.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				onStopPlaying();
			}

		});

		addActor(btnStop);		
		addActor(btnRec);
		addActor(btnPlay);
		addActor(btnStopPlaying);

		audioVisualization = new RecorderAudioVisualization(500, 60);
		addActor(audioVisualization);
		audioVisualization.setPosition(92, 15);
		
		// Add stop recording listener
		btnStop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				//this is for taking both the record/stop events at the same time
				if (playStopTime>0) return;
				// Opens a 0.5 s window in which any further click on either button is dropped, so
				// a single tap cannot both stop and restart a recording.
				playStopTime = 0.5f;
				
				AudioHandler.stopRecording();
				labelTime.setText("00:00");
				recordingTime = 0;
			}
		});

		// Add start recording listener
		btnRec.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (playStopTime>0) return;
				playStopTime = 0.5f;
				
				// Starts only when DeviceHealthMonitor reports enough space; otherwise the text
				// goes to showScreenMessage, which is empty here but protected so a subclass can
				// override it.
				if (!DeviceHealthMonitor.isLowSpace()) 
				{
					recordingTime = 0;
					labelTime.setText("00:00");
					AudioHandler.startRecording();
				}
				else {
					showScreenMessage("No se puede grabar por falta de espacio.");
				}
			}
		});

		// Add audio listener
		AudioHandler.addListener(new AudioHandlerListener() {

			@Override
			protected void onShowRecorder()
			{
				showRecorder();
			}

			@Override
			protected void onHideRecorder()
			{
				hideRecorder();
			}

			@Override
			protected void onStartRecording()
			{
				// A new take disables replay until onStopRecording enables it again.
				disablePlayBtn();
				audioVisualization.onStartRecording();
			}

			@Override
			protected void onStopRecording()
			{
				enablePlayBtn();
				audioVisualization.onStopRecording();				
			}

			@Override
			protected void onPlayRecording()
			{
				if(playEnabled)
				{
					btnStopPlaying.setVisible(true);
					audioVisualization.onPlayRecording();
				}
			}
			
			@Override
			protected void onStop()
			{
				btnStopPlaying.setVisible(false);
				audioVisualization.onStopPlaying();
			}
		});
	}

	protected void showScreenMessage(String string) {
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		// Runs before the visibility check, so the lockout also expires while the panel is hidden.
		if( playStopTime>0) playStopTime -= delta;
		
		if (isRecorderVisible())
		{
			if (AudioHandler.isRecording())
			{
				// Adds this frame's milliseconds; += narrows the float to int, so a 0.02 s frame
				// adds 20.
				recordingTime += (1000.0f * delta);

				updateProgress();		

				// While recording, the stop button replaces the record button; the else branch
				// restores the record button once nothing is recording or playing.
				btnRec.setVisible(false);
				btnStop.setVisible(true);

				if (recordingTime > AudioHandler.getMaxRecordingTime())
				{
					AudioHandler.stopRecording();					
				}
				if( DeviceHealthMonitor.isLowSpace())
				{
					AudioHandler.stopRecording();					
					showScreenMessage("La grabación se ha detenido por falta de espacio.");
				}
			}
			else
			{
				// During playback the label shows the handler's current position as mm:ss; when
				// idle it resets to 00:00.
				if( AudioHandler.isPlaying())
				{
					labelTime.setText(Utils.millisToMMSS(AudioHandler.getCurrentPosition()));
				}
				else
				{
					labelTime.setText(Utils.millisToMMSS(0));
					btnRec.setVisible(true);
					btnStop.setVisible(false);
				}
			}
		}
	}

	public Vector2 getHidePosition()
	{
		return hidePosition;
	}

	/**
	 * Null is ignored so moveTo always has a target; the Vector2 is stored by reference, so later
	 * changes to the caller's vector move the target.
	 */
	public void setHidePosition(Vector2 hidePosition)
	{
		if (hidePosition == null) return;
		this.hidePosition = hidePosition;
	}

	public Vector2 getVisiblePosition()
	{
		return visiblePosition;
	}

	public void setVisiblePosition(Vector2 visiblePosition)
	{
		if (visiblePosition == null) return;
		this.visiblePosition = visiblePosition;
	}

	/**
	 * Snaps at once: clearActions cancels any running slide and the zero-duration move jumps
	 * there, unlike showRecorder and hideRecorder, which animate over animTime.
	 */
	public void setRecorderVisible(boolean visible)
	{
		isVisible = visible;
		clearActions();
		if (visible)
		{
			moveTo(visiblePosition, 0);
		}
		else
		{
			moveTo(hidePosition, 0);
		}

		if (visible)
		{
			updateProgress();
		}
	}

	private void updateProgress()
	{
		labelTime.setText(Utils.millisToMMSS(recordingTime));
	}

	private void showRecorder()
	{
		isVisible = true;
		btnStopPlaying.setVisible(false);
		
		moveTo(visiblePosition, animTime);
		AudioHandler.hidePlayer();
		disablePlayBtn();
	}

	private void hideRecorder()
	{
		isVisible = false;
		moveTo(hidePosition, animTime);
		AudioHandler.stopRecording();
	}

	/**
	 * Queues an action without clearing earlier ones; only setRecorderVisible cancels a slide that
	 * is still running.
	 */
	private void moveTo(Vector2 pos, float time)
	{
		addAction(Actions.moveTo(pos.x, pos.y, time));
	}

	public boolean isRecorderVisible()
	{
		return isVisible;
	}

	public float getAnimTime()
	{
		return animTime;
	}

	public void setAnimTime(float animTime)
	{
		this.animTime = animTime;
	}

	private void disablePlayBtn()
	{
		playEnabled = false;
		btnPlay.setColor(new Color(1, 1, 1, 0.5f));
	}

	private void enablePlayBtn()
	{
		btnStopPlaying.setVisible(false);
		playEnabled = true;
		btnPlay.setColor(new Color(1, 1, 1, 1));
	}

	private void onPlay()
	{
		if (!playEnabled)
			return;
		AudioHandler.playLastRecording();
	}
	


	private void onStopPlaying()
	{
		AudioHandler.stop();
	}
}
