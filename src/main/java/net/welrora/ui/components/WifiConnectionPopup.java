/*
 * A scene2d popup that joins the Wi-Fi network in a scan result and shows each stage of the
 * attempt. start picks the path. An open network connects at once. A configuration Android already
 * knows is reused. A password kept by WifiUtil is tried next. Otherwise a password form appears,
 * and its OK button or Enter key calls onOk. Each goto method rebuilds the children and sets
 * popupState, and act counts closeTimer down and hides the popup. onWiFiChange, registered in the
 * constructor, tracks the last connection state and drops stored credentials when a connect
 * attempt ends in a disconnect.
 */
package net.welrora.ui.components;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.common.utils.wifi.IWifiChangeListener;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver.ConnectionState;
import net.welrora.os.mobile.android.common.utils.wifi.WifiScanReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class WifiConnectionPopup extends Group implements IWifiChangeListener
{
	/**
	 * Seconds left before act hides the popup; gotoConnecting and gotoConnected set it to 2.
	 */
	private float closeTimer;
	/**
	 * act only counts down in CONNECTING, CONNECTED and ERROR, and sets NONE when it hides the
	 * popup so the countdown stops.
	 */
	private net.welrora.ui.components.WifiConnectionPopup.State popupState;
	/**
	 * Created only by gotoPass; onOk reads it only when connectingFrom is USER.
	 */
	private TextField textField;
	private ScanResult info;
	/**
	 * State from the previous onWiFiChange call, compared with the new one before being
	 * overwritten; starts as CONNECTING.
	 */
	private ConnectionState connectionState = ConnectionState.CONNECTING;
	private Vector2 finalPos = new Vector2();
	
	/**
	 * Path taken by start; onOk uses it to pick the password, and onWiFiChange uses it to decide
	 * which stored data to discard.
	 */
	private ConnectingFrom connectingFrom = null;
	private static String TAG = "wifi debug";
	
	public enum State {
		NONE,
		PASSWORD,
		CONNECTING,
		CONNECTED,
		ERROR
	}
	
	public enum ConnectingFrom {
		OPEN,
		USER,
		ANDROID,
		KIDBOXLEARNING
	}
	
	
	/**
	 * The 512x140 size only serves to place the popup; the goto methods later resize it to their
	 * background image. On a 1280x720 screen it sits at x = (1280-512)/2 = 384, y = (720-140)/2 +
	 * 100 = 390, which finalPos keeps.
	 */
	public WifiConnectionPopup()
	{
		popupState = State.NONE;
		
		setSize(512, 140);
		setPosition((Utils.screenWidth() - getWidth()) / 2, (Utils.screenHeight() - getHeight()) / 2 + 100);
		
		finalPos.x = getX();
		finalPos.y = getY();
		
		WifiChangeReceiver.addChangeListener(this);
	}
	
	
	/**
	 * start runs first because it calls clearActions; adding the animations afterwards keeps them.
	 * The popup jumps to famPos at scale 0.1, then over 0.15 s slides to finalPos and grows to
	 * full size.
	 */
	public void start(ScanResult info, Vector2 famPos)
	{
		start(info);
		
		addAction(Actions.sequence(Actions.moveTo(famPos.x, famPos.y, 0), Actions.moveTo(finalPos.x, finalPos.y, 0.15f)));
		addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0), Actions.scaleTo(1f, 1f, 0.15f)));
	}
	
	public void start(ScanResult info)
	{
		this.info = info;
		
		// Drops animations left from an earlier showing and undoes a previous close, so one
		// instance can be reused.
		clearActions();
		setVisible(true);
		
		// Conectar a una red sin password?
		if(Utils.getScanResultSecurity(info).equalsIgnoreCase("OPEN"))
		{
			connectingFrom = ConnectingFrom.OPEN;
			onOk();
		}
		else
		{
			// Conectar utilizando Android...
			WifiConfiguration c = Utils.getWifiConfiguration(info);
			
			// A configuration already known to Android is used before any password saved by
			// WelroRaLearning.
			if(c != null)
			{
				connectingFrom = ConnectingFrom.ANDROID;
				
				// The connecting stage is shown before the connect call, so its 2-second timer
				// starts with the attempt.
				gotoConnecting();
				Utils.connectToWifi(c);
			}
			else
			{
				// La configuración no está definida en Android. ¿Está guardada la password en WelroRaLearning ??
				String pass = WifiUtil.getWifiPass(info.SSID);
				
				if(pass != null)
				{				
					connectingFrom = ConnectingFrom.KIDBOXLEARNING;
					
					gotoConnecting();
					Utils.connectToWifi(this.info, pass);
					// Requests a fresh scan after the connect call.
					WifiScanReceiver.scan();				
				}
				else
				{
					connectingFrom = ConnectingFrom.USER;
					gotoPass();
				}
			}
		}
	}
	
	/**
	 * Builds the password form on the wifi_pass background; the popup takes that image's size
	 * before the OK button is placed against its right edge.
	 */
	private void gotoPass()
	{
		popupState = State.PASSWORD;
		
		clearChildren();
		
		Image img = Assets.getImage("wifi/wifi_pass");
		addActor(img);
		setSize(img.getWidth(), img.getHeight());

		Button ok = new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback"));
		ok.setPosition(getWidth() - ok.getWidth() - 10, (getHeight() - ok.getHeight()) / 2);
		addActor(ok);
		ok.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				onOk();
			}
		});
		
		// Added after the OK button at the same position, so it is drawn over it; it starts
		// visible while the field is empty.
		final Image ok_disabled = Assets.getImage("common/ok_button_disabled");
		ok_disabled.setPosition(ok.getX(), ok.getY());
		addActor(ok_disabled);
		
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = Assets.getFont("dosis-regular", 25);
		style.fontColor = Color.BLACK;
		style.cursor = Assets.getSpriteDrawable("common/textfield_cursor");
		
		textField = new TextField("", style);
		textField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// Shows the disabled image whenever the text is empty, so Enter with no text does
				// nothing either.
				ok_disabled.setVisible(textField.getText().length() < 1);

				if(c == '\n' && textField.getText().length() > 0)
				{
					onOk();
				}
			}
		});
		
		textField.setBounds(37, 51, 320, 49);
		addActor(textField);
		
		// Long names are cut for the hint, e.g. a 13-character SSID keeps its first 10 characters
		// plus "...".
		String wifiName = info.SSID; 
		if(wifiName.length() > 10)
		{
			wifiName = wifiName.substring(0, 10) + "...";
		}
		
		textField.setMessageText("Ingresa la clave de " + wifiName);
	}
	
	
	/**
	 * Hides the keyboard, switches to the connecting stage, then connects with the typed password
	 * on the USER path and an empty one otherwise.
	 */
	private void onOk()
	{
		KeyboardUtil.setKeyboardVisible(false);
		
		gotoConnecting();
		
		String pass = "";
		if(textField != null && connectingFrom == ConnectingFrom.USER)
		{
			pass = textField.getText();
			
			Utils.connectToWifi(info, pass);
		}
		else
		{
			Utils.connectToWifi(info, "");
		}
		
		// Only a non-empty password is saved under the SSID, so a later start finds it through
		// getWifiPass and takes the KIDBOXLEARNING path.
		if(pass != null && pass.isEmpty() == false)
		{
			WifiUtil.saveWifiPass(info.SSID,pass);
		}
		
		WifiScanReceiver.scan();
	}
	
	
	private void gotoConnecting()
	{
		this.popupState = State.CONNECTING;
		
		clearChildren();
		
		Image img = Assets.getImage("wifi/wifi_popup");
		addActor(img);
		
		setSize(img.getWidth(), img.getHeight());
		
		KbLabel label = new KbLabel("CONECTANDO", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE));
		addActor(label);
		label.setPosition(130, 50);
		
		Loader loader = new Loader("loader_WIFI");
		addActor(loader);
		// The loader sits 40 px right of the label's preferred width and is centred vertically on
		// the label.
		loader.setPosition(label.getX() + label.getPrefWidth() + 40, label.getY() + (label.getHeight() - loader.getHeight()) / 2);
		
		closeTimer = 2.0f;
	}
	
	
	private void gotoConnected()
	{
		this.popupState = State.CONNECTED;
		
		clearChildren();
		
		Image img = Assets.getImage("wifi/wifi_popup");
		addActor(img);
		
		setSize(img.getWidth(), img.getHeight());
		
		KbLabel label = new KbLabel("CONECTADO!", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE));
		addActor(label);
		label.setPosition(130, 50);
		
		Image ok = Assets.getImage("wifi/wifi_tag_connected_ok");
		addActor(ok);
		ok.setPosition(label.getX() + label.getPrefWidth() + 40, label.getY() + (label.getHeight() - ok.getHeight()) / 2);
		
		closeTimer = 2.0f;
	}
	
	
	/**
	 * The error stage does not set closeTimer, so act hides it once whatever time is left runs
	 * out.
	 */
	private void gotoError()
	{
		this.popupState = State.ERROR;
		
		clearChildren();
		
		Image img = Assets.getImage("wifi/wifi_popup");
		addActor(img);
		
		setSize(img.getWidth(), img.getHeight());
		
		KbLabel label = new KbLabel("No se pudo conectar a la \n red seleccionada", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE));
		addActor(label);
		label.setPosition(90, 35);
		
		Image ok = Assets.getImage("wifi/wifi_tag_offline_negative");
		addActor(ok);
		ok.setPosition(30, label.getY() + (label.getHeight() - ok.getHeight()) / 2);
	}
	
	
	/**
	 * Each timed stage subtracts delta; when the timer drops below zero, the state is reset before
	 * close so that later frames stop counting.
	 */
	@Override
	public void act(float delta)
	{
		super.act(delta);

		if(popupState == State.CONNECTING)
		{
			closeTimer -= delta;
			if(closeTimer < 0)
			{
				popupState = State.NONE;
				close();
			}
		}
		else if(popupState == State.CONNECTED)
		{
			closeTimer -= delta;
			if(closeTimer < 0)
			{
				popupState = State.NONE;
				close();
			}
		}
		else if(popupState == State.ERROR)
		{
			closeTimer -= delta;
			if(closeTimer < 0)
			{
				popupState = State.NONE;
				close();
			}
		}
	}

	public void close()
	{
		setVisible(false);
	}

	/**
	 * Only a DISCONNECTED report acts, and only if the previous report was CONNECTING and a
	 * network was chosen.
	 */
	@Override
	public void onWiFiChange(ConnectionState connectionState) {
		// "none" stands in when there is no current connection info.
		WifiInfo wifiInfo = WifiScanReceiver.getCurrentWifiInfo();
		String ssid = "none";
		if(wifiInfo != null)
			ssid = wifiInfo.getSSID();
		
		if(connectionState != ConnectionState.CONNECTED)
		{		
			if(connectionState != ConnectionState.CONNECTING)
			{
				if(connectionState == ConnectionState.DISCONNECTED)
				{
					if(this.connectionState == ConnectionState.CONNECTING && info != null)
					{
						// La wifi seleccionada no tiene internet o no estamos conectados. Borra la información guardada
						if(ssid.equals("0x"))
						{
							WifiUtil.removeWifiPass(info.SSID);
							Log.debug("Se eliminado la Wifi: " + info.SSID);
						}
						else
						{
							// Si estamos conectados a la misma de la selección y no hay wifi
							String settedSSID = ssid.replace("\"", "");
							
							// Only a password that came from the WelroRaLearning store is discarded
							// here, together with the Android configuration, so networks joined
							// through Android's own saved configuration keep it.
							if(settedSSID.equals(info.SSID) && connectingFrom ==  ConnectingFrom.KIDBOXLEARNING)
							{
								WifiUtil.removeWifiPass(info.SSID);
								Utils.removeWifiConfiguration(info);
							}
						}
					}
				}
			}
		}
		// Saved last so the checks above compare against the previous state.
		this.connectionState = connectionState;
	}
}
