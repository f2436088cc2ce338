/*
 * A slide-in bar with a text field for naming the current recording, kept in step with
 * AudioHandler in both directions. Each typed key copies the field into setRecordingName. Starting
 * or stopping a recording, or calling showInput, reloads the field from getRecordingName. An OK
 * button fades in on onKeyboardOpen and out on onKeyboardClose, and clicking it hides the soft
 * keyboard. Like AudioRecorder, the bar slides between settable hide and visible positions, and
 * its static isVisible flag is shared by all instances.
 */
package net.welrora.os.mobile.android.presentation.components.audio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;

public class RecorderNameInput extends Group implements TextField.TextFieldListener
{
	public static boolean isVisible = false;

	private Image bg;
	private TextField textField;
	private Button btnOk;
	private Vector2 hidePosition = new Vector2();
	private Vector2 visiblePosition = new Vector2();
	private float animTime = 0.3f;

	public RecorderNameInput()
	{		
		bg = Assets.getImage("audio/REC/sound_bar_REC_name");
		setSize(bg.getWidth(), bg.getHeight());
		addActor(bg);

		TextField.TextFieldStyle txtStyle = new TextField.TextFieldStyle();
		txtStyle.font = Assets.getFont("dosis-regular", 25);
		txtStyle.fontColor = new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f);
		txtStyle.cursor = Assets.getSpriteDrawable("common/textfield_cursor");

		textField = new TextField("", txtStyle);
		textField.setTextFieldListener(this);
		textField.setBounds(275, 23, 714, 30);
		addActor(textField);

		AudioHandler.addListener(new AudioHandlerListener() {

			@Override
			protected void onStopRecording()
			{
				textField.setText(AudioHandler.getRecordingName());
			}

			@Override
			protected void onStartRecording()
			{
				textField.setText(AudioHandler.getRecordingName());
			}

		});

		btnOk = new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback"));
		// Scales the OK button uniformly to the bar's height: an 80-high bar and a 40-high button
		// give s = 2, doubling both sides.
		float s = getHeight() / btnOk.getHeight();
		btnOk.setSize(btnOk.getWidth() * s, btnOk.getHeight() * s);
		addActor(btnOk);
		btnOk.setPosition(getWidth() - 100, 0);
		// Starts fully transparent; onKeyboardOpen fades it in.
		btnOk.addAction(Actions.alpha(0f));
		btnOk.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				KeyboardUtil.setKeyboardVisible(false);
			}
		});
	}

	public Vector2 getHidePosition()
	{
		return hidePosition;
	}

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
	 * Jumps without animation: pending actions are cleared and a zero-duration move is queued.
	 */
	public void setInputVisible(boolean visible)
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

	}

	public void showInput()
	{
		isVisible = true;
		moveTo(visiblePosition, animTime);
		// Hides the player and reloads the field so it shows the handler's current name.
		AudioHandler.hidePlayer();
		textField.setText(AudioHandler.getRecordingName());
	}

	public void hideInput()
	{
		isVisible = false;
		moveTo(hidePosition, animTime);
	}

	public void onKeyboardClose()
	{
		// Slides the bar back to visiblePosition while the OK button fades out over the same
		// animTime.
		moveTo(visiblePosition, animTime);
		btnOk.addAction(Actions.alpha(0f, animTime));
	}

	public void onKeyboardOpen()
	{
		btnOk.addAction(Actions.alpha(1f, animTime));
	}

	public void moveTo(Vector2 pos, float time)
	{
		addAction(Actions.moveTo(pos.x, pos.y, time));
	}

	@Override
	public void keyTyped(TextField textField, char key)
	{
		// Called for every typed key, so the handler's name follows each edit.
		AudioHandler.setRecordingName(textField.getText());
	}

}
