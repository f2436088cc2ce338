/*
 * Full-screen overlay that lists nearby Wi-Fi networks and lets the user pick one to connect to;
 * tapping the backdrop outside the menu closes it. It registers itself as a scan listener, and
 * onWiFiScan only stores the incoming list, so act rebuilds the buttons on the next frame.
 * createList merges results by SSID, keeping the strongest signal. It moves the connected network
 * into its own slot above a shortened scroll area and marks non-open networks with a lock. Tapping
 * another network swaps the menu for a connection popup, and hide animates that popup away before
 * hiding the overlay.
 */
package net.welrora.ui.components;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.common.utils.wifi.IWifiScanListener;
import net.welrora.os.mobile.android.common.utils.wifi.WifiScanReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class WifiList extends Group implements IWifiScanListener{

    private Image menuBg, menuLine;
    private VerticalGroup connections;
    private ScrollPane connectionsScroll;

    /**
     * Full scroll height is used when no connected network is shown; the small height frees 95 px
     * above the list for the connected button and its label.
     */
    private float scrollHeight = 305;
    private float scrollHeightSmall = 210;

    /**
     * Pending scan result handed from onWiFiScan to act; null means nothing waits to be rebuilt.
     */
    private List<ScanResult> wifiListUpdated = null;

    private Group menuGroup;
    private KbLabel title, connectedToLabel;
    private Image menuLineBottom;

    private WifiBtn currentConnection;

    public WifiList() {

        setSize(Utils.screenWidth(), Utils.screenHeight());

        // Added before the menu, so it is drawn beneath it and only receives taps that land
        // outside the menu and popup; those close the overlay.
        Group back = new Group();
        back.setSize(getWidth(), getHeight());
        addActor(back);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        menuBg = Assets.getImage("wifi/wifi_bkgrd");
        menuLine = Assets.getImage("wifi/wifi_line");
        menuLine.setX(22);

        menuGroup = new Group();
        addActor(menuGroup);
        menuGroup.addActor(menuBg);
        menuGroup.addActor(menuLine);
        menuGroup.setSize(menuBg.getWidth(), menuBg.getHeight());
        // Right-aligned: x is the screen width minus the menu width, so the menu touches the right
        // edge, 67 px above the bottom.
        menuGroup.setPosition(getWidth() - menuGroup.getWidth(), 67);

        connections = new VerticalGroup();
        // 28 leaves a 14 px margin on each side, matching the scroll pane's x of 14.
        connections.setWidth(menuBg.getWidth() - 28);

        connectionsScroll = new ScrollPane(connections);
        connectionsScroll.setWidth(connections.getWidth());
        connectionsScroll.setHeight(scrollHeight);
        connectionsScroll.setPosition(14, 44);

        menuGroup.addActor(connectionsScroll);

        menuLineBottom = Assets.getImage("wifi/wifi_line");
        menuGroup.addActor(menuLineBottom);
        // Bottom separator sits on the scroll pane's lower edge (y 44); the top line's y is set in
        // createList because it depends on whether a connected network is shown.
        menuLineBottom.setPosition(menuLine.getX(), connectionsScroll.getY());

        title = new KbLabel("CONEXIÓN REDES WIFI", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(140/255f, 199/255f, 61/255f,1)));
        menuGroup.addActor(title);
        title.setPosition(0, 349);
        title.setWidth(menuGroup.getWidth());
        title.setAlignment(Align.center);

        connectedToLabel = new KbLabel("CONECTADO A: ", new Label.LabelStyle(Assets.getFont("dosis-semibold", 18), new Color(36/255f, 179/255f, 61/255f,1)));
        menuGroup.addActor(connectedToLabel);
        connectedToLabel.setPosition(50, title.getY() - 30);
        connectedToLabel.setVisible(false);

        WifiScanReceiver.addScanListener(this);

        // Closing the popup goes through hide, so it gets the slide-out animation and closes the
        // whole overlay.
        popup = new WifiConnectionPopup() {
            @Override
            public void close() {
                hide();
            }
        };

        popup.setVisible(false);
        addActor(popup);

        refreshBtn = new Group();
        Image refreshImage = Assets.getImage("wifi/refresh");
        refreshBtn.addActor(refreshImage);
        refreshBtn.setSize(refreshImage.getWidth(), refreshImage.getHeight()+50);

        KbLabel refreshLabel = new KbLabel("REFRESCAR EL LISTADO DE REDES", new Label.LabelStyle(Assets.getFont("dosis-semibold", 18), new Color(36/255f, 179/255f, 61/255f,1)));
        refreshLabel.setAlignment(Align.center);
        refreshBtn.addActor(refreshLabel);
        refreshLabel.setBounds(0,refreshImage.getHeight()+15,refreshBtn.getWidth(), 0);

        menuGroup.addActor(refreshBtn);
        // Centred in the menu, with coordinates truncated to whole pixels.
        refreshBtn.setPosition((int)((menuGroup.getWidth() - refreshBtn.getWidth()) / 2), (int)((menuGroup.getHeight() - refreshBtn.getHeight()) / 2));

        refreshBtn.setVisible(false);
        refreshBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Cycles Wi-Fi off and on to force fresh results; if disableWifi throws,
                // enableWifi is skipped and the error is only logged.
                try {
                    WifiUtil.disableWifi();
                    WifiUtil.enableWifi();
                } catch (NonInitializedException e) {
                    Log.error(e);
                }
            }
        });

    }

    private Group refreshBtn;

    /**
     * Builds at once from the receiver's last cached list so the menu isn't empty, then requests a
     * new scan whose result replaces it through onWiFiScan and act.
     */
    public void start() {
        setVisible(true);
        showList();
        createList(WifiScanReceiver.wifiList);
        WifiScanReceiver.scan();
    }

    /**
     * The connected network's button does nothing; for others the popup is anchored 100 px right
     * of the button's left edge in stage coordinates and the menu is hidden while it shows.
     */
    private void showPopup(net.welrora.ui.components.WifiList.WifiBtn btn){
        if(btn.current)
            return;
        popup.start(btn.info, btn.localToStageCoordinates(new Vector2(100, 0)));
        menuGroup.setVisible(false);
    }

    private void showList(){
        menuGroup.setVisible(true);
        popup.setVisible(false);
        refreshBtn.setVisible(false);
    }

    /**
     * Seconds left in the popup's close animation; while positive, hide ignores further calls.
     */
    private float hideCounter = 0;
    @Override
    public void act(float delta) {
        super.act(delta);

        // Consumed once per arrival: the list is rebuilt and the slot cleared so later frames skip
        // the rebuild.
        if(wifiListUpdated != null){
            createList(wifiListUpdated);
            wifiListUpdated = null;
        }

        // Example: starting at 0.2 with 0.016 s frames, the counter reaches zero or below on the
        // 13th frame and the overlay is hidden.
        if(hideCounter > 0){
            hideCounter -= delta;
            if(hideCounter <= 0){
                setVisible(false);
            }
        }

    }

    @Override
    public void onWiFiScan(List<ScanResult> wifiList) {
        android.util.Log.d("Educar wifi", "onWiFiScan " + wifiList.size());
        wifiListUpdated = wifiList;
    }

    /**
     * Connected buttons are added straight to menuGroup, so clearing its children is what removes
     * the old one; the fixed children are then re-added in their build order, which keeps their
     * drawing order.
     */
    private void clearAll(){
        connections.clear();
        menuGroup.clearChildren();
        menuGroup.addActor(menuBg);
        menuGroup.addActor(menuLine);
        menuGroup.addActor(connectionsScroll);
        menuGroup.addActor(menuLineBottom);
        menuGroup.addActor(title);
        menuGroup.addActor(connectedToLabel);
        menuGroup.addActor(refreshBtn);
    }

    /**
     * Resets the layout to the no-connection state before looping, so each rebuild starts from the
     * full scroll height and a hidden label.
     */
    private void createList(List<ScanResult> wifiList){
        clearAll();
        refreshBtn.setVisible(false);
        connectionsScroll.setHeight(scrollHeight);
        menuLine.setY(connectionsScroll.getY() + scrollHeight);
        connectedToLabel.setVisible(false);

        // While shown, every rebuild requests another scan, so the list keeps refreshing as long
        // as the overlay is visible.
        if(isVisible())
            WifiScanReceiver.scan();

        // A null list leaves the menu cleared and empty, with the refresh button hidden.
        if(wifiList == null) return;

        //Traemos la información sobre la red a la que está conectada el dispositivo
        WifiInfo info = WifiScanReceiver.getCurrentWifiInfo();
        Iterator<WifiBtn> itr;
        boolean skipThis;

        ArrayList<WifiBtn> connectionButtons = new ArrayList<>();

        for(ScanResult sr : wifiList){
            skipThis = false;

            //Skip si es red escondida
            if(sr.SSID.isEmpty())continue;

            //Buscar en la lista de botones si ya tenemos uno a esta red y comparar los niveles de señal
            itr = connectionButtons.iterator();

            // A weaker earlier button is detached from the list but kept in connectionButtons, so
            // later duplicates are still compared with it. Example: SSID at -70 then -50 replaces
            // the first; -50 then -70 skips the second; equal levels keep the first.
            while(itr.hasNext()){
                WifiBtn b = itr.next();
                if(b.info.SSID.equals(sr.SSID)){
                    if(b.info.level < sr.level){
                        b.remove();
                    }else{
                        skipThis = true;
                    }
                }
            }

            //Ir al siguiente (Ignorar la red si ya es otra con mayor señal)
            if(skipThis) continue;

            //Crear el botón para la red
            WifiBtn btn = new WifiBtn(sr);

            try {
                // A networkId of -1 means no network is associated. Android's getSSID returns the
                // name in double quotes when it decodes as UTF-8, so both the bare and quoted
                // forms are matched.
                if (info != null && info.getSSID() != null && info.getNetworkId() != -1 && (info.getSSID().equals(sr.SSID) || info.getSSID().equals("\"" + sr.SSID + "\""))) {
                    //Conectado a esta red
                    connectionsScroll.setHeight(scrollHeightSmall);
                    // Top line moves to 44 + 210 = 254, and the connected button is placed 10 px
                    // above it, at 264.
                    menuLine.setY(connectionsScroll.getY() + scrollHeightSmall);

                    btn.setConnected(true);
                    currentConnection = btn;
                    menuGroup.addActor(btn);
                    btn.setPosition((int) ((menuGroup.getWidth() - btn.getWidth()) / 2), (int) (menuLine.getY() + 10));

                    connectedToLabel.setVisible(true);

                } else {
                    //No está conectado a esta red
                    connections.addActor(btn);
                    //Guardar el botón para comparar redes repetidas
                    connectionButtons.add(btn);

                    // Any security string other than "OPEN", compared case-insensitively, gets a
                    // lock; the connected button never reaches this branch.
                    if (!Utils.getScanResultSecurity(sr).equalsIgnoreCase("OPEN")) {
                        btn.setSecured(true);
                    }
                }
            } catch (Exception e) {
                // A failure only logs a warning; the loop goes on and the button still gets its
                // click listener.
                Log.warning(e);
            }

            // Every button gets this listener, but showPopup returns at once for the connected
            // one.
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    showPopup(btn);
                }
            });

        }

        // Tests the raw scan size, so a list holding only hidden networks shows no buttons and
        // still no refresh button.
        if(wifiList.size() == 0 && WifiUtil.isOnline()){
            refreshBtn.setVisible(true);
        }

    }

    /**
     * A second call during the close animation is ignored. With the popup open, it slides to the
     * right edge and shrinks to 10% over 0.2 s, and act finishes the hide; otherwise the overlay
     * hides at once.
     */
    public void hide() {
        if (hideCounter > 0) return;

        KeyboardUtil.setKeyboardVisible(false);

        if (popup != null && popup.isVisible()) {
            menuGroup.setVisible(false);
            popup.addAction(Actions.moveTo(Utils.screenWidth(), 0, 0.2f));
            popup.addAction(Actions.scaleTo(0.1f, 0.1f, 0.2f));
            hideCounter = 0.2f;
        } else {
            setVisible(false);
        }
    }

    private WifiConnectionPopup popup;

    /**
     * One tappable row per network: backgrounds for idle, pressed and connected states, a signal
     * icon and an optional lock.
     */
    public class WifiBtn extends Group{
        private Image connectedBg;
        private Image idleBg;
        private Image selectedBg;
        private Image levelIcon;
        private Image secureIcon;
        public ScanResult info = null;
        public boolean current = false;


        /**
         * setConnected(false) builds the backgrounds and label before levelIcon exists, which is
         * why only its connected branch touches levelIcon.
         */
        public WifiBtn(ScanResult sr){
            info = sr;
            setConnected(false);

            addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Claims the touch only for non-connected rows, so touchUp, which clears the
                    // highlight, is only delivered to rows that showed it.
                    if(!current){
                        selectedBg.setVisible(true);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    selectedBg.setVisible(false);
                }
            });

            // Signal bands in dBm: above -60 is the strongest icon, above -80 the middle one,
            // anything else the weakest. Example: -60 falls in the middle band and -80 in the
            // weakest.
            if(sr.level > -60){
                levelIcon = Assets.getImage("wifi/wifi_level_a");
            }else{
                if(sr.level > -80){
                    levelIcon = Assets.getImage("wifi/wifi_level_b");
                }else{
                    levelIcon = Assets.getImage("wifi/wifi_level_c");
                }
            }

            addActor(levelIcon);
            // Right-aligned 2 px inside the idle background and centred vertically, in whole
            // pixels.
            levelIcon.setPosition((int)(idleBg.getWidth() - levelIcon.getWidth() - 2), (int)((getHeight() - levelIcon.getHeight()) / 2));
        }

        /**
         * The lock image is created and added once, then only shown or hidden; the signal icon
         * shifts left by the lock's width while the lock is visible.
         */
        public void setSecured(boolean secured){
            if (secured) {
                if (secureIcon == null) {
                    secureIcon = Assets.getImage("wifi/wifi_lock");
                    addActor(secureIcon);
                    secureIcon.setPosition((int)(idleBg.getWidth() - secureIcon.getWidth() - 2), (int)((getHeight() - secureIcon.getHeight()) / 2));
                }else{
                    secureIcon.setVisible(true);
                }
            }else{
                if (secureIcon != null){
                    secureIcon.setVisible(false);
                }
            }

            if (secureIcon != null && secureIcon.isVisible()) {
                levelIcon.setPosition((int) (idleBg.getWidth() - levelIcon.getWidth() - 2 - secureIcon.getWidth()), (int) ((getHeight() - levelIcon.getHeight()) / 2));
            } else {
                levelIcon.setPosition((int) (idleBg.getWidth() - levelIcon.getWidth() - 2), (int) ((getHeight() - levelIcon.getHeight()) / 2));
            }
        }

        /**
         * Rebuilds every child from scratch; clearChildren also detaches the signal icon, which
         * only the connected branch re-adds, at 7 px from the edge.
         */
        public void setConnected(boolean connected){
            current = connected;
            clearChildren();

            idleBg = Assets.getImage("wifi/wifi_tag_offline");
            addActor(idleBg);
            idleBg.setY(-2);

            connectedBg = Assets.getImage("wifi/wifi_tag_connected");
            addActor(connectedBg);
            connectedBg.setY(-2);
            connectedBg.setVisible(false);
            connectedBg.setColor(1,1,1,0.6f);

            selectedBg = Assets.getImage("wifi/wifi_tag_offline_feedback");
            addActor(selectedBg);
            selectedBg.setY(-2);
            selectedBg.setVisible(false);

            // Backgrounds sit 2 px below the origin and the height is 4 px less, so each image
            // spills 2 px past the top and bottom; a 60 px tag gives a 56 px row.
            setSize(idleBg.getWidth(), idleBg.getHeight() - 4);
            KbLabel label;
            if(connected){
                connectedBg.setVisible(true);
                label = new KbLabel(info.SSID, new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
                levelIcon.setPosition((int)(connectedBg.getWidth() - levelIcon.getWidth() - 7), (int)((getHeight() - levelIcon.getHeight()) / 2));
                addActor(levelIcon);
            }else{
                label = new KbLabel(info.SSID, new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.WHITE));
            }
            // Placeholder for an empty SSID; createList already skips those, so this only appears
            // for buttons built elsewhere.
            if(info.SSID.isEmpty()){
                label.setText("Red oculta");
            }
            addActor(label);
            label.setPosition(15, (int)((getHeight() - label.getGlyphLayout().height) / 2 - 5));
            // Caps the label at the row width minus 100 px, with "..." as the overflow marker,
            // leaving room for the icons on the right.
            label.setMaxWidth(getWidth() - 100, Align.center, "...");

        }

    }

}
