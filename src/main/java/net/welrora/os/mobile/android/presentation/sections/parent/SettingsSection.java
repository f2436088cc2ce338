/*
 * Shows a settings panel in the parental area with two toggle buttons: one for the device Wi-Fi
 * and one for the Browser component. The Wi-Fi toggle calls WifiUtil and gates the browser toggle.
 * While Wi-Fi is off, the browser button is disabled, unchecked and drawn at half opacity. show()
 * re-reads the real Wi-Fi and Browser state into both buttons, and onResume repeats that. Failures
 * from either listener are only logged, so the button can stay in its new checked state even if
 * the call failed.
 */
package net.welrora.os.mobile.android.presentation.sections.parent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.components.Browser;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarContentSectionHeader;
import net.welrora.ui.components.KbLabel;

public class SettingsSection extends SectionBase {

	/**
	 * Checked state mirrors whether Wi-Fi is on, as set by show() or by the user.
	 */
	private Button wifiBtn;
	/**
	 * Reflects Browser.isEnabled(), and the user can change it only while wifiBtn is checked.
	 */
	private Button browserBtn;

	public SettingsSection(float width, float height, final ScreenBase parental) {
		super(width, height, parental);
		this.clearColor = new Color(361403391);

		Image permisosTitle = Assets.getImage("parental_mode/content/information/title_permisos");
		permisosTitle.setPosition(10, this.getHeight() - 10 - permisosTitle.getHeight());
		addActor(permisosTitle);

		// Up, down and checked drawables: the "on" image serves both while pressed and while
		// checked.
		this.wifiBtn = new Button(
				Assets.getSpriteDrawable("parental_mode/content/settings/wifi_button_off"), 
				Assets.getSpriteDrawable("parental_mode/content/settings/wifi_button_on"),
				Assets.getSpriteDrawable("parental_mode/content/settings/wifi_button_on"));
		// Centred horizontally, and vertically around 0.75 of the section height, then lowered 70;
		// for example, height 600 and button height 100 give (900 - 100) / 2 - 70 = 330.
		wifiBtn.setPosition((this.getWidth() - wifiBtn.getWidth()) / 2, ((this.getHeight() * 1.5f) - wifiBtn.getHeight()) / 2 - 70);
		wifiBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				try {
					if (wifiBtn.isChecked()) {
						WifiUtil.enableWifi();
						// browserBtn is assigned later in the constructor, which is fine because
						// this listener only runs after construction finishes.
						SettingsSection.this.browserBtn.setDisabled(false);
						SettingsSection.this.browserBtn.setChecked(Browser.isEnabled());
						SettingsSection.this.browserBtn.setColor(new Color(1, 1, 1, 1));
					} else {
						WifiUtil.disableWifi();
						SettingsSection.this.browserBtn.setDisabled(true);
						SettingsSection.this.browserBtn.setChecked(false);
						SettingsSection.this.browserBtn.setColor(new Color(1, 1, 1, 0.5f));
					}
				} catch (NonInitializedException e) {
					Log.warning(e);
				} catch (IOException e) {
					Log.warning(e);
				} catch (SQLException e) {
					Log.warning(e);
				}
			}
		});
		addActor(wifiBtn);
		KbLabel wifiTxt = new KbLabel("Acceso a Internet (Wi-Fi)", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
		// Label sits 5 units above the top edge of the Wi-Fi button.
		wifiTxt.setPosition((this.getWidth() - wifiTxt.getWidth()) / 2, wifiBtn.getY() + wifiBtn.getHeight() + 5);
		addActor(wifiTxt);

		this.browserBtn = new Button(
				Assets.getSpriteDrawable("parental_mode/content/settings/browser_button_off"),
				Assets.getSpriteDrawable("parental_mode/content/settings/browser_button_on"),
				Assets.getSpriteDrawable("parental_mode/content/settings/browser_button_on"));
		// Same x as the Wi-Fi button, with one button height plus a 40-unit gap below it.
		this.browserBtn.setPosition(wifiBtn.getX(), wifiBtn.getY() - wifiBtn.getHeight() - 40);
		this.browserBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				try {
					if (browserBtn.isChecked()) {
						Browser.enable();
					} else {
						Browser.disable();
					}
				} catch (NonInitializedException e) {
					Log.warning(e);
				} catch (IOException e) {
					Log.warning(e);
				} catch (SQLException e) {
					Log.warning(e);
				}
			}
		});
		this.addActor(this.browserBtn);

		KbLabel browserTxt = new KbLabel("Navegador Web", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
		addActor(browserTxt);
		// No gap here, so the label rests directly on the button's top edge.
		browserTxt.setPosition((this.getWidth() - browserTxt.getWidth()) / 2, this.browserBtn.getY() + this.browserBtn.getHeight());

		EducarContentSectionHeader contentHeader = new EducarContentSectionHeader(this);
		addActor(contentHeader);
		// Raised 45 units from the position the header gives itself on construction.
		contentHeader.setY(contentHeader.getY() + 45);
		contentHeader.setCategoryTitle("ACCESO A INTERNET");
	}

	@Override
	public void show() {
		super.show();

		try {
			// Any exception skips the remaining updates, leaving the buttons as they were.
			if (WifiUtil.isWifiEnabled()) {
				this.wifiBtn.setChecked(true);
				this.browserBtn.setDisabled(false);
				this.browserBtn.setChecked(Browser.isEnabled());
				this.browserBtn.setColor(new Color(1, 1, 1, 1));
			} else {
				this.wifiBtn.setChecked(false);
				this.browserBtn.setDisabled(true);
				this.browserBtn.setChecked(false);
				this.browserBtn.setColor(new Color(1, 1, 1, 0.5f));
			}
		} catch (Exception e) {
			Log.error("No se ha podido abrir la sección del tutor: Configuración.", e);
		}
	}

	@Override
	public void onResume() {
		// Re-syncs the buttons, since Wi-Fi or browser state may have changed while the section
		// was paused.
		show();
	}
}
