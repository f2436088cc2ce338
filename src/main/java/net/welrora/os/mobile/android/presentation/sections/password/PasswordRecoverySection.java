/*
 * Runs the parent-password recovery screen. Each time the section is shown, it creates a fresh
 * ParentPassword, asks it for a request code and displays that code after messageBase in the
 * message label. The user types a response into the text field. The OK button checks the response
 * against that same ParentPassword instance, resets the password on success and reports every
 * outcome through the screen's info message. Closing hides any message and navigates to the
 * section named "PASSWORD_INPUT". The components group slides up while the soft keyboard is open,
 * but the close button lives outside the group, so it stays fixed.
 */
package net.welrora.os.mobile.android.presentation.sections.password;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;

public class PasswordRecoverySection extends SectionBase {

	/**
	 * Holds the request code fetched in the last show(). It is only written and displayed;
	 * validation goes through pass, not this field.
	 */
	private String code = "";
	private String messageBase = "";
	/**
	 * Parent of every control except the close button, so the keyboard animations move the form as
	 * one unit.
	 */
	private Group componentsGroup = new Group();
	private KbLabel message;
	private KbLabel codeLabel;
	private KbTextField txtCode;
	/**
	 * Assigned only in show(), and onRecoverPass dereferences it, so the section must be shown
	 * before OK can be handled.
	 */
	private ParentPassword pass;

	public PasswordRecoverySection(float width, float height, ScreenBase screen) {
		super(width, height, screen);

		// Añado el componentsGroup (para rellenar...)
		componentsGroup.setSize(getWidth(), getHeight());
		componentsGroup.setPosition(0, 0);
		this.addActor(componentsGroup);

		Image title = Assets.getImage("recuperar_pass_title");
		componentsGroup.addActor(title);
		// Centred horizontally at a fixed y of 355 in the group's bottom-up coordinates.
		title.setPosition((componentsGroup.getWidth() - title.getWidth()) / 2, 355);

		message = new KbLabel(messageBase, new Label.LabelStyle(Assets.getFont("dosis-regular", 35 ), new Color(0.27058823529411764705882352941176f, 0.30196078431372549019607843137255f, 0.54901960784313725490196078431373f, 1)));
		message.setSize(Utils.screenWidth(), 80);
		message.setPosition((componentsGroup.getWidth() - message.getWidth()) / 2, 255);
		// Alignment value 1 is Align.center, so the code text is centred both ways inside the
		// 80-pixel-high label.
		message.setAlignment(1);
		componentsGroup.addActor(message);
		
	
		txtCode = new KbTextField();
		// The field is centred and then shifted 75 pixels left, which leaves room for the OK
		// button placed to its right below.
		txtCode.setPosition((componentsGroup.getWidth() - txtCode.getWidth()) / 2 - 75, 85);
		componentsGroup.addActor(txtCode);
		
		codeLabel = new KbLabel("Ingrese aquí la clave proporcionada", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30 ), Color.WHITE));
		// Centres the label over the text field using the label's preferred width, 80 pixels above
		// the field's y of 85.
		codeLabel.setPosition(txtCode.getX() + (txtCode.getWidth() - codeLabel.getPrefWidth()) / 2, 165);
		codeLabel.setAlignment(Align.left);
		componentsGroup.addActor(codeLabel);

		Button btnOk = new Button(Assets.getSpriteDrawable("common/ok_button") , Assets.getSpriteDrawable("common/ok_button_feedback"));
		// Sits 10 pixels right of the field and 4 pixels lower, lining the button up with the
		// field.
		btnOk.setPosition( txtCode.getX() + txtCode.getWidth() + 10, txtCode.getY() - 4);
		componentsGroup.addActor(btnOk);
		btnOk.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				PasswordRecoverySection.this.onRecoverPass();
			}
		});

		Button closeBtn = new Button(Assets.getSpriteDrawable("common/close_button"));
		closeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				super.clicked(event, x, y);
				PasswordRecoverySection.this.close();
			}
		});
		// Pinned to the section's top-right corner with a 10-pixel margin. It is added to the
		// section rather than to the group, so keyboard moves do not shift it.
		closeBtn.setPosition(getWidth() - closeBtn.getWidth() - 10, getHeight() - closeBtn.getHeight() - 10);
		this.addActor(closeBtn);

	}

	private void onRecoverPass() {
		// ME FIJO SI ES VALIDO EL CODIGO
		boolean isValid = pass.validateRecoveryCodeResponse(txtCode.getText().toLowerCase().trim());
		if (isValid) {
			// A failing reset is caught here, so the user sees a generic message and the exception
			// goes to the log instead of escaping the click handler.
			try {
				// RECUPERO.
				pass.reset();
				screen.showInfoMessage("¡Éxito! Tu nueva contraseña es \"ceibal\".");
			} catch (Exception e) {
				screen.showInfoMessage("Ocurrio un error desconocido al restaurar tu contraseña");
				Log.error("No se ha podido restablecer la contraseña del tutor.", e);
			}
		} else {
			screen.showInfoMessage("Código incorrecto. \n Lee las instrucciones y vuelve a intentarlo");
		}
		
	}

	public void close() {
		screen.hideMessage();
		NavigationHandler.gotoSection("PASSWORD_INPUT");
	}

	@Override
	public void show() {
		super.show();
		screen.setClearColor(new Color(0.7607843f, 0.85882354f, 0f, 1));
		// Puts the group back at the origin in case it was left moved from a keyboard animation on
		// an earlier visit.
		componentsGroup.setPosition(0, 0);
		pass = new ParentPassword();
		// A new ParentPassword and a new request code are made on every show, so the code on
		// screen always belongs to the instance used for validation.
		code  = pass.getRecoveryCodeRequest();
		message.setText(messageBase + code);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		super.onSoftKeyboardOpened(keyboardHeightInPx);
		// Slides the group up over 0.2 seconds to half its height minus 92. For example, a height
		// of 600 moves it to y 208 and keeps the field above the keyboard.
		componentsGroup.addAction(Actions.moveTo(0, componentsGroup.getHeight()/2 - 92, 0.2f));
	}
	
	@Override
	public void onSoftKeyboardClosed() {
		super.onSoftKeyboardClosed();
		componentsGroup.addAction(Actions.moveTo(0, 0, 0.2f));
	}
	
}
