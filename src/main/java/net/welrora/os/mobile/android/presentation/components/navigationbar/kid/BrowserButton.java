/*
 * Shows the browser icon in one of three states. The normal button appears when Wi-Fi is enabled,
 * the browser is allowed and the connection is up. An offline image appears when the icon is
 * enabled but not connected, and a disabled image otherwise. Wi-Fi callbacks update the stored
 * connection state, and act polls the receiver, Wi-Fi and browser settings every three seconds to
 * reapply the state.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.components.Browser;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.IWifiChangeListener;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;

public class BrowserButton extends NavigationBarItemBase implements IWifiChangeListener {
	private WifiChangeReceiver.ConnectionState connectionState = WifiChangeReceiver.ConnectionState.CONNECTED;
	private float updateTimer = 3.0f;
	
	private Button baseBtn;
	private Actor currentState;
	private Image disabled;
	private Image offline;
	
	public BrowserButton(Image base, Image selected,Image disabled, Image offline) {
		baseBtn = new Button(base.getDrawable(), selected.getDrawable());
		this.disabled = disabled;
		this.offline = offline;
		
		setSize(base.getWidth(), base.getHeight());
		addActor(baseBtn);
		addActor(disabled);
		addActor(offline);
	}
	
	/**
	 * Only this constructor registers for Wi-Fi callbacks; a button built with the four-image
	 * constructor learns the connection state only through the poll in act.
	 */
	public BrowserButton() {
		this(Assets.getImage("footer/options/browser_icon"),
				Assets.getImage("footer/options/browser_icon_select"),
				Assets.getImage("footer/options/browser_icon_unavailable"),
				Assets.getImage("footer/options/browser_icon_off"));
		
		WifiChangeReceiver.addChangeListener(this);
	}
	
	@Override
	public void onWiFiChange(WifiChangeReceiver.ConnectionState state) {
		connectionState = state;
	}
	
	/**
	 * Exactly one of the three actors is left visible. status false wins over the connection
	 * state, so a disabled browser still shows the disabled image while connected.
	 */
	public void setEnabled(boolean status) {
		if (status) {
			if (connectionState != WifiChangeReceiver.ConnectionState.CONNECTED) {
				baseBtn.setVisible(false);
				disabled.setVisible(false);
				offline.setVisible(true);
			} else {
				baseBtn.setVisible(true);
				disabled.setVisible(false);
				offline.setVisible(false);
			}
		} else {
			baseBtn.setVisible(false);
			disabled.setVisible(true);
			offline.setVisible(false);
		}
	}
	
	public void act(float delta) {
		super.act(delta);
		
		updateTimer -= delta;
		
		if (updateTimer < 0) {
			// The timer is reset before the checks, so a failing check still waits three seconds
			// before the next try.
			updateTimer = 3.0f;
			
			try {
				connectionState = WifiChangeReceiver.getState();
				setEnabled(WifiUtil.isWifiEnabled() && Browser.isEnabled());
			} catch (NonInitializedException e) {
				// On any of these failures the visible state stays as it was, though
				// connectionState may already hold the new value.
				Log.warning(e);
			} catch (IOException e) {
				Log.warning(e);
			} catch (SQLException e) {
				Log.warning(e);
			}
		}
		
	}
	
}
