/*
 * Builds the parental-mode tab bar: a background image and five TabBarButtons, handed to the base
 * class in list order through setButtons. The first three buttons carry only an asset path and a
 * string key. The last two get a null key and their own click listeners: one starts the native
 * Android launcher and logs a section, the other navigates to the "KID" screen.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.parent;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.TabBarButton;
import net.welrora.os.mobile.android.presentation.components.navigationbar.TabNavigationBarBase;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class ParentNavigationBar extends TabNavigationBarBase{

	private Image bg = Assets.getImage("parental_mode/menu/background");

	public ParentNavigationBar(ScreenBase screen)
	{
		super(150, screen);

		// The background is added before anything else, so actors added later are drawn above it.
		this.addActor(bg);
		// The image is 100 wider and 40 taller than the bar and shifted 50 left, so it overhangs
		// 50 on each side and the extra height sits above. For example, an 800-wide bar gets a
		// background spanning x from -50 to 850.
		bg.setSize(getWidth() + 100, getHeight() + 40);
		bg.setPosition(-50, 0);

		List<TabBarButton> buttons = new ArrayList<TabBarButton>();

		buttons.add(new TabBarButton("parental_mode/menu/admin_applications", "ADMIN_APPLICATIONS"));
		buttons.add(new TabBarButton("parental_mode/menu/settings", "SETTINGS"));
		buttons.add(new TabBarButton("parental_mode/menu/change_password", "CHANGE_PASSWORD"));

		// With a null key, this button's behaviour comes only from the listener attached below.
		TabBarButton androidBtn = new TabBarButton("parental_mode/menu/android", null);
		buttons.add(androidBtn);
		androidBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					ExternalAppsHandler.runAndroidLauncher();
					// Both calendars are created at the same click, so the logged section starts
					// and ends at the same moment.
					Log.section("android_launcher",
							new GregorianCalendar(),
							new GregorianCalendar());
				} catch (NonInitializedException e) {
					// If the context is not initialized, the launcher does not start; the error is
					// logged and the parental bar stays on screen.
					Log.error("No se ha podido ejecutar el launcher nativo de Android.", e);
				}
			}
		});


		TabBarButton kidModeBtn = new TabBarButton("parental_mode/menu/kid_mode", null);
		buttons.add(kidModeBtn);
		kidModeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				NavigationHandler.gotoScreen("KID");
			}
		});

		// List order sets the order in which the base class receives the buttons.
		this.setButtons(buttons);
	}

}
