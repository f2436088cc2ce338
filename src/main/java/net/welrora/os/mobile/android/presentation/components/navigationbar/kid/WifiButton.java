/*
 * Shows the wifi state in the navigation bar by keeping exactly one child actor from four: the on
 * icon, the off icon, a disabled group (grey icon with a crossed-circle overlay) and an animated
 * loader for connecting. The constructor registers with WifiChangeReceiver, so onWiFiChange stores
 * each pushed state in connectionState. The visible icon changes only in setEnabled and in act.
 * Every three seconds act polls WifiChangeReceiver.getState() and WifiUtil.isWifiEnabled(), then
 * swaps the child.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.IWifiChangeListener;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver.ConnectionState;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.ui.components.Loader;

public class WifiButton extends NavigationBarItemBase implements IWifiChangeListener {

	/**
	 * Holds the state actor that is currently added as a child; every swap removes it before
	 * adding the next one, so two states are never shown at once.
	 */
	private Actor currentState;
	private Actor off, disabled;
	private Loader connecting;
	private Actor on;
	/**
	 * Seconds left until the next poll in act; starting at 3 puts the first poll about three
	 * seconds after the button starts acting.
	 */
	private float updateTimer = 3;
	/**
	 * Starts as CONNECTED to match the on icon that the constructor adds first.
	 */
	private ConnectionState connectionState = ConnectionState.CONNECTED;

	public WifiButton()
	{
		on = Assets.getImage("footer/options/wifi_icon_on");
		off = Assets.getImage("footer/options/wifi_icon_off");

		/* Cuando esta no disponible pinta en dos imagenes encima una de otra:  la imagen del wifi gris
		 *  y la imagen del redondel con una cruz
		 */
		Group disabledBtn = new Group();
		disabledBtn.addActor(Assets.getImage("footer/options/wifi_icon_unavailable"));
		disabledBtn.addActor(Assets.getImage("footer/options/not_access"));
		// Gives the overlay group the on icon's size, so swapping to the disabled state keeps the
		// same footprint.
		disabledBtn.setSize(on.getWidth(), on.getHeight());
		disabled = disabledBtn;

		connecting = new Loader("loader_WIFI_btn");
		connecting.setSizeToImage();

		this.setSize(on.getWidth(), on.getHeight());

		this.addActor(on);
		currentState = on;
		// Pushed changes only update connectionState; the icon follows on the next poll in act.
		WifiChangeReceiver.addChangeListener(this);
	}

	public boolean isEnabled() {
		// Only the disabled actor counts as not enabled; the off icon and the loader both count as
		// enabled.
		return currentState != disabled;
	}

	public void setEnabled(boolean value)
			throws NonInitializedException {
		if (value)
		{
			// Re-enabling asks the receiver for a fresh state through the application context; a
			// state other than the three handled leaves the current actor in place.
			connectionState =
					WifiChangeReceiver.updateState(ExecutionContext.getApplicationContext());
			if (connectionState == ConnectionState.CONNECTED)
				setOn();
			else if (connectionState == ConnectionState.DISCONNECTED)
				setOff();
			else if (connectionState == ConnectionState.CONNECTING)
				setConnecting();
		}
		else
		{
			removeActor(currentState);
			currentState = disabled;
			addActor(currentState);
		}
	}

	private void setOn()
	{
		removeActor(currentState);
		currentState = on;
		addActor(currentState);
	}

	private void setOff()
	{
		removeActor(currentState);
		currentState = off;
		addActor(currentState);
	}

	private void setConnecting()
	{
		removeActor(currentState);
		currentState = connecting;
		addActor(currentState);
	}

	@Override
	public void onWiFiChange(ConnectionState state) {
		connectionState = state;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// The timer is reset to 3 instead of adding 3, so any overshoot is dropped; at 60 frames
		// per second (delta about 0.0167) a poll runs roughly every 180 frames.
		updateTimer -= delta;
		if (updateTimer < 0)
		{
			updateTimer = 3.0f;
			connectionState = WifiChangeReceiver.getState();
			try {
				if (WifiUtil.isWifiEnabled())
				{
					if (!isEnabled())
					{
						// setEnabled overwrites connectionState with the result of updateState;
						// the loader is then forced, and the checks below replace it unless the
						// state matches none of them.
						setEnabled(true);
						setConnecting();
					}
					// The currentState comparisons skip a remove and re-add when the shown icon
					// already matches the state.
					if (connectionState == ConnectionState.CONNECTED && currentState != on)
						setOn();
					else if (connectionState == ConnectionState.DISCONNECTED && currentState != off)
						setOff();
					else if (connectionState == ConnectionState.CONNECTING && currentState != connecting)
						setConnecting();
				}
				else
					setEnabled(false);
			} catch (NonInitializedException e) {
				// If the context is not initialized, the icon keeps its current state and the next
				// poll, three seconds later, tries again.
				Log.warning(e);
			}
		}

	}


}
