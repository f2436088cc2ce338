/*
 * Shows one centred, tappable label. A tap creates a ParentPassword and calls its reset, and any
 * exception is logged as a warning without being shown to the user.
 */
package net.welrora.os.mobile.android.presentation.sections.admin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.ui.components.KbLabel;

public class ResetParentPasswordSection extends SectionBase
{
	public ResetParentPasswordSection(float screenWidth, float screenHeight, ScreenBase screen)
	{
		super(screenWidth, screenHeight, screen);

		final String resetPassText = "Toque aquí para restablecer\n" + "la contraseña del tutor";

		KbLabel resetPass = new KbLabel(resetPassText, new Label.LabelStyle(Assets.getFont("dosis-semibold", 35), Color.WHITE));
		resetPass.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				resetTutorPass();
			}
		});

		resetPass.setAlignment(Align.center);
		// Sizing to the preferred width and height first lets the centring formula on the next
		// line use the real text extent.
		resetPass.setWidth(resetPass.getPrefWidth());
		resetPass.setHeight(resetPass.getPrefHeight());
		resetPass.setPosition((getWidth()-resetPass.getWidth()) / 2, (getHeight()-resetPass.getHeight()) / 2);

		addActor(resetPass);


	}
	
	/**
	 * Public, so it can be called outside the click path; each call builds a fresh ParentPassword
	 * instance.
	 */
	public void resetTutorPass()
	{
		try
		{
			new ParentPassword().reset();
		}
		catch (Exception e)
		{
			Log.warning(e);
		}
	}
}
