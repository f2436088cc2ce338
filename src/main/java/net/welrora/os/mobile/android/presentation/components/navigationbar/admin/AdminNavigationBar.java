/*
 * Builds the admin-mode tab bar from a background image and three tab buttons, handed to the base
 * class in list order through setButtons. The first button carries the string RESET_PARENT_PASS
 * and gets no click listener here. The second starts the device's native Android launcher and logs
 * the error if that handler is not initialized. The third switches to the screen registered as
 * KID.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.admin;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.TabBarButton;
import net.welrora.os.mobile.android.presentation.components.navigationbar.TabNavigationBarBase;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class AdminNavigationBar extends TabNavigationBarBase {
	private Image bg = Assets.getImage("admin_mode/menu/background");
	
	public AdminNavigationBar(ScreenBase screen) {
		super(185.0f, screen);
		
		// The background is added before the buttons, so it is the lowest child of this group and
		// actors added later draw over it.
		addActor(bg);
		
		List<TabBarButton> buttons = new ArrayList<TabBarButton>();
		
		TabBarButton btn = new TabBarButton("admin_mode/menu/change_password", "RESET_PARENT_PASS");
		buttons.add(btn);
		
		btn = new TabBarButton("admin_mode/menu/android", null);
		buttons.add(btn);
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					ExternalAppsHandler.runAndroidLauncher();
				} catch (NonInitializedException e) {
					Log.error("No se ha podido ejecutar el launcher nativo de Android.", e);
				}
			}
		});
		
		btn = new TabBarButton("admin_mode/menu/kid_mode", null);
		buttons.add(btn);
		btn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				NavigationHandler.gotoScreen("KID");
			}
		});
		
		// The tabs reach the base class in the order they were added to the list: password,
		// Android, kid mode.
		setButtons(buttons);
	}
}
