/*
 * KidNavigationBar builds the bottom bar of the child screen: a touch-absorbing background,
 * slide-in audio player and recorder panels, a Wi-Fi network list, and the buttons. Buttons are
 * placed in a centre slot, a left group and a right group, with separators between them. Clicks
 * either delegate to static handlers (NavigationHandler, AudioHandler, ExternalAppsHandler) or
 * toggle the local panels. onNavigation keeps the bar in step with the current screen and section:
 * it refreshes the Wi-Fi button and the home highlight, and hides the audio panels. backPressed
 * lets the owner close the Wi-Fi list before acting on the back key itself.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import android.content.ActivityNotFoundException;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Date;

import net.welrora.os.mobile.android.business.components.Browser;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.audio.AudioPlayer;
import net.welrora.os.mobile.android.presentation.components.audio.AudioRecorder;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarBase;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.screens.KidScreen;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.kid.KidContentsSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.WifiList;

public class KidNavigationBar extends NavigationBarBase {

    private NavigationBarItemBase batteryIcon;
    private WifiButton wifiBtn;
    private BrowserButton browserBtn;
    private NavigationBarItemBase parentalBtn;
    private NavigationBarItemBase cameraBtn;
    /**
     * This is the NavigationBarButton of this package (four-actor constructor). searchBtn,
     * cameraBtn and parentalBtn use the one in the parent package.
     */
    private NavigationBarButton homeBtn;
    private net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarButton searchBtn;
    private NavigationBarItemBase playerBtn;
    private NavigationBarItemBase recorderBtn;
    private AudioPlayer audioPlayer;
    private AudioRecorder audioRecorder;
    private WifiList wifiList = null;
    private DownloadWatcherButton downloadBtn;

    public KidNavigationBar(ScreenBase screen){

        // The bar spans the full screen width at a fixed height of 67.
        super(Utils.screenWidth(), 67, screen);

        Image background = Assets.getImage("footer/background");
        // The background overhangs 100 units on each side so it covers the edges at any width.
        background.setBounds(-100,0,getWidth()+200,background.getHeight());
        background.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Returning true claims the touch, so presses on empty bar areas do not fall
                // through to actors behind the bar.
                return true;
            }
        });

        audioPlayer = new AudioPlayer();
        // The player and recorder are added before the background. Within this group, the
        // background is therefore drawn over them while they are in their hidden position.
        addActor(audioPlayer);
        audioPlayer.setHidePosition(new Vector2(0,-45));
        audioPlayer.setVisiblePosition(new Vector2(0, 49));
        audioPlayer.setPlayerVisible(false);
        audioPlayer.setWidth(Utils.screenWidth());

        audioRecorder = new AudioRecorder(){
            @Override
            protected void showScreenMessage(String message) {
                super.showScreenMessage(message);
                // Recorder messages are also shown through the owning screen's info message.
                screen.showInfoMessage(message);
            }
        };
        addActor(audioRecorder);
        audioRecorder.setHidePosition(new Vector2(0,-45));
        audioRecorder.setVisiblePosition(new Vector2(0, 49));
        audioRecorder.setRecorderVisible(false);

        //Crear y preparar wifiList.
        wifiList = new WifiList();
        // The stage origin is converted into this group's local coordinates once, at construction
        // time, and used as the list's position.
        Vector2 pos = stageToLocalCoordinates(new Vector2());
        wifiList.setPosition(pos.x, pos.y);
        wifiList.setVisible(false);

        batteryIcon = new BatteryStatus();

        batteryIcon.addListener(new InputListener(){
            long time = 0;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                time = new Date().getTime();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                long newTime = new Date().getTime();

                // Holding the battery icon for more than 3000 ms between touch down and touch up
                // opens the screen's stats. Shorter presses do nothing.
                if(newTime-time>3000){
                    screen.showStats();
                }
            }
        });

        //region" Home Button "

        homeBtn = new NavigationBarButton(new Button(Assets.getSpriteDrawable("footer/options/categories_selected_menu"),Assets.getSpriteDrawable("footer/options/categories_selected_menu")),
                null,
                null,
                null){
            @Override
            protected void onClick() {
                NavigationHandler.gotoSection("CATEGORIES");
            }
        };

        //endregion

        //region" Player Button "

        playerBtn = new AudioPlayerButton() {
            @Override
            protected void onClick() {
                audioPlayerBtnClick();
            }
        };

        //endregion

        //region" Recorder Button "

        recorderBtn = new AudioRecorderButton() {
            @Override
            protected void onClick() {
                audioRecorderBtnClick();
            }
        };

        //endregion

        cameraBtn = new net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarButton(Assets.getSpriteDrawable("footer/options/camera_icon"), Assets.getSpriteDrawable("footer/options/camera_icon_select")){
            @Override
            protected void onClick() {
                onCameraClick();
            }
        };

        //region" Browser Button "

        browserBtn = new BrowserButton(){
            @Override
            protected void onClick() {
                try {

                    // The browser opens only when it is enabled, Wi-Fi is on and the device is
                    // online. Otherwise the click is silently ignored. The downloads flag is set
                    // before launching the browser.
                    if(Browser.isEnabled()&& WifiUtil.isWifiEnabled() && Utils.isOnline()){
                        KidContentsSection.updateDownloads.set(true);
                        ExternalAppsHandler.runBrowser("http://www.argentina.gob.ar/educacion");
                    }

                } catch (ActivityNotFoundException e){
                    screen.showErrorMessage("No se ha encontrado la aplicación 'navegador de internet'.");
                    Log.error("No se ha encontrado el Navegador.", e);
                } catch (Exception e) {
                    screen.showErrorMessage("Ha ocurrido un error al abrir el navegador de internet.");
                    Log.error("No se ha podido abrir Navegador.", e);
                }
            }
        };

        //endregion

        searchBtn = new net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarButton(Assets.getSpriteDrawable("footer/options/search_icon"), Assets.getSpriteDrawable("footer/options/search_icon_select")){
            @Override
            protected void onClick() {
                onSearchClick();
            }
        };

        //region" WiFi Button "

        wifiBtn = new WifiButton(){
            @Override
            protected void onClick() {
                try {
                    // With Wi-Fi off, the click does nothing.
                    if(WifiUtil.isWifiEnabled()){
                        showWifiList();
                    }
                } catch (Exception e) {
                    Log.error("No se ha podido listar las redes WiFi.", e);
                }
            }
        };

        //endregion

        //region" Parental Button "

        parentalBtn = new net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarButton(Assets.getSpriteDrawable("footer/options/password_icon"), Assets.getSpriteDrawable("footer/options/password_icon_select")){
            @Override
            protected void onClick() {
                NavigationHandler.gotoScreenSectionWithPassword("PARENT", null);
            }
        };

        //endregion

        addActor(background);

        //region" Add Items "

        addItemAtCentre(homeBtn);
        addItemAtLeft(searchBtn);
        addItemAtLeft(GetSeparator());
        addItemAtLeft(browserBtn);
        addItemAtLeft(GetSeparator());
        addItemAtLeft(cameraBtn);
        addItemAtLeft(GetSeparator());
        addItemAtLeft(recorderBtn);
        addItemAtLeft(GetSeparator());
        addItemAtLeft(playerBtn);

        addItemAtRigth(batteryIcon);
        addItemAtRigth(GetSeparator());
        addItemAtRigth(wifiBtn);
        addItemAtRigth(GetSeparator());
        addItemAtRigth(parentalBtn);
        addItemAtRigth(GetSeparator());
        // Called once after all items are registered, so positions are computed from the final
        // left, right and centre lists.
        updateLayout();

        //endregion

        addActor(wifiList);

        //Inhabilitar Botón Navegador si el Wifi está desactivado
        try {
            // Sets the initial enabled state. onNavigation later refreshes only the Wi-Fi button,
            // not the browser button.
            wifiBtn.setEnabled(WifiUtil.isWifiEnabled());
            browserBtn.setEnabled(WifiUtil.isWifiEnabled() && Browser.isEnabled().booleanValue());
        } catch (Exception e) {
            Log.error("Ocurrio un error habilitar/deshabilitar los botones de WiFi y/o Navegador.",e);
        }
    }

    private Image GetSeparator() {
        return Assets.getImage("footer/options/separador");
    }

    public void onCameraClick() {
        NavigationHandler.gotoSection("CAMARA");
    }

    private void onSearchClick() {
        // Search works only on the child screen. On any other screen the click is ignored.
        if(screen instanceof KidScreen){
            ((KidScreen)screen).showSearchPopup();
        }
    }

    /**
     * Ante la pulsación del botón atrás, evalúa si tiene que cerrar la lista de WiFi.
     * @return true si se cerró la lista de WiFi
     */
    public boolean backPressed(){
        // Returns true only when a visible list was hidden, so the caller knows the back press was
        // consumed.
        if(wifiList!=null && wifiList.isVisible()){
            wifiList.hide();
            return true;
        }
        return false;
    }

    private void showWifiList() {
        wifiList.start();
    }

    private void audioPlayerBtnClick() {

        // There are three cases. A visible player is hidden. A hidden player is shown while audio
        // is playing. Otherwise the bar navigates to the music contents with no transition.
        if(audioPlayer.isPlayerVisible()){
            AudioHandler.hidePlayer();
        }else{
            if(AudioHandler.isPlaying()){
                AudioHandler.showPlayer();
            }else{
                NavigationHandler.gotoSection("KID_CONTENT",new Object[]{"music"}, SectionTransitions.NONE);
            }
        }
    }

    public void audioRecorderBtnClick(){

        // Outside the recordings section, the click navigates there. Inside it, the click toggles
        // the recorder panel.
        if(NavigationHandler.getCurrentSectionKey().equals("GRABACIONES")){
            if(audioRecorder.isRecorderVisible()){
                AudioHandler.hideRecorder();
            }else{
                AudioHandler.showRecorder();
            }
        }else{
            NavigationHandler.gotoSection("GRABACIONES");
        }
    }

    @Override
    public void onNavigation(String screenKey, String sectionKey) {

        try {
            // The Wi-Fi button's enabled state is re-checked on every navigation, whatever the
            // keys.
            wifiBtn.setEnabled(WifiUtil.isWifiEnabled());
        } catch (Exception e) {
            Log.error("No se ha podido habilitar/deshabilitar el botón de redes WiFi.",e);
        }

        // Home highlighting and panel hiding apply only when both keys are present and the screen
        // is the child screen. The home button is selected only on the categories section, and
        // both audio panels are hidden on every such navigation.
        if(screenKey!=null && sectionKey!=null){
            if(screenKey.equals("KID")){
                if(sectionKey.equals("CATEGORIES")){
                    homeBtn.selected();
                }else{
                    homeBtn.unselected();
                }
                AudioHandler.hidePlayer();
                AudioHandler.hideRecorder();
            }
        }
    }
}
