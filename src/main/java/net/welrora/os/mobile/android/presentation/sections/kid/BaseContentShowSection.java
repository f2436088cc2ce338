/*
 * Shows content icons for files, library items and applications in typed lists inside one scroll
 * pane, opens or launches them on tap, starts store downloads, and offers a delete mode for files.
 * A subclass calls initializeList to build the scroll pane, then clearContents to create empty
 * lists in contentListsOrder, then fills them through addIcon, listAppIcons or createStoreLibrary;
 * iconsHash keeps one icon per unique id across all lists. Delete-mode actors are built on the
 * first act(), so initializeList must run before that. Wi-Fi changes refresh the connection state
 * of every shown icon.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import android.content.ActivityNotFoundException;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryStoreManager;
import net.welrora.os.mobile.android.business.entities.Category;
import net.welrora.os.mobile.android.business.entities.base.CategoryBase;
import net.welrora.os.mobile.android.business.entities.base.IApplication;
import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.business.entities.base.LibraryType;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.common.utils.wifi.IWifiChangeListener;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.PlayerNotExpecifiedExeption;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.LibraryIconsFactory;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BaseFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.BaseLibraryIcon;
import net.welrora.os.mobile.android.presentation.components.lists.ContentHorizontalGroup;
import net.welrora.os.mobile.android.presentation.components.lists.ContentVerticalGroup;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.FilesOpenHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.popups.DeleteConfirmationPopup;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;

import org.apache.commons.io.FilenameUtils;

public abstract class BaseContentShowSection extends SectionBase implements IWifiChangeListener {

    /**
     * Created by initializeList and null until then; clearContents, initDeleteMode and the
     * animation methods all dereference it.
     */
    protected ScrollPane contentsScrollPane = null;
    /**
     * A VerticalGroup or HorizontalGroup depending on verticalScroll. Each content list is added
     * to it as a child, so lists appear in the order they were created.
     */
    protected Group contentListsContainer;
    /**
     * White overlay at 0.9 alpha laid over the header during delete mode; its touchDown listener
     * claims every touch so the header can't be used. Stays null when getHeader() returns null,
     * which is why every use is null-checked.
     */
    protected Image headerAlpha;
    protected Button exitDeleteModeBtn;
    protected KbLabel deleteModeTitle;
    /**
     * One list per content type key for the vertical layout; only the map that matches
     * verticalScroll is filled and read, and the other stays empty.
     */
    protected HashMap<String, ContentVerticalGroup> vContentLists;
    protected HashMap<String, ContentHorizontalGroup> hContentLists;
    /**
     * Keys whose lists clearContents creates up front, in this order. Because the container stacks
     * children in insertion order, downloading icons show first, then failed downloads, new,
     * installed and store items. Keys used by addIcon that are not listed here get their list
     * created on demand, after all of these.
     */
    protected String[] contentListsOrder = new String[]{"downloading", "downloadError", "new", "installed", "store"};
    /**
     * When false, addIcon replaces every type key with "none", so all icons, downloading and
     * failed ones included, share one list.
     */
    protected boolean useContentSeparations = true;
    /**
     * Set by initializeList; selects between the vertical and horizontal maps in every method that
     * touches the lists.
     */
    protected boolean verticalScroll = true;
    /**
     * Columns per vertical list; rowsCount below plays the same role for horizontal lists.
     */
    protected int columnsCount = 4;
    protected int rowsCount = 1;

    /**
     * Maps each icon's unique id to the icon so addIcon can ignore duplicates. clearContents
     * empties it; removeIcon does not, so an icon removed that way is skipped by addIcon until the
     * next clearContents.
     */
    private HashMap<Integer, BaseIcon> iconsHash;
    protected DeleteConfirmationPopup deletePopup;
    /**
     * True from onDeleteFiles until onExitDeleteMode; while set, createStoreLibrary returns at
     * once without adding anything.
     */
    protected boolean onDeleteMode = false;

    /**
     * May return null; the header overlay is then never created.
     */
    public abstract Actor getHeader();
    public abstract void updateContents();


    /**
     * Registers this section with WifiChangeReceiver so onWiFiChange runs on connection changes.
     */
    public BaseContentShowSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        vContentLists = new HashMap<String, ContentVerticalGroup>();
        hContentLists = new HashMap<String, ContentHorizontalGroup>();
        iconsHash = new HashMap<Integer, BaseIcon>();

        WifiChangeReceiver.addChangeListener(this);
    }

    /**
     * Guards the one-time lazy setup in act().
     */
    private boolean deleteInitialized = false;

    @Override
    public void act(float delta) {
        // Delete-mode actors are built on the first frame rather than in the constructor because
        // they need getHeader() and contentsScrollPane, and contentsScrollPane is still null while
        // the constructor runs.
        super.act(delta);

        if(!deleteInitialized) {
            initDeleteMode();
        }
    }

    /**
     * Builds the header overlay, the close button, the title and the confirmation popup, all
     * hidden until onDeleteFiles. Precondition: initializeList has run, because the popup is sized
     * from contentsScrollPane; a call before that throws a NullPointerException.
     */
    public void initDeleteMode() {

        // Set before anything is built, so act() never calls this again, even if a step below
        // throws.
        deleteInitialized = true;

        if(getHeader() != null) {
            headerAlpha = Assets.getImage("backgrounds/white");
            // Copies the header's bounds as they are now; onDeleteFiles copies them again before
            // showing, in case the header has moved or resized.
            headerAlpha.setBounds(getHeader().getX(), getHeader().getY(), getHeader().getWidth(), getHeader().getHeight());
            addActor(headerAlpha);
            headerAlpha.setColor(1f, 1f, 1f, 0.9f);
            // Returning true from touchDown claims the touch, so taps on the overlay never reach
            // the header actors beneath it.
            headerAlpha.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            headerAlpha.setVisible(false);
        }


        exitDeleteModeBtn = new Button(Assets.getSpriteDrawable("common/close_button"));
        // Top-right corner with a 10 pixel margin: an 800 by 600 section and a 64 by 64 button
        // give position (726, 526).
        exitDeleteModeBtn.setPosition(getWidth() - exitDeleteModeBtn.getWidth() - 10, getHeight() - exitDeleteModeBtn.getHeight() - 10);
        exitDeleteModeBtn.setVisible(false);
        addActor(exitDeleteModeBtn);
        exitDeleteModeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onExitDeleteMode();
            }
        });

        // Starts with empty text and is shown only while delete mode is on.
        deleteModeTitle = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.RED));
        addActor(deleteModeTitle);
        // Placed at the left margin, 60 pixels above the close button's bottom edge.
        deleteModeTitle.setPosition(20, exitDeleteModeBtn.getY() + 60);
        deleteModeTitle.setVisible(false);


        // The popup covers exactly the scroll pane area. On confirm it hands the chosen icon to
        // the subclass's onDeleteElement; IOException, NonInitializedException and SQLException
        // are printed and swallowed, so a failed delete leaves the section in delete mode with no
        // message shown.
        deletePopup = new DeleteConfirmationPopup(contentsScrollPane.getX(), contentsScrollPane.getY(), contentsScrollPane.getWidth(), contentsScrollPane.getHeight()) {
            @Override
            protected void OnConfirm(BaseIcon element) {
                try {
                    onDeleteElement(element);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NonInitializedException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void OnCancel(BaseIcon element) {

            }
        };

        // Added last, so it draws above the overlay, the close button and the title.
        addActor(deletePopup);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Performs the actual removal once the user confirms in the popup; the three declared
     * exceptions are caught by the popup's OnConfirm.
     */
    protected abstract void onDeleteElement(BaseIcon element) throws IOException, NonInitializedException, SQLException;

    /**
     * Enters delete mode: hides the audio player and recorder, reveals delete buttons on eligible
     * file icons, then shows the overlay, close button, title and the screen's navigation bar
     * overlay. Icons that are not BaseFileIcon get no delete button. exitDeleteModeBtn and
     * deleteModeTitle are used without null checks, so initDeleteMode must already have run.
     */
    protected void onDeleteFiles() {
        onDeleteMode = true;

        AudioHandler.hidePlayer();
        AudioHandler.hideRecorder();

        // Collects icons from every list of the active layout only.
        ArrayList<Actor> cont = getIcons();

        for(Actor icon:cont) {
            if(icon instanceof BaseFileIcon) {
                BaseFileIcon fileIcon = (BaseFileIcon)icon;

                // Only files and empty directories can be deleted
                if(!fileIcon.isDirectory() || fileIcon.getFile().list().length == 0) {
                    fileIcon.showDeleteBtn();
                }
            }
        }

        if(headerAlpha != null) {
            // Re-syncs the overlay to the header's current bounds before showing it.
            headerAlpha.setBounds(getHeader().getX(), getHeader().getY(), getHeader().getWidth(), getHeader().getHeight());
            headerAlpha.setVisible(true);
        }
        exitDeleteModeBtn.setVisible(true);
        deleteModeTitle.setVisible(true);
        screen.showNavigationBarAlpha();
    }

    /**
     * Undoes onDeleteFiles: hides every delete button, the delete-mode actors and the navigation
     * bar overlay, and closes the popup in case a confirmation was still open.
     */
    protected void onExitDeleteMode() {
        onDeleteMode = false;
        ArrayList<Actor> cont = getIcons();

        for(Actor c:cont) {
            if(c instanceof BaseFileIcon)
                ((BaseFileIcon)c).hideDeleteBtn();
        }

        // Checked after the delete buttons are hidden: if deletions emptied every list, the
        // subclass shows its empty-state message.
        if(cont.size() == 0) {
            showNoContentsMessage();
        }

        if(headerAlpha != null) headerAlpha.setVisible(false);
        exitDeleteModeBtn.setVisible(false);
        deleteModeTitle.setVisible(false);
        screen.hideNavigationBarAlpha();
        deletePopup.hide();
    }

    /**
     * Al pulsar en el botón de borrar un fichero
     */
    protected void onDeleteFile(BaseFileIcon icon) {
        // Only opens the confirmation; nothing is deleted unless the user confirms, which routes
        // to onDeleteElement.
        deletePopup.show(icon);
    }

    /**
     * Al hacer click sobre un fichero.
     */
    protected void onFileOpen(File file) {
        // Opens a single file with no accompanying file list and playOriginal set to false.
        onFileOpen(file, null, false);
    }

    /**
     * Hands the file, an optional file list and the playOriginal flag to FilesOpenHandler. The two
     * caught exceptions become error messages built from the file's extension; for example,
     * "song.mp3" gives "mp3". Any other exception propagates to the caller.
     */
    protected void onFileOpen(File file, List<File> files, boolean playOriginal) {
        try
        {
            FilesOpenHandler.open(file, files, playOriginal);
        }
        catch (android.content.ActivityNotFoundException e) {
            screen.showErrorMessage("No tienes ninguna aplicación instalada para abrirlo. " + " (No se encontró " + FilesOpenHandler.getPackageForExtension(new FileHandle(file).extension()));
        }
        catch(PlayerNotExpecifiedExeption exeption) {
            screen.showErrorMessage("No tienes ningún reproductor instalado para abrirlo. " +  " (Player no especificado para " + new FileHandle(file).extension() + ")");
        }
    }

    /**
     * Al hacer click sobre un item de biblioteca local.
     */
    protected void onLocalLibraryIconClick(final BaseLibraryIcon icon) {
        // Hides the keyboard, then clears the icon's new flag, logs the access and records the
        // last execution time before opening; a failure to record is only logged as a warning and
        // does not stop the open. If the icon holds no library, an error is logged and nothing
        // opens.
        KeyboardUtil.setKeyboardVisible(false);
        ILibrary item = icon.getLibrary();
        if(item != null) {
            icon.setNew(false);
            Log.resource(item.getKey(), item.getTitle(), Log.ResourceType.LIBRARY);

            try
            {
                new LibraryManager().updateLastExecution((Library) item);
            } catch (NonInitializedException e) {
                Log.warning(e);
            } catch (IOException e) {
                Log.warning(e);
            } catch (SQLException e) {
                Log.warning(e);
            }
        }
        else {
            Log.error("item is null at BaseContentShowSection.onLocalLibraryIconClick()");
            return;
        }


        try
        {
            FilesOpenHandler.open(item);
            // Runs only after a successful open, so the list is rebuilt only when the item
            // actually opened.
            updateContents();
        }
        catch (android.content.ActivityNotFoundException e) {
            // Both error paths name the extension of the item's URL; for example, a URL ending in
            // "story.pdf" gives "pdf".
            File f = new File(item.getUrl());
            screen.showErrorMessage("No tienes ninguna aplicación instalada para abrirlo. " + " (No se encontró " + FilesOpenHandler.getPackageForExtension(FilenameUtils.getExtension(f.getName())));
        }
        catch(PlayerNotExpecifiedExeption exeption) {
            File f = new File(item.getUrl());
            screen.showErrorMessage("No tienes ningún reproductor instalado para abrirlo. " +  " (Player no especificado para " + FilenameUtils.getExtension(f.getName()) + ")");
        }
    }

    /**
     * Al hacer click sobre una icono de aplicación.
     */
    protected void onLocalApplicationClick(final BaseAppIcon icon) {
        // Records the launch (new flag, log, last execution) when the icon holds an application,
        // then launches by package name even when it does not.
        KeyboardUtil.setKeyboardVisible(false);
        IApplication item = icon.getApplication();
        if(item != null) {
            icon.setNew(false);
            Log.resource(item.getKey(), item.getTitle(), Log.ResourceType.APPLICATION);
            try
            {
                new ApplicationsManager().updateLastExecution((Application) item);
            } catch (NonInitializedException e) {
                Log.warning(e);
            } catch (IOException e) {
                Log.warning(e);
            } catch (SQLException e) {
                Log.warning(e);
            }
        }
        try {
            ExternalAppsHandler.runAppByPackageName(icon.getPackageName());
        } catch (Exception e) {
            // A failed launch is explained differently while the store manager reports this
            // package as still installing; in that case the icon is also marked as downloaded.
            if(new ApplicationsStoreManager().isInstallingApp(icon.getPackageName())) {
                String title = icon.getApplication().getTitle();
                // Titles longer than 15 characters are cut to their first 12 plus "...", so a
                // 20-character title becomes 15 characters.
                if (title.length() > 15) {
                    title = title.substring(0, 12) + "...";
                }
                screen.showErrorMessage("La aplicación " + title  + " se está instalando." + " \nInténtalo en otro momento.");
                icon.setDownloaded(true);
            }
            else {
                screen.showErrorMessage("No es posible ejecutar la aplicación.");
            }
            Log.error(e);
        }

    }

    /**
     * Al hacer cliick sobre un icono de aplicación de "mis apps".
     */
    protected void onMyApplicationClick(final BaseAppIcon icon) {
        // Launches directly with no last-execution bookkeeping; any failure shows a generic
        // message and is not logged.
        KeyboardUtil.setKeyboardVisible(false);

        try {
            ExternalAppsHandler.runAppByPackageName(icon.getPackageName());
        } catch (Exception e) {
            screen.showErrorMessage("No es posible ejecutar la aplicación.");
        }
    }

    /**
     * Al hacer click sobre un icono de biblioteca de la tienda.
     */
    protected void onStoreLibraryIconClick(final BaseLibraryIcon icon) {
        // Taps during a download are ignored. A downloaded item is looked up in local storage and
        // opened like a local library item. Otherwise a download starts, provided Wi-Fi reports
        // CONNECTED and InstallManager.canInstall(true) allows it; each refusal shows a short info
        // message. Any exception, including one from the storage lookups, is logged by the outer
        // catch, and the tap does nothing else.
        KeyboardUtil.setKeyboardVisible(false);

        if(icon.isDownloading())
            return;


        try {
            if(icon.isDownloaded()) {

                // Re-read from Storage by key because the icon may hold a StoreLibrary, while
                // updateLastExecution takes the stored Library.
                ILibrary item = Storage.Library().get(icon.getLibrary().getKey());
                new LibraryManager().updateLastExecution((Library) item);
                icon.setNew(false);

                Log.resource(item.getKey(), item.getTitle(), Log.ResourceType.LIBRARY);

                try
                {
                    FilesOpenHandler.open(item);
                    updateContents();
                }
                catch (android.content.ActivityNotFoundException e) {
                    File f = new File(item.getUrl());
                    screen.showErrorMessage("No tienes ninguna aplicación instalada para abrirlo. " + "  (No se encontró " + FilesOpenHandler.getPackageForExtension(FilenameUtils.getExtension(f.getName())));
                }
                catch(PlayerNotExpecifiedExeption exeption) {
                    File f = new File(item.getUrl());
                    screen.showErrorMessage("No tienes ningún reproductor instalado para abrirlo. " +  "  (Player no especificado para " + FilenameUtils.getExtension(f.getName()) + ")");
                }
            }
            else {
                if(WifiChangeReceiver.getState() != WifiChangeReceiver.ConnectionState.CONNECTED) {
                    screen.showInfoMessage("Se necesita conexión a Internet.", 1);
                }
                else if(!InstallManager.canInstall(true)) {
                    screen.showInfoMessage("Ya tienes otra descarga en curso.", 1);
                }

                else {
                    LibraryStoreManager storeManager = new LibraryStoreManager();
                    // Order matters: the bar gets the store manager, install receives the bar, and
                    // only once a request exists is it handed back to the bar as its download
                    // task.
                    icon.getDownloadProgressBar().setStoreManager(storeManager);
                    StoreLibrary storeLibraryItem;
                    if(icon.getLibrary() instanceof StoreLibrary) {
                        storeLibraryItem = (StoreLibrary)icon.getLibrary();
                    }
                    else {
                        storeLibraryItem = storeManager.getByKey(icon.getLibrary().getKey());
                    }

                    InstallBaseRequest currentInstall = storeManager.install(storeLibraryItem, true, icon.getDownloadProgressBar());

                    // install may return null; then no callback or bar is attached and the user is
                    // told the download can't start now.
                    if(currentInstall == null) {
                        screen.showInfoMessage("No se puede descargar en este momento.", 1);
                        return;
                    }
                    currentInstall.addListener(getLibraryInstallCallback());
                    icon.getDownloadProgressBar().setDownloadTask(currentInstall);

                    // The originating section key is stored on the request, together with type and
                    // category entries that vary by section, as below.
                    currentInstall.setData("section", NavigationHandler.getCurrentSectionKey());
                    if(NavigationHandler.getCurrentSectionKey().equals("KID_CONTENT")) {
                        currentInstall.setData("type", "library");
                    }
                    else if(NavigationHandler.getCurrentSectionKey().equals("CATEGORY_CONTENT")) {
                        // Inside a category, the current category type and key from CategoryState
                        // are stored, and the type entry follows the library type; BOOK stores the
                        // full type string instead of a fixed word.
                        currentInstall.setData("categoryType", CategoryState.getCurrentCategoryType());
                        currentInstall.setData("categoryKey", CategoryState.getCurrentCategory());

                        if(icon.getLibrary().getType() == LibraryType.VIDEO) {
                            currentInstall.setData("type", "video");
                        }
                        else if(icon.getLibrary().getType() == LibraryType.AUDIO) {
                            currentInstall.setData("type", "audio");
                        }
                        else if(icon.getLibrary().getType() == LibraryType.ACTIVITY) {
                            currentInstall.setData("type", "activity");
                        }
                        else if(icon.getLibrary().getType() == LibraryType.BOOK) {
                            currentInstall.setData("type", icon.getLibrary().getFullType());
                        }
                    }
                    else if(NavigationHandler.getCurrentSectionKey().equals("SEARCH")) {
                        // From search, the library's category that matches the current category
                        // type is looked up; if one is found, the request is relabelled as
                        // CATEGORY_CONTENT with that category, otherwise as KID_CONTENT with type
                        // "library". In this branch only VIDEO, AUDIO and ACTIVITY set a type
                        // entry.
                        Category cat = null;
                        if(icon.getLibrary() instanceof StoreLibrary) {
                            cat = ((StoreLibrary) icon.getLibrary()).getCategoryByType(CategoryState.getCurrentCategoryType());
                        }

                        else if(icon.getLibrary() instanceof Library) {
                            cat = ((Library) icon.getLibrary()).getCategoryByType(CategoryState.getCurrentCategoryType());
                        }

                        if(cat != null) {
                            currentInstall.setData("section", "CATEGORY_CONTENT");
                            currentInstall.setData("categoryType", cat.CategoryTypeKey);
                            currentInstall.setData("categoryKey", cat.Key);

                            if(icon.getLibrary().getType() == LibraryType.VIDEO) {
                                currentInstall.setData("type", "video");
                            }
                            else if(icon.getLibrary().getType() == LibraryType.AUDIO) {
                                currentInstall.setData("type", "audio");
                            }
                            else if(icon.getLibrary().getType() == LibraryType.ACTIVITY) {
                                currentInstall.setData("type", "activity");
                            }
                        }
                        else {
                            currentInstall.setData("section", "KID_CONTENT");
                            currentInstall.setData("type", "library");
                        }
                    }
                }
            }
        }
        catch (Exception e){
            Log.error(e);
        }
    }

    protected void onUpdateApplicationClick(final BaseAppIcon icon) { }

    /**
     * Al hacer click sobre un icono de aplicación de la tienda o cualquier otra aplicación no instalada.
     */
    protected void onStoreApplicationClick(final BaseAppIcon icon) {
        // Downloaded apps are launched, with the launch recorded first; a recording failure is
        // logged and the launch still goes ahead. Icons not yet downloaded either fall back to
        // onLocalApplicationClick or start a store install, subject to the same Wi-Fi and
        // single-download checks as libraries.
        KeyboardUtil.setKeyboardVisible(false);

        if(icon.isDownloading())
            return;


        if(icon.isDownloaded()) {
            try {
                icon.setNew(false);

                Application application;
                if(icon.getApplication() instanceof Application) {
                    application = (Application)icon.getApplication();
                }
                else {
                    // An icon holding a store entry is resolved to the stored Application by key,
                    // so updateLastExecution gets the local record.
                    application = Storage.Applications().get(icon.getApplication().getKey());
                }
                new ApplicationsManager().updateLastExecution(application);
                Log.resource(application.getKey(), application.getTitle(), Log.ResourceType.APPLICATION);
            } catch (Exception e) {
                Log.error(e);
            }

            try {
                ExternalAppsHandler.runAppByPackageName(icon.getPackageName());
                // Rebuilds the list only after a successful launch.
                updateContents();
            } catch (Exception e) {
                if(new ApplicationsStoreManager().isInstallingApp(icon.getPackageName())) {
                    String title = icon.getApplication().getTitle();
                    if (title.length() > 15) {
                        title = title.substring(0, 12) + "...";
                    }
                    screen.showErrorMessage("La aplicación " + title  + " se está instalando." + " \nInténtalo en otro momento.");
                    icon.setDownloaded(true);
                }
                else {
                    screen.showErrorMessage("No es posible ejecutar la aplicación.");
                }
                Log.error(e);
            }
        }
        else {
            try{

                StoreApplication storeApp;

                if(icon.getApplication() instanceof Application) {
                    ApplicationsStoreManager appsManager = new ApplicationsStoreManager();

                    // An installed app goes to the store only when it has an update, the device is
                    // online and the store manager does not mark it optional. For example, an app
                    // with an update but no connection is simply launched through
                    // onLocalApplicationClick.
                    if(!icon.hasUpdate() || !Utils.isOnline() || appsManager.isOptional((Application)icon.getApplication())){
                        onLocalApplicationClick(icon);
                        return;
                    }
                    else {
                        // Otherwise its store record is fetched by key to drive the update
                        // install.
                        storeApp = Storage.ApplicationsStore().get(icon.getApplication().getKey());
                    }
                }
                else {
                    storeApp = (StoreApplication) icon.getApplication();
                }


                // This Wi-Fi CONNECTED test, not Utils.isOnline above, decides whether the
                // download may start.
                if (WifiChangeReceiver.getState() != WifiChangeReceiver.ConnectionState.CONNECTED) {
                    screen.showInfoMessage("Se necesita conexión a Internet", 1);
                } else if(!InstallManager.canInstall(true)) {
                    screen.showInfoMessage("Ya tienes otra descarga en curso.", 1);
                }
                else {

                    ApplicationsStoreManager storeManager = new ApplicationsStoreManager();
                    icon.getDownloadProgressBar().setStoreManager(storeManager);
                    // Same order as for libraries: the bar gets the manager, install takes the
                    // bar, then the bar receives the resulting request.
                    InstallBaseRequest currentInstall = storeManager.install(storeApp, true, icon.getDownloadProgressBar());
                    icon.getDownloadProgressBar().setDownloadTask(currentInstall);

                    currentInstall.addListener(getAppInstallCallback());

                    // Request tagging: in KID_CONTENT the type is "library"; in CATEGORY_CONTENT
                    // the current category and type "apps" are stored; from SEARCH, the app's
                    // first category, when it has one, relabels the request as CATEGORY_CONTENT,
                    // otherwise the section stays SEARCH with no type entry.
                    currentInstall.setData("section", NavigationHandler.getCurrentSectionKey());
                    if(NavigationHandler.getCurrentSectionKey().equals("KID_CONTENT")) {
                        currentInstall.setData("type", "library");
                    }
                    else if(NavigationHandler.getCurrentSectionKey().equals("CATEGORY_CONTENT")) {
                        currentInstall.setData("categoryType", CategoryState.getCurrentCategoryType());
                        currentInstall.setData("categoryKey", CategoryState.getCurrentCategory());
                        currentInstall.setData("type", "apps");
                    }
                    else if(NavigationHandler.getCurrentSectionKey().equals("SEARCH")) {
                        Category cat = null;

                        if(icon.getApplication() instanceof CategoryBase && ((CategoryBase)icon.getApplication()).getCategories().size() > 0) {
                           cat = ((CategoryBase)icon.getApplication()).getCategories().get(0);
                        }

                        if(cat != null) {
                            currentInstall.setData("section", "CATEGORY_CONTENT");
                            currentInstall.setData("categoryType", cat.CategoryTypeKey);
                            currentInstall.setData("categoryKey", cat.Key);
                            currentInstall.setData("type", "apps");
                        }
                    }
                }
            }
            catch (Exception e){
                Log.error(e);
            }
        }
    }

    /**
     * Runs only while this section is visible and attached to a parent; each BaseIcon in the
     * active layout's lists refreshes its connection state, and other actors are skipped.
     */
    @Override
    public void onWiFiChange(WifiChangeReceiver.ConnectionState state) {

        if(this.isVisible() && this.hasParent()) {
            if (verticalScroll) {
                for (ContentVerticalGroup l : vContentLists.values()) {
                    for (Actor a : l.getContents()) {
                        if (a instanceof BaseIcon) {
                            ((BaseIcon) a).updateConnectionState();
                        }
                    }
                }
            } else {
                for (ContentHorizontalGroup l : hContentLists.values()) {
                    for (Actor a : l.getContents()) {
                        if (a instanceof BaseIcon) {
                            ((BaseIcon) a).updateConnectionState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders libraries: null entries first, then favourites before non-favourites, then null
     * titles first, then titles compared case-insensitively. For example, a favourite "Zoo" sorts
     * before a non-favourite "apple", and "apple" sorts before "Banana".
     */
    private class LibraryComparator implements Comparator<Library>
    {
        public int compare(Library l1, Library l2)
        {

            if(l1 == null && l2 == null)
                return 0;
            if(l1 == null)
                return -1;
            if(l2 == null)
                return 1;

            if(l1.fav != l2.fav)
            {
                if(l1.fav) return -1;
                return 1;
            }

            if(l1.Title == null && l2.Title == null)
                return 0;
            if(l1.Title == null)
                return -1;
            if(l2.Title == null)
                return 1;

            return l1.Title.compareToIgnoreCase(l2.Title);
        }
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    protected ArrayList<Library> sortLibrary(ArrayList<Library> library) {
        Collections.sort(library, new LibraryComparator());
        return library;
    }

    /**
     * Regroups items by type in the order audio, video, activity, other, book, keeping each
     * group's incoming order, so a title-sorted input stays title-sorted within each group. Null
     * items are kept in the other group. For example, [BOOK a, AUDIO b, null, VIDEO c] gives [b,
     * c, null, a]. Returns a new list and leaves the input as it was.
     */
    protected ArrayList<Library> sortLibraryByType(ArrayList<Library> library) {
        ArrayList<Library> activity = new ArrayList<Library>();
        ArrayList<Library> audio = new ArrayList<Library>();
        ArrayList<Library> book = new ArrayList<Library>();
        ArrayList<Library> video = new ArrayList<Library>();
        ArrayList<Library> other = new ArrayList<Library>();

        for(Library item:library) {
            if(item == null) {
                other.add(item);
                continue;
            }
            switch(item.getType()) {
                case ACTIVITY:
                    activity.add(item);
                    break;
                case AUDIO:
                    audio.add(item);
                    break;
                case BOOK:
                    book.add(item);
                    break;
                case VIDEO:
                    video.add(item);
                    break;
                default: other.add(item);
            }
        }

        ArrayList<Library> ret = new ArrayList<Library>();
        ret.addAll(audio);
        ret.addAll(video);
        ret.addAll(activity);
        ret.addAll(other);
        ret.addAll(book);

        return ret;
    }

    /**
     * Same grouping and order as sortLibraryByType, except that null items are dropped and items
     * with a null type go to the other group.
     */
    protected ArrayList<StoreLibrary> sortStoreLibraryByType(ArrayList<StoreLibrary> library) {
        ArrayList<StoreLibrary> activity = new ArrayList<StoreLibrary>();
        ArrayList<StoreLibrary> audio = new ArrayList<StoreLibrary>();
        ArrayList<StoreLibrary> book = new ArrayList<StoreLibrary>();
        ArrayList<StoreLibrary> video = new ArrayList<StoreLibrary>();
        ArrayList<StoreLibrary> other = new ArrayList<StoreLibrary>();

        for(StoreLibrary item:library) {
            if(item == null) continue;
            if(item.getType() == null) {
                other.add(item);
                continue;
            }

            switch(item.getType()) {
                case ACTIVITY:
                    activity.add(item);
                    break;
                case AUDIO:
                    audio.add(item);
                    break;
                case BOOK:
                    book.add(item);
                    break;
                case VIDEO:
                    video.add(item);
                    break;
                default: other.add(item);
            }
        }

        ArrayList<StoreLibrary> ret = new ArrayList<StoreLibrary>();
        ret.addAll(audio);
        ret.addAll(video);
        ret.addAll(activity);
        ret.addAll(other);
        ret.addAll(book);

        return ret;
    }

    /**
     * Builds the scroll container that fills parent and remembers the layout choice. Vertical uses
     * a left-aligned VerticalGroup that scrolls only up and down; horizontal uses a centred
     * HorizontalGroup that scrolls only sideways. setScrollingDisabled takes (x, y), so (true,
     * false) allows vertical scrolling only. Must run before clearContents, addIcon or the first
     * act().
     */
    protected void initializeList(Group parent, boolean verticalScroll) {
        this.verticalScroll = verticalScroll;

        if(verticalScroll) {
            contentListsContainer = new VerticalGroup();
            ((VerticalGroup) contentListsContainer).align(Align.left);
            contentsScrollPane = new ScrollPane(contentListsContainer);
            parent.addActor(contentsScrollPane);
            contentsScrollPane.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            contentListsContainer.setWidth(contentsScrollPane.getWidth());
            contentsScrollPane.setScrollingDisabled(true, false);
        }
        else {
            contentListsContainer = new HorizontalGroup();
            ((HorizontalGroup) contentListsContainer).align(Align.center);
            contentsScrollPane = new ScrollPane(contentListsContainer);
            parent.addActor(contentsScrollPane);
            contentsScrollPane.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            contentListsContainer.setWidth(contentsScrollPane.getWidth());
            contentsScrollPane.setScrollingDisabled(false, true);
        }
    }

    /**
     * Disposes every list of the active layout, forgets all icons, stops any fling and scrolls
     * back to the start, then creates one empty list per contentListsOrder key in that order. The
     * map for the other layout is not touched. With contentListsOrder null, no lists are created
     * here and addIcon creates them on demand.
     */
    public void clearContents() {
        if(verticalScroll) {
            ContentVerticalGroup[] list = vContentLists.values().toArray(new ContentVerticalGroup[0]);
            for(ContentVerticalGroup l : list) {
                l.dispose();
            }

            iconsHash.clear();
            vContentLists = new HashMap<String, ContentVerticalGroup>();
            // Velocity is zeroed before the position, so a fling in progress does not carry on
            // after the reset.
            contentsScrollPane.setVelocityY(0);
            contentsScrollPane.setScrollY(0);

            if (contentListsOrder != null) {
                for (String t : contentListsOrder) {
                    ContentVerticalGroup contentList = new ContentVerticalGroup(columnsCount, getGap());
                    contentList.setWidth(contentsScrollPane.getWidth());
                    vContentLists.put(t, contentList);
                    contentListsContainer.addActor(contentList);
                }
            }
        }
        else {

            ContentHorizontalGroup[] list = hContentLists.values().toArray(new ContentHorizontalGroup[0]);
            for(ContentHorizontalGroup l : list) {
                l.dispose();
            }

            iconsHash.clear();
            hContentLists = new HashMap<String, ContentHorizontalGroup>();
            contentsScrollPane.setVelocityX(0);
            contentsScrollPane.setScrollX(0);

            if (contentListsOrder != null) {
                for (String t : contentListsOrder) {
                    ContentHorizontalGroup contentList = new ContentHorizontalGroup(rowsCount, getGap());
                    contentList.setWidth(contentsScrollPane.getWidth());
                    hContentLists.put(t, contentList);
                    contentListsContainer.addActor(contentList);
                }
            }
        }
    }

    /**
     * Gathers icons from all lists of the active layout. HashMap iteration order is unspecified,
     * so the result does not follow the display order of the lists.
     */
    protected ArrayList<Actor> getIcons() {
        ArrayList<Actor> ret = new ArrayList<Actor>();

        if(verticalScroll) {
            for (ContentVerticalGroup l : vContentLists.values()) {
                ret.addAll(l.getContents());
            }
        }
        else {
            for (ContentHorizontalGroup l : hContentLists.values()) {
                ret.addAll(l.getContents());
            }
        }
        return ret;
    }

    /**
     * Removes the icon from the first list that holds it and reports whether any list did.
     * iconsHash keeps its entry.
     */
    protected boolean removeIcon(BaseIcon icon) {
        boolean removed = false;

        if(verticalScroll) {
            for(ContentVerticalGroup l : vContentLists.values()) {
                if(l.removeActor(icon)) {
                    removed = true;
                    break;
                }
            }
        }
        else {
            for(ContentHorizontalGroup l : hContentLists.values()) {
                if(l.removeActor(icon)) {
                    removed = true;
                    break;
                }
            }
        }

        return removed;
    }

    /**
     * Per-kind keys: apps under "app", files under "file", library items under "none". None of
     * these is in contentListsOrder, so their lists are created on demand and placed after the
     * predefined ones.
     */
    protected void addIcon(BaseAppIcon icon) {
        addIcon(icon, "app");
    }

    protected void addIcon(BaseFileIcon icon) {
        addIcon(icon, "file");
    }

    protected void addIcon(BaseLibraryIcon icon) {
        addIcon(icon, "none");
    }

    /**
     * Sorts the given list in place with AppIconComparator, then adds the icons in that order to
     * one shared list, under a key that none of the single-icon overloads use.
     */
    protected void listAppIcons(ArrayList<BaseAppIcon> icons) {
        Collections.sort(icons, new AppIconComparator());

        for(BaseIcon icon : icons) {
            addIcon(icon, "");
        }
    }

    /**
     * Routes an icon to the list for its type key; with useContentSeparations off, the key becomes
     * "none" before anything else. Null icons and icons whose unique id was already added are
     * ignored, so the first icon with a given id wins. A missing list is created, sized to the
     * scroll pane width and appended at the end of the container.
     */
    protected void addIcon(BaseIcon icon, String type) {
        if(!useContentSeparations) {
            type = "none";
        }
        if(icon == null) {
            return;
        }

        if(iconsHash.containsKey(icon.getUniqueId())) {
            return;
        }

        iconsHash.put(icon.getUniqueId(), icon);

        if(verticalScroll) {
            ContentVerticalGroup contentList = vContentLists.get(type);
            if (contentList == null) {
                contentList = new ContentVerticalGroup(columnsCount, getGap());
                contentList.setWidth(contentsScrollPane.getWidth());
                vContentLists.put(type, contentList);
                contentListsContainer.addActor(contentList);
            }
            contentList.addActor(icon);
        }
        else {
            ContentHorizontalGroup contentList = hContentLists.get(type);
            if (contentList == null) {
                contentList = new ContentHorizontalGroup(rowsCount, getGap());
                contentList.setWidth(contentsScrollPane.getWidth());
                hContentLists.put(type, contentList);
                contentListsContainer.addActor(contentList);
            }
            contentList.addActor(icon);
        }
    }

    /**
     * Spacing handed to each new content list; subclasses can override it.
     */
    protected int getGap() {
        return 15;
    }

    public abstract void showNoContentsMessage();


    @Override
    public void releaseResources() {
        // After the base release, clearContents disposes the lists and rebuilds empty ones, then
        // the maps are replaced and the container is emptied, leaving no lists on screen. Calling
        // clearContents again restores the predefined lists; addIcon alone would create lists in
        // the order icons arrive.
        super.releaseResources();
        clearContents();
        iconsHash = new HashMap<Integer, BaseIcon>();
        vContentLists = new HashMap<String, ContentVerticalGroup>();
        hContentLists = new HashMap<String, ContentHorizontalGroup>();
        contentListsContainer.clearChildren();
    }

    /**
     * Convenience overloads that apply no type filter and no full-type filter.
     */
    protected void createStoreLibrary(ArrayList<StoreLibrary> library) {
        createStoreLibrary(library, null);
    }

    protected void createStoreLibrary(ArrayList<StoreLibrary> library, LibraryType type) {
        createStoreLibrary(library, type, null);
    }

    /**
     * Adds one icon per store library item, after sorting the list in place with
     * StoreLibraryComparator and skipping items that fail the optional type and fullType filters.
     * Does nothing in delete mode, and that early return also skips hideLoading. An exception for
     * one item is logged, and only that item is skipped.
     */
    protected void createStoreLibrary(ArrayList<StoreLibrary> library, LibraryType type, String fullType) {

        if(onDeleteMode) {
            return;
        }
        ArrayList<StoreLibrary> list = sortStoreLibrary(library);

        Object currentDownload = null;
        // Tag of the foreground install request, compared with each item by equals to find the one
        // being downloaded.
        if(InstallManager.getForegroundCurrentRequest() != null) {
            currentDownload = InstallManager.getForegroundCurrentRequest().getTag();
        }

        List<InstallBaseRequest> failedRequests = InstallManager.getFailedRequests();

        for (final StoreLibrary libraryItem : list) {
            try {
                if(type != null && type != libraryItem.getType()) continue;
                if(fullType != null && !fullType.equals(libraryItem.getFullType())) continue;
                final BaseLibraryIcon icon = LibraryIconsFactory.getLibraryIcon(libraryItem, screen.getImageResolver());

               // The item that is currently downloading goes to the "downloading" list, with its
               // progress bar shown and attached to the live request, so progress keeps updating
               // after a rebuild.
               if(currentDownload != null && libraryItem.equals(currentDownload)) {
                    addIcon(icon, "downloading");
                    icon.getDownloadProgressBar().setVisible(true);
                    InstallManager.getForegroundCurrentRequest().addListener(icon.getDownloadProgressBar());
                    icon.getDownloadProgressBar().setDownloadTask(InstallManager.getForegroundCurrentRequest());
                }
                else {
                    boolean failed = false;

                    // An item matching a failed request goes to "downloadError" with the bar's
                    // error shown. The failed request is removed from InstallManager, so the error
                    // appears once and the next rebuild lists the item under "store".
                    for(InstallBaseRequest ibr : failedRequests) {
                        if(libraryItem.equals(ibr.getTag())) {
                            failed = true;
                            InstallManager.removeFailedRequest(ibr);
                        }
                    }
                    if(failed) {
                        addIcon(icon, "downloadError");
                        icon.getDownloadProgressBar().setVisible(true);
                        icon.getDownloadProgressBar().showError();
                    }
                    else {
                        addIcon(icon, "store");
                        icon.setNew(libraryItem.isNew());
                    }
                }

                // Every added icon, whatever its list, routes taps to onStoreLibraryIconClick,
                // which ignores taps while a download is running.
                icon.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onStoreLibraryIconClick(icon);
                    }
                });
            } catch (Exception e) {
                Log.error("No se ha podido agregar el item del store: " + libraryItem.Title, e);
            }

        }
        screen.hideLoading();
    }


    /**
     * Slides the scroll pane from the origin by one full height: up when forward, since y grows
     * upwards in scene2d, and down otherwise. For example, with a 500 pixel tall pane and forward
     * true, it ends at y = 500 after 0.15 s, easing in.
     */
    public void animateContentsOut(boolean forward) {
        contentsScrollPane.setPosition(0, 0);
        contentsScrollPane.addAction(Actions.moveBy(0, (forward?1:-1)*contentsScrollPane.getHeight(), getContentAnimationTime(), Interpolation.pow2In));
    }

    /**
     * Mirror of animateContentsOut: starts one height below the origin when forward and above it
     * otherwise, then eases out to (0, 0). Forward navigation therefore moves old content up and
     * brings new content in from below.
     */
    public void animateContentsIn(boolean forward) {
        contentsScrollPane.setPosition(0, (forward?-1:1)*contentsScrollPane.getHeight());
        contentsScrollPane.addAction(Actions.moveTo(0, 0, getContentAnimationTime(), Interpolation.pow2Out));
    }

    /**
     * True while any action runs on the scroll pane, not only the slide animations.
     */
    public boolean inOnContentAnimation() {
        return contentsScrollPane.getActions().size > 0;
    }

    /**
     * Cancels all scroll pane actions and snaps the pane back to the origin, where both animations
     * end.
     */
    public void stopContentAnimation() {
        contentsScrollPane.clearActions();
        contentsScrollPane.setPosition(0, 0);
    }

    public float getContentAnimationTime() {
        return 0.15f;
    }

    /**
     * Same ordering as LibraryComparator, applied to store items: nulls first, then favourites,
     * then null titles, then titles compared case-insensitively.
     */
    private class StoreLibraryComparator implements Comparator<StoreLibrary>
    {
        public int compare(StoreLibrary l1, StoreLibrary l2)
        {

            if(l1 == null && l2 == null)
                return 0;
            if(l1 == null)
                return -1;
            if(l2 == null)
                return 1;

            if(l1.fav != l2.fav)
            {
                if(l1.fav) return -1;
                return 1;
            }

            if(l1.Title == null && l2.Title == null)
                return 0;
            if(l1.Title == null)
                return -1;
            if(l2.Title == null)
                return 1;

            return l1.Title.compareToIgnoreCase(l2.Title);
        }
    }


    /**
     * Sorts in place and returns the same list; createStoreLibrary uses it before building icons.
     */
    protected ArrayList<StoreLibrary> sortStoreLibrary(ArrayList<StoreLibrary> library) {
        Collections.sort(library, new StoreLibraryComparator());
        return library;
    }

    /**
     * Orders app icons: null icons first, icons without an application first, then new before old,
     * favourites before others, then titles compared case-insensitively. Unlike the library
     * comparators, null titles go last. For example, a new non-favourite icon sorts before an old
     * favourite one.
     */
    private class AppIconComparator implements Comparator<BaseAppIcon>
    {
        public int compare(BaseAppIcon i1, BaseAppIcon i2) {

            if(i1 == null && i2 == null)
                return 0;
            if(i1 == null)
                return -1;
            if(i2 == null)
                return 1;

            if(i1.getApplication() == null && i2.getApplication() == null)
                return 0;
            if(i1.getApplication() == null)
                return -1;
            if(i2.getApplication() == null)
                return 1;

            if(i1.isNew() != i2.isNew())
            {
                if(i1.isNew()) return -1;
                return 1;
            }

            if(i1.getApplication().isFav() != i2.getApplication().isFav())
            {
                if(i1.getApplication().isFav()) return -1;
                return 1;
            }

            if(i1.getApplication().getTitle() == null && i2.getApplication().getTitle() == null)
                return 0;
            if(i1.getApplication().getTitle() == null)
                return 1;
            if(i2.getApplication().getTitle() == null)
                return -1;

            return i1.getApplication().getTitle().compareToIgnoreCase(i2.getApplication().getTitle());
        }
    }

    /**
     * Sorts the given list in place and returns it.
     */
    protected ArrayList<BaseAppIcon> sortAppIcons(ArrayList<BaseAppIcon> icons) {
        Collections.sort(icons, new AppIconComparator());
        return icons;
    }

    /**
     * Every handler of the returned listener has an empty body. onStoreApplicationClick attaches a
     * fresh one to each app install request, and subclasses can override this method to react to
     * install events.
     */
    protected IInstallManagerCallback getAppInstallCallback() {
        return new IInstallManagerCallback() {

            @Override
            public void onStart(InstallBaseRequest request) {

            }

            @Override
            public void onCancel(InstallBaseRequest request) {

            }

            @Override
            public void onAbort(InstallBaseRequest request, Exception exception) {

            }

            @Override
            public void onEnd(InstallBaseRequest request) {

            }

            @Override
            public void onDownloadSkipped(InstallBaseRequest request) {

            }

            @Override
            public void onDownloadStart(InstallBaseRequest request) {

            }


            @Override
            public void onDownloadProgress(InstallBaseRequest request, Integer percentage) {

            }

            @Override
            public void onDownloadFailed(InstallBaseRequest request, Exception exception) {

            }

            @Override
            public void onDownloadEnd(InstallBaseRequest request) {

            }

            @Override
            public void onInstallStart(InstallBaseRequest request, File file) {

            }

            @Override
            public void onInstallPending(InstallBaseRequest request, File file) {

            }

            @Override
            public void onInstallFailed(InstallBaseRequest request, File file, Exception exception) {

            }

            @Override
            public void onInstallEnd(InstallBaseRequest request, File file) {

            }
        };
    }
    /**
     * Library counterpart of getAppInstallCallback; onStoreLibraryIconClick attaches it to each
     * library install request, and its handlers are empty as well.
     */
    protected IInstallManagerCallback getLibraryInstallCallback() {
        return new IInstallManagerCallback() {

            @Override
            public void onStart(InstallBaseRequest request) {

            }

            @Override
            public void onCancel(InstallBaseRequest request) {

            }

            @Override
            public void onAbort(InstallBaseRequest request, Exception e) {

            }

            @Override
            public void onEnd(InstallBaseRequest request) {

            }

            @Override
            public void onDownloadSkipped(InstallBaseRequest request) {

            }

            @Override
            public void onDownloadStart(InstallBaseRequest request) {

            }

            @Override
            public void onDownloadProgress(InstallBaseRequest request, Integer integer) {

            }

            @Override
            public void onDownloadFailed(InstallBaseRequest request, Exception e) {

            }

            @Override
            public void onDownloadEnd(InstallBaseRequest request) {

            }

            @Override
            public void onInstallStart(InstallBaseRequest request, File file) {

            }

            @Override
            public void onInstallPending(InstallBaseRequest request, File file) {

            }

            @Override
            public void onInstallFailed(InstallBaseRequest request, File file, Exception e) {

            }

            @Override
            public void onInstallEnd(InstallBaseRequest request, File file) {

            }
        };
    }
}
