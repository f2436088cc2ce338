/*
 * Builds the screen shown while the device is locked: a title image, a fixed contact message, a
 * code entry field, a label with a request code and an OK button, all placed in one group so they
 * can be moved together. On show, the lock state from LockingManager picks the layout. When
 * LOCKED, a new ParentPassword supplies the request code and the entry controls appear. When
 * STOLEN, the controls are hidden and the group drops 80 units. OK checks the typed text against
 * that same ParentPassword and either navigates to the KID screen or shows a message. Keyboard
 * callbacks slide the group up and back.
 */
package net.welrora.os.mobile.android.presentation.sections;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.business.components.LockingManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;

public class LockedSection extends SectionBase
{
	private KbTextField txtCode;
	private String code = "";
	private KbLabel codeLabel;
	private Button btnOk;
	/**
	 * Holds every visible control, so show and the keyboard callbacks can shift them all with one
	 * position change.
	 */
	private Group componentsGroup = new Group();
	/**
	 * Created in show only in the LOCKED state; onRecover validates against this instance, so the
	 * displayed request code and the check come from the same object.
	 */
	private ParentPassword pass;

	public LockedSection(float screenWidth, float screenHeight, final ScreenBase screen)
	{
		super(screenWidth, screenHeight, screen);


		componentsGroup.setSize(getWidth(), getHeight());
		componentsGroup.setPosition(0, 0);
		addActor(componentsGroup);

		Image image = Assets.getImage("equipo_bloqueado_title");
		componentsGroup.addActor(image);
		image.setPosition((componentsGroup.getWidth() - image.getWidth()) / 2, 355);

		KbLabel messageLabel = new KbLabel("Para desbloquear el equipo comuníquese \n con el 0800-0000, centro de asistencia Ejemplo.", new Label.LabelStyle(Assets.getFont("dosis-regular", 35), new Color(254 / 255f, 185 / 255f, 99 / 255f, 1f)));
		messageLabel.setSize(Utils.screenWidth(), 80);
		messageLabel.setPosition((componentsGroup.getWidth() - messageLabel.getWidth()) / 2, 270);
		messageLabel.setAlignment(Align.center);
		componentsGroup.addActor(messageLabel);


		txtCode = new KbTextField();
		// Centred horizontally, then pulled 75 units left to leave room for the OK button placed
		// 10 units to its right.
		txtCode.setPosition((componentsGroup.getWidth() - txtCode.getWidth()) / 2 - 75, 105);
		componentsGroup.addActor(txtCode);

		codeLabel = new KbLabel("CÓDIGO: ", new Label.LabelStyle(Assets.getFont("dosis-semibold", 35), Color.WHITE));
		// Centres the label's preferred width over the text field, 80 units above the field's y of
		// 105.
		codeLabel.setPosition(txtCode.getX()+(txtCode.getWidth()-codeLabel.getPrefWidth())/2, 185);
		codeLabel.setAlignment(Align.left);

		componentsGroup.addActor(codeLabel);

		btnOk = new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback"));
		// Placed 10 units right of the field and 4 units lower, so it sits beside the field.
		btnOk.setPosition(txtCode.getX() + txtCode.getWidth() + 10, txtCode.getY() - 4);
		componentsGroup.addActor(btnOk);

		btnOk.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				onRecover();
			}
		});


	}

	private void onRecover()
	{
		boolean isValid = LockingManager.validateCode(pass, txtCode.getText());

		if(isValid)
		{
			try
			{
				// A navigation failure is logged and reported with a generic message instead of
				// escaping the click listener.
				NavigationHandler.gotoScreen("KID");
			}
			catch(Exception ex)
			{
				Log.error(ex);
				screen.showInfoMessage("Ocurrio un error desconocido.");
			}
		}
		else
		{
			screen.showInfoMessage("Código incorrecto. \n Lee las instrucciones y vuelve a intentarlo");
		}
	}

	@Override
	public void show()
	{
		super.show();

		screen.setClearColor(new Color(236 / 255f, 104 / 255f, 23 / 255f, 1f));
		// Reset here because a keyboard slide or an earlier STOLEN offset may have left the group
		// moved.
		componentsGroup.setPosition(0, 0);
		if(LockingManager.getLockCode() == LockingManager.LOCKED)
		{
			pass = new ParentPassword();
			code = pass.getRecoveryCodeRequest();
			codeLabel.setText("CÓDIGO: " + code);
			codeLabel.setVisible(true);
			btnOk.setVisible(true);
			txtCode.setVisible(true);
			componentsGroup.setPosition(0, 0);
		}
		else if(LockingManager.getLockCode() == LockingManager.STOLEN)
		{
			codeLabel.setVisible(false);
			btnOk.setVisible(false);
			txtCode.setVisible(false);
			componentsGroup.setPosition(0, -80);
		}


	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx)
	{
		super.onSoftKeyboardOpened(keyboardHeightInPx);

		// Moves the group to half its height minus 92 over 0.2 seconds. The group height was set
		// to the section height, so a 600-high section gives y = 208, lifting the field above the
		// keyboard.
		componentsGroup.addAction(Actions.moveTo(0, (componentsGroup.getHeight()/2-92), .2f));
	}

	@Override
	public void onSoftKeyboardClosed()
	{
		super.onSoftKeyboardClosed();
		componentsGroup.addAction(Actions.moveTo(0, 0, .2f));
	}
}
