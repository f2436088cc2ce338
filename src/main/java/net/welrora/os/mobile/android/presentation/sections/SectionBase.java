/*
 * Base for the app's sections: a scene2d group sized to the screen whose bottom child is a
 * full-size group that closes the soft keyboard when the background is tapped. Both show and hide
 * turn off the loading indicator, clear the screen's image resolver and close the keyboard. Hide
 * also calls releaseResources, while onResume and onPause just forward to show and hide.
 * Subclasses override show, the keyboard callbacks, onSetParams and releaseResources.
 */
package net.welrora.os.mobile.android.presentation.sections;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class SectionBase extends Group
{
	protected Color clearColor = Color.WHITE;
	protected ScreenBase screen;
	private String sectionKey = "";
	private Group closeKeyboardGroup;

	public SectionBase(float screenWidth, float screenHeight, ScreenBase screen)
	{
		setSize(screenWidth, screenHeight);
	
		//Esto es para que se cierre el teclado al tocar en el fondo.
		closeKeyboardGroup = new Group();
		closeKeyboardGroup.setSize(getWidth(), getHeight());

		closeKeyboardGroup.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				KeyboardUtil.setKeyboardVisible(false);
			}
		});

		// Index 0 puts the tap catcher behind every later child, so it only receives taps that
		// miss the other actors.
		addActorAt(0, closeKeyboardGroup);

		this.screen = screen;
	}

	public void show()
	{
		screen.setClearColor(clearColor);
		screen.hideLoading();
		screen.getImageResolver().clear();
		KeyboardUtil.setKeyboardVisible(false);
	}

    /**
     * Parameters are delivered after show has run, so onSetParams sees a section that is already
     * set up.
     */
    public void show(Object[] params)
    {
        show();
        onSetParams(params);
    }

    public void onSetParams(Object[] params)
    {

    }
	public void hide()
	{
		screen.hideLoading();
		screen.getImageResolver().clear();
		KeyboardUtil.setKeyboardVisible(false);
		releaseResources();
	}

	public void onSoftKeyboardOpened(int keyboardHeightInPx)
	{

	}

	public void onSoftKeyboardClosed()
	{

	}

	public void onResume()
	{
		show();
	}
	public void onPause()
	{
		hide();	
	}

	public void releaseResources()
	{

	}

	public void setKey(String sectionKey)
	{
		this.sectionKey = sectionKey;
	}

	public String getKey()
	{
		return this.sectionKey;
	}


}
