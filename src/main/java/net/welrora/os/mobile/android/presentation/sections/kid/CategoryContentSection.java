/*
 * Shows the contents of the category currently held in CategoryState, one content type at a time:
 * installed plus store apps, or library items of type video, audio, activity or a "book-" subtype.
 * The header's selection listener and show() both go through setContentType, which clears the
 * list, persists the filter and arms a one-second countdown; act() then calls updateContents,
 * which builds local icons synchronously and asks the store managers asynchronously for store
 * items. The chosen type lives in Storage settings under "category_content_filter" and is re-read
 * through getCurrentContentType wherever the type matters, so late store callbacks can see whether
 * the user has moved to another tab. A delete mode, started from the header, rebuilds the list
 * with only deletable local items and removes them through the delete popup and onDeleteElement.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryStoreManager;
import net.welrora.os.mobile.android.business.entities.base.LibraryType;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.ApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.LibraryDataManager;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.monitors.CleanTempFiles;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.assets.CategoryAssets;
import net.welrora.os.mobile.android.presentation.components.general.CroppedGroup;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.LibraryIconsFactory;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.CategoryAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.StoreAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.BaseLibraryIcon;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.CategoryContentsSectionHeader;
import net.welrora.ui.components.KidHeaderBase;
import net.welrora.ui.components.KidSectionHeaderButton;

/**
 * Relies on inherited members such as onDeleteMode, deletePopup, headerAlpha, exitDeleteModeBtn,
 * addIcon, clearContents, sortLibrary and listAppIcons; onDeleteMode must be set before the create
 * methods run, because they filter on it.
 */
public class CategoryContentSection extends BaseContentShowSection {

    /**
     * Set in hide(); paired with startDate, which show() sets, and passed to Log.section to record
     * the time spent in the category.
     */
    private GregorianCalendar endDate;
    private GregorianCalendar startDate;
    /**
     * Created once, lazily, in show(); it is added in show() and removed in hide(), so stopping
     * audio refreshes the list only while this section is shown.
     */
    private AudioHandlerListener audioListener;
    /**
     * Category id captured by the last show(); onSetParams compares it with CategoryState to
     * decide whether the section must be rebuilt for a new category.
     */
    private String currentCategory;
    /**
     * Cropped container holding the background and the item list. Its bounds run from y = -20 up
     * to 20 px above the header's lower edge, so it overlaps the header by 20 px and extends 20 px
     * below the section.
     */
    private Group body;
    /**
     * Taken from the header on the first show(); it stays null until then, which is why
     * setDeleteButtonVisible checks for null.
     */
    private Button deleteBtn;

	private Boolean endsWithError = false;
	/**
	 * Seconds left before a pending reload; a positive value means a reload is scheduled, and
	 * act() counts it down.
	 */
	private float timeCounter = 0f;
    /**
     * Delay in seconds copied into timeCounter by setContentType. Every call resets the countdown,
     * so only the last of several quick tab changes triggers a load.
     */
    private float listContentWait = 1f;

    /**
     * In-memory copy of the persisted filter; it also serves as the default passed to the settings
     * lookup when no value is stored.
     */
    private String _currentFilter = "apps";
    /**
     * Replaced on every show(), since the category can change between shows.
     */
    private Image categoryIcon = null;
    private String currentListFilter = "";

    /**
     * Header whose listener drives the section. Swiping to a tab calls setContentType with the tab
     * name and then hides the audio player, recorder and delete button; deleteFiles enters delete
     * mode.
     */
    private CategoryContentsSectionHeader header = new CategoryContentsSectionHeader(getWidth(), new KidHeaderBase.SelectionListener() {
        @Override
        public void movingTo(String name, boolean isNext, float value) {
            setContentType(name);
            // setContentType has already run at this point, so the reload is scheduled even if
            // hiding the audio UI throws; the exception is swallowed.
            try {
                AudioHandler.hidePlayer();
                AudioHandler.hideRecorder();
                setDeleteButtonVisible(false);
            }catch(Exception ex){}

        }

        @Override
        public void deleteFiles() {
            onDeleteFiles();
        }
    });

    /**
     * Builds the fixed layout: header pinned to the top, the cropped body below it holding the
     * list, then a decorative overlay for the category icon with a shadow strip drawn behind it.
     * show() later adds the category icon and delete button above these.
     */
    public CategoryContentSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        addActor(header);
        header.setPosition(0, getHeight()-header.getHeight());

        body = new CroppedGroup();
        addActor(body);
        body.setBounds(0, -20, getWidth(), getHeight()-header.getHeight() + 40);

        Image bodyBg = Assets.getImage("kid_mode/content/background");
        // The background extends 100 px past both sides of the body; the cropped body clips what
        // lies outside it.
        bodyBg.setBounds(-100, 0, body.getWidth() + 200, body.getHeight());
        body.addActor(bodyBg);

        // The list is created inside the body, so it is clipped to the body's bounds.
        initializeList(body, false);

        Image categotyIconBack = Assets.getImage("category_content_menu/bkgd");
        // The overlay is added after the header and sits above it, so touch is disabled to let
        // taps pass through to the header below.
        categotyIconBack.setTouchable(Touchable.disabled);
        addActor(categotyIconBack);
        categotyIconBack.setPosition(0, getHeight() - categotyIconBack.getHeight());

        Image shadow = new Image(Assets.getSpriteDrawable("category_content_menu/bkgd_line"));
        shadow.setTouchable(Touchable.disabled);
        // addActorBefore puts the shadow under the overlay in draw order. It starts 100 px before
        // the overlay's right edge and is 200 px wider than the space to the right of the overlay.
        addActorBefore(categotyIconBack, shadow);
        shadow.setPosition(categotyIconBack.getWidth() - 100, categotyIconBack.getY());
        shadow.setWidth(getWidth() - categotyIconBack.getWidth() + 200);

    }

    /**
     * Reads the persisted filter on every call, using the cached value as the default, and
     * refreshes the cache with the result. Any storage failure resets both the cache and the
     * result to "apps".
     */
    private String getCurrentContentType(){
    	try {
			_currentFilter = Storage.Settings().getString("category_content_filter", _currentFilter);
		} catch (Exception e) {
            _currentFilter = "apps";
		}
		return _currentFilter;
    }

    /**
     * Writes to settings and to NavigationHandler only when the value actually changes, which
     * avoids a storage write for each repeated selection. The cached value is updated even if
     * storage fails.
     */
    private void setCurrentContentType(String filter){
		try {
			String currentFilter = getCurrentContentType();
			if(currentFilter == null || (currentFilter != null && !currentFilter.equals(filter))){ // Si el filtro ha cambiado, lo actualizamos en la base de datos y en el navigation handler
				Storage.Settings().setString("category_content_filter", filter);
				NavigationHandler.saveLastScreenFilter(filter);
			}
		} catch (Exception e) {
		}	
		_currentFilter = filter;
	}

	/**
	 * Does not load anything directly. It clears the list, shows the loading indicator, persists
	 * the filter, drops the images resolved for the previous list and arms the countdown. act()
	 * performs the load once the countdown runs out.
	 */
	public void setContentType(String filter){
        KeyboardUtil.setKeyboardVisible(false);
        currentListFilter = filter;

        screen.showLoading();
        // Shows the loading indicator once more from a Timer task, in addition to the direct calls
        // around it.
        Timer.post(new Timer.Task() {
            @Override
            public void run() {
                CategoryContentSection.this.screen.showLoading();
            }
        });
        clearContents();

        setCurrentContentType(filter);

        screen.showLoading();
        screen.getImageResolver().clear();
        // Example: swiping apps, then video, then audio within half a second resets the countdown
        // to 1 each time, so updateContents runs once, about 1 s after the last swipe, for
        // "audio".
        timeCounter = listContentWait;

	}

    /**
     * params[0] is a content type name. A null first value returns early and skips the category
     * check. An empty array throws, the exception is logged, and the category check still runs. If
     * the category differs from the one last shown, show() rebuilds the section and picks the type
     * again from storage.
     */
    @Override
    public void onSetParams(Object[] params) {
        try {
            if (params[0] == null) return;
            header.moveTo((String) params[0], 0);
            setContentType((String)params[0]);
        } catch (Exception e) {
            Log.error(e);
        }

        if(!currentCategory.equals(CategoryState.getCurrentCategory())){
            show();
        }

    }

    /**
     * Rebuilds the header for the current category and picks the content type to open. In delete
     * mode it stops right after the base show(), so the delete list is kept.
     */
    @Override
    public void show() {
        super.show();

        if (onDeleteMode) return;

        startDate = new GregorianCalendar();

        header.onShow();
        // Removing before adding keeps a single registration of the gesture detector across
        // repeated show() calls.
        screen.getInputMultiplexer().removeProcessor(header.getGestureDetector());
        screen.getInputMultiplexer().addProcessor(header.getGestureDetector());

        if(categoryIcon != null){
            categoryIcon.remove();
            categoryIcon = null;
        }

        currentCategory = CategoryState.getCurrentCategory();
        if(CategoryState.getCurrentCategoryType() != null
                && CategoryState.getCurrentCategory() != null){
            try {
                // If loading the icon fails, the section is shown without a category icon.
                categoryIcon = CategoryAssets.getListIconImageNew(CategoryState.getCurrentCategoryType(), CategoryState.getCurrentCategory());
                addActor(categoryIcon);
                categoryIcon.setPosition(20, header.getY());
            } catch (Exception e) {
            }
        }

		try {
			// Content types that the library store offers for this category; they decide which
			// header tabs are shown and which types are valid.
			ArrayList<String> types = Storage.LibraryStore().getTypesByCategory(CategoryState.getCurrentCategory());

            ArrayList<KidSectionHeaderButton> buttons = new ArrayList<KidSectionHeaderButton>();

            // The "educar_library" category gets no apps tab; every other category starts with
            // one. Types the header has no button for, where getButton returns null, are skipped.
            if(!"educar_library".equals(CategoryState.getCurrentCategory()))
                buttons.add(header.getButton("apps"));

            for(String type : types){
                KidSectionHeaderButton btn = header.getButton(type);

                if(btn != null)
                    buttons.add(btn);
            }
            header.setButtons(buttons);

            // Type choice, traced for "educar_library" with stored "apps" and types ["book-a"]:
            // the next check turns "apps" into "books", and because "books" is not listed, it
            // becomes types.get(0) = "book-a".
            String contentType = getCurrentContentType();

            if(!types.contains(contentType) && "educar_library".equals(CategoryState.getCurrentCategory()))
                contentType = "books";

            // For other categories "apps" is always kept. Any other stored type missing from a
            // non-empty list falls back to the first listed type; for example, "video" with types
            // ["audio"] becomes "audio".
            if(!"apps".equals(contentType))
                if(types.size() > 0 && !types.contains(contentType))
                    contentType = types.get(0);

            try {
                // Newly added content overrides the stored choice. The category's new-content
                // marker is then cleared by writing empty last-updated values, so the jump happens
                // only once. Failures here are only printed.
                if (Storage.Categories().getCategoryHasNewContent(currentCategory)) {
                    contentType = Storage.Categories().getCategoryNewContentType(currentCategory);
                    // Ya se mostró el contenido nuevo de la categoría, así que se marca como vista
                    Storage.Categories().setCategoryLastUpdated(currentCategory, "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Validación de que el tipo de contenido exista en la categoría
            if (!contentType.equals("apps") && ! types.contains(contentType)) {
                if("educar_library".equals(CategoryState.getCurrentCategory()))
                    contentType = "books";
                else
                    contentType = "apps";
            }

            // The header is moved to the chosen tab and retitled before setContentType schedules
            // the load.
            header.moveTo(contentType, 0);
            header.changeFilterTitle(contentType, true, 0);
            setContentType(contentType);

            // The delete button is positioned only the first time it is fetched. It is added again
            // on every show, which also raises it above actors added since.
            if(deleteBtn == null) {
                deleteBtn = header.getDeleteBtn();
                deleteBtn.setPosition(210, header.getY() + 20);
            }
            if(deleteBtn != null)
                addActor(deleteBtn);

		} catch (NonInitializedException e) {
			Log.error(e);
		} catch (IOException e) {
			Log.error(e);
		} catch (SQLException e) {
			Log.error(e);
		}

        if(audioListener == null){
            // Reloads the list when playback stops, since canDelete refuses items that are
            // currently playing.
            audioListener = new AudioHandlerListener() {
                @Override
                protected void onStop() {
                    CategoryContentSection.this.updateContents();
                }
            };
        }
        AudioHandler.addListener(audioListener);
	}

	/**
	 * Records the visit duration through Log.section, but only if show() set a start time. It also
	 * detaches the gesture detector and the audio listener that show() registered.
	 */
	@Override
	public void hide() {
		super.hide();

        currentListFilter = "";

        endDate = new GregorianCalendar();
        if (startDate != null)
            Log.section(CategoryState.getCurrentCategory(), startDate, endDate);

        screen.getInputMultiplexer().removeProcessor(header.getGestureDetector());
        AudioHandler.removeListener(audioListener);
	}

    @Override
    public void act(float delta) {
        super.act(delta);

        // Example: at a frame delta of 0.016 s, a countdown of 1 s runs out after 63 frames, when
        // the animation is stopped and the list is reloaded once.
        if(timeCounter > 0){
            timeCounter -= delta;
            if(timeCounter <= 0){
                stopContentAnimation();
                updateContents();
            }
        }
    }

    @Override
    public void updateContents(){
        clearContents();
        
        try {
            // Without a type there is nothing to load, so the loading indicator is hidden here; no
            // store callback would hide it.
            if(getCurrentContentType() == null) {
                screen.hideLoading();
                return;
            }

            if(getCurrentContentType().equals("apps")){
                ArrayList<BaseAppIcon> localApps = createApps(false);
                loadStoreApps(localApps);
            } else if (getCurrentContentType().equals("video")) {
                createLibrary(LibraryType.VIDEO);
                loadStoreLibrary(LibraryType.VIDEO);
            } else if (getCurrentContentType().equals("audio")) {
                createLibrary(LibraryType.AUDIO);
                loadStoreLibrary(LibraryType.AUDIO);
            } else if (getCurrentContentType().equals("activity")) {
                createLibrary(LibraryType.ACTIVITY);
                loadStoreLibrary(LibraryType.ACTIVITY);
            } else if (isBookType(getCurrentContentType())) {
                createLibrary(LibraryType.BOOK, getCurrentContentType());
                loadStoreLibrary(LibraryType.BOOK, getCurrentContentType());
            }
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
    }

    /**
     * Only the part before the first "-" is compared: "book-tales" and "book" match, while "books"
     * and "ebook-x" do not. A null type returns false.
     */
    public boolean isBookType(String type){
        return type != null && type.split("-")[0].equals("book");
    }

	/**
	 * Lists the local apps immediately, without any store merge; delete mode uses this.
	 */
	public void createApps() {
		createApps(true);
	}

    /**
     * Builds one icon per installed app in the current category. An app is deletable unless it is
     * a system app, a required app, or has a non-optional update. Each icon is marked as
     * downloading, failed, updatable or new. Icons are listed only when addToList is true, but
     * they are always returned. Failures for a single app are logged and that app is skipped.
     */
    public ArrayList<BaseAppIcon> createApps(boolean addToList) {
        try {
            ApplicationsManager installedApps = new ApplicationsManager();
            // Runs before the app list is read; failures are only printed.
            installedApps.checkUninstall();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        ArrayList<BaseAppIcon> ret = new ArrayList<BaseAppIcon>();
    	ApplicationsStoreManager appsManager = new ApplicationsStoreManager();
        ArrayList<Application> apps = new ArrayList<Application>();
        try {
            apps = Storage.Applications().getByCategory(CategoryState.getCurrentCategory());
            // Tag of the foreground install request. An app equal to it gets its progress bar
            // attached to that request.
            Object currentDownload = InstallManager.getForegroundCurrentRequest() != null ? InstallManager.getForegroundCurrentRequest().getTag():null;
            // Failed install requests. Each one matching an app here is removed from
            // InstallManager after its icon is marked with the error.
            List<InstallBaseRequest> failedRequests = InstallManager.getFailedRequests();

            // En modo borrar se quitan los duplicados y la aplicación que se está desinstalando
            boolean showDeleteButton = false;
            // In delete mode the list is deduplicated and the app being uninstalled is dropped.
            if (onDeleteMode)
            	apps = cleanDeleteModeApps(apps);
            
            boolean hasContent = false;
            for (Application app : apps) {
                try {
					boolean canDelete = true;

					if(ApplicationsManager.isSystemApp(app.getPackageName()) || appsManager.isRequired(app)){
                        canDelete = false;
                    }

					if(appsManager.hasUpdate(app) && !appsManager.isOptional(app)){
                        canDelete = false;
                    } 
					
					// En caso de que esté en modo borrar sólo se agregan las aplicaciones que se pueden borrar
					if(onDeleteMode && !canDelete) continue;

					// Any listed app counts as content. Outside delete mode, a single deletable
					// app is enough to show the delete button.
					hasContent = true;

					// Si hay contenido y se puede borrar se muestra el botón de borrar
					if(!onDeleteMode && !showDeleteButton && canDelete)
						showDeleteButton = true;
					
                    CategoryAppIcon icon = new CategoryAppIcon(app, screen.getImageResolver());
                    ret.add(icon);

					// Every icon goes under "installed"; it is added again under "downloading" or
					// "downloadError" when one of those states applies.
					if(addToList) addIcon(icon, "installed");

                    if (currentDownload != null && app.equals(currentDownload)) {
						if(addToList) addIcon(icon, "downloading");
                        icon.getDownloadProgressBar().setVisible(true);
                        InstallManager.getForegroundCurrentRequest().addListener(icon.getDownloadProgressBar());
                        icon.getDownloadProgressBar().setDownloadTask(InstallManager.getForegroundCurrentRequest());
                    } else {
                        boolean failed = false;

                        for(InstallBaseRequest ibr : failedRequests){
                            if(app.equals(ibr.getTag())){
                                failed = true;
                                InstallManager.removeFailedRequest(ibr);
                            }
                        }

                        if (failed) {
							if(addToList) addIcon(icon, "downloadError");
                            icon.getDownloadProgressBar().setVisible(true);
                            icon.getDownloadProgressBar().showError();

                        } else {
                            // Only non-optional updates count. The downloaded badge is shown only
                            // for new apps without such an update.
                            boolean hasUpdate = appsManager.hasUpdate(app) && !appsManager.isOptional(app); 
                            
                            icon.setHasUpdate(hasUpdate);
                            icon.setDownloaded(app.isNew() && !hasUpdate);
                        }
                    }

                    if (onDeleteMode) {
                        icon.showDeleteBtn();
                    }

                    icon.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Only one uninstall may run at a time. Otherwise the warning popup is
                            // filled in, added on top and shown for this icon.
                            if (onDeleteMode){
                            	
                                ApplicationsManager am = new ApplicationsManager();
                                if (am.isUninstalling()) {
                                    ExecutionContext.getMessagesHandler().showErrorMessage("Ya hay una desinstalación en curso, intenta en unos segundos.");
                                } else {
                                    String message = "¡Atención! Si desinstalas esta aplicación, perderás lo que has avanzado en ella.";
                                    message += "\n¿De todas maneras quieres desinstalarla?";
                                    deletePopup.setTilte(message);
                                    deletePopup.setTitleStyle(new Label.LabelStyle(Assets.getFont("dosis-semibold", 20), Color.WHITE));
                                    addActor(deletePopup);
                                    deletePopup.show(icon);
                                }

                            } else {

                                // Stores "apps" as the filter before the app is opened.
                                setCurrentContentType("apps");
                                // An app with an update opens through the store only when online;
                                // otherwise the installed version is opened.
                                if(icon.hasUpdate() && Utils.isOnline()){
                                    onStoreApplicationClick(icon);
                                }else{
                                    onLocalApplicationClick(icon);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.warning(e);
                }
            }
			
			// With no listed apps the delete button is hidden, and delete mode is left, which
			// rebuilds the normal list. Outside delete mode the loading indicator stays up in that
			// case until a store callback hides it.
			setDeleteButtonVisible(showDeleteButton && hasContent);
			
			if (hasContent)
				screen.hideLoading();
			else {
		        setDeleteButtonVisible(false);
		        if (onDeleteMode) onExitDeleteMode();
			}
            
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        }
        return ret;
    }

    public void createLibrary(LibraryType libraryType) {
        createLibrary(libraryType, null);
    }

    /**
     * Lists local library items of the current category, sorted, keeping those of
     * providedLibraryType and, when fullType is given, that exact full type. Example: (BOOK,
     * "book-tales") skips a VIDEO item and a BOOK item whose full type is "book-maths". Each icon
     * gets its download, error, update or new state, as for apps.
     */
    public void createLibrary(LibraryType providedLibraryType, String fullType) {
        try {
            LibraryStoreManager books = new LibraryStoreManager();
            Object currentDownload = InstallManager.getForegroundCurrentRequest() != null ? InstallManager.getForegroundCurrentRequest().getTag():null;
            List<InstallBaseRequest> failedRequests = InstallManager.getFailedRequests();

            ArrayList<Library> library = Storage.Library().getByCategory(CategoryState.getCurrentCategory());
            ArrayList<Library> sorted = sortLibrary(library);
            
            boolean hasContent = false;
            boolean showDeleteButton = false;
            
            for (Library book : sorted) {
                try {

                	// Si se indica el tipo de contenido se valida
                	if(providedLibraryType != null && book.getType() != providedLibraryType) continue;
                	if(fullType != null && !fullType.equals(book.getFullType())) continue;

                    // In delete mode only items that canDelete accepts are listed.
                    boolean candelete = canDelete(book);
                	// En caso de que esté en modo borrar sólo se agregan los archivos que se pueden borrar
					if(onDeleteMode && !candelete) continue;

                    // Si hay contenido y se puede borrar se muestra el botón de borrar
                    if(!onDeleteMode && candelete) showDeleteButton = true;
                    
                    hasContent = true;
                	
                    BaseLibraryIcon icon = LibraryIconsFactory.getLibraryIcon(book, screen.getImageResolver());

                    if (currentDownload != null && book.equals(currentDownload)) {
                        // The icon is also added under "installed" further down, so a downloading
                        // item appears in both.
                        addIcon(icon, "downloading");
                        icon.getDownloadProgressBar().setVisible(true);
                        InstallManager.getForegroundCurrentRequest().addListener(icon.getDownloadProgressBar());
                        icon.getDownloadProgressBar().setDownloadTask(InstallManager.getForegroundCurrentRequest());
                    } else {
                        boolean failed = false;

                        for (InstallBaseRequest ibr : failedRequests) {
                            if (book.equals(ibr.getTag())) {
                                failed = true;
                                InstallManager.removeFailedRequest(ibr);
                            }
                        }

                        if (failed) {
                            addIcon(icon, "downloadError");
                            icon.getDownloadProgressBar().setVisible(true);
                            icon.getDownloadProgressBar().showError();
                        } else {

                            boolean hasUpdate = books.hasUpdate(book) && !books.isOptional(book);
                            icon.setHasUpdate(hasUpdate);
                            icon.setDownloaded(book.isNew() && !hasUpdate);
                        }
                    }

                    addIcon(icon, "installed");
                    
                    if(onDeleteMode) icon.showDeleteBtn();

                    icon.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            if(onDeleteMode){
                                // Library items use a shorter confirmation text in a larger font
                                // than the app warning.
                                deletePopup.setTilte("¿DESEAS ELIMINAR EL RECURSO?");
                                deletePopup.setTitleStyle(new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
                                addActor(deletePopup);
                                deletePopup.show(icon);
                            }else{
                                if(icon.hasUpdate() && Utils.isOnline()){
                                    onStoreLibraryIconClick(icon);
                                }else{
                                    onLocalLibraryIconClick(icon);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.error("No se ha podido agregar elemento a la lista.", e);
                }
            }
            
            // If nothing was listed in delete mode, delete mode is left, which reloads the full
            // list.
            if (hasContent) {
            	screen.hideLoading();
            	setDeleteButtonVisible(showDeleteButton);
            } else {
            	setDeleteButtonVisible(false);
                if (onDeleteMode) onExitDeleteMode();
            }
            
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
        // Runs on every path, including after a storage failure, so the loading indicator is never
        // left up by this method.
        screen.hideLoading();
    }

    /**
     * An item is deletable unless it is required, has a non-optional update, is being played by
     * AudioHandler, or lies inside the preloaded-content directory. Example: a url "<preload
     * dir>/clip.mp4" contains the preload path and returns false. A storage error is only printed,
     * and the item is then treated as deletable.
     */
    public boolean canDelete(Library book){
        LibraryStoreManager books = new LibraryStoreManager();
        try {

            // Que no esté como requerido y que no tenga actualizaciones pendientes
            if(books.isRequired(book)){
                return false;
            }
            if(books.hasUpdate(book) && !books.isOptional(book)){
                return false;
            }
            // También se valida que el recurso no se está reproduciendo
            if(AudioHandler.isPlaying((book.getUrl()))) {
            	return false;
            }
            // Si forma parte de los recursos preload copiados al storage
            File f = new File(book.getUrl());
            if(f.getAbsolutePath().contains(ExecutionContext.getSystemPreloadedContentDir().getAbsolutePath()))
                return false;

        } catch (NonInitializedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads store apps without any local icons to merge.
     */
    public void loadStoreApps() throws NonInitializedException, IOException, SQLException {
        loadStoreApps(null);
    }

    /**
     * Asks the store asynchronously for the category's apps. Every callback first checks that
     * "apps" is still the current type, so a late answer cannot overwrite another tab's list. On a
     * response, local icons come first and store icons after them in the list.
     */
    public void loadStoreApps(final ArrayList<BaseAppIcon> localApps) throws NonInitializedException, IOException, SQLException {
        ApplicationsStoreManager apps = new ApplicationsStoreManager() {
            @Override
            public void onStart() {
                if (!getCurrentContentType().equals("apps")) return;
                screen.showLoading();
            }

            @Override
            public void onInternetConnectionError(InternetAccessException e) {
                super.onInternetConnectionError(e);
                if (!getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
            }

            @Override
            public void onAbort(Exception ex) {
                if (!getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
                Log.error(ex);
            }

            @Override
            public void getByCategoryAsynchResponse(ArrayList<StoreApplication> result) {
                if (!getCurrentContentType().equals("apps")) return;
                // Built without listing, so listAppIcons can list the merged set in one pass.
                ArrayList<BaseAppIcon> storeApps = createStoreApps(result, false);

                ArrayList<BaseAppIcon> apps = new ArrayList<BaseAppIcon>();
                if (localApps != null) apps.addAll(localApps);
                apps.addAll(storeApps);

                listAppIcons(apps);
                screen.hideLoading();
            }

            @Override
            public void onEnd() {
                if (!getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
            }

            @Override
            public void initializingContent(){
                super.initializingContent();
                if (!getCurrentContentType().equals("apps")) return;
                ExecutionContext.getMessagesHandler().showInfoMessage("Tu tablet se está actualizando, regresa más tarde.");

                ArrayList<BaseAppIcon> storeApps = createStoreApps(new ArrayList<StoreApplication>(), false);
                ArrayList<BaseAppIcon> apps = new ArrayList<BaseAppIcon>();
                if (localApps != null) apps.addAll(localApps);
                apps.addAll(storeApps);

                listAppIcons(apps);
            }
        };
        apps.getByCategoryAsynch(CategoryState.getCurrentCategory());
    }

    public void loadStoreLibrary(final LibraryType libraryType) throws NonInitializedException, IOException, SQLException {
    	loadStoreLibrary(libraryType, null);
    }

    /**
     * Library version of loadStoreApps. Its callbacks return early only when the current type is
     * "apps". A response adds the store items matching the requested type after the local ones.
     */
    public void loadStoreLibrary(final LibraryType libraryType, final String fullType) throws NonInitializedException, IOException, SQLException {
        LibraryStoreManager books = new LibraryStoreManager() {
            @Override
            public void onStart() {
                if (getCurrentContentType().equals("apps")) return;
                screen.showLoading();
            }

            @Override
            public void onAbort(Exception ex) {
                if (getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
                Log.error(ex);
            }

            @Override
            public void onInternetConnectionError(InternetAccessException e) {
                super.onInternetConnectionError(e);
                if (getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
            }

            @Override
            public void getByCategoryAsynchResponse(ArrayList<StoreLibrary> result) {
                if (getCurrentContentType().equals("apps")) return;
                createStoreLibrary(result, libraryType, fullType);
                screen.hideLoading();
            }

            @Override
            public void onEnd() {
                if (getCurrentContentType().equals("apps")) return;
                screen.hideLoading();
            }

            @Override
            public void initializingContent(){
                super.initializingContent();
                if (getCurrentContentType().equals("apps")) return;
                ExecutionContext.getMessagesHandler().showInfoMessage("Tu tablet se está actualizando, regresa más tarde.");
                // While store content is being set up, an empty result is passed on with no type
                // filter.
                createStoreLibrary(new ArrayList<StoreLibrary>(), null, null);
            }

        };
        books.getByCategoryAsynch(CategoryState.getCurrentCategory());
    }

    private void createStoreApps(ArrayList<StoreApplication> apps) {
        createStoreApps(apps, true);
    }

    /**
     * Builds icons for store apps. In delete mode none are built, since store items are not
     * installed. Null entries are skipped. Each icon shows download progress, a download error, or
     * its new flag, and a tap always goes to the store flow. Failures are logged only when the app
     * has a title.
     */
    private ArrayList<BaseAppIcon> createStoreApps(ArrayList<StoreApplication> apps, boolean addToList) {
        ArrayList<BaseAppIcon> ret = new ArrayList<BaseAppIcon>();

        if (onDeleteMode) return ret;

        Object currentDownload = InstallManager.getForegroundCurrentRequest() != null ? InstallManager.getForegroundCurrentRequest().getTag():null;
        List<InstallBaseRequest> failedRequests = InstallManager.getFailedRequests();

        for (StoreApplication app : apps) {
        	if(app == null) continue;
            try {
                StoreAppIcon icon = new StoreAppIcon(app, screen.getImageResolver());
                ret.add(icon);
                if (currentDownload != null && app.equals(currentDownload)) {
					if(addToList) addIcon(icon, "downloading");
                    icon.getDownloadProgressBar().setVisible(true);
                    InstallManager.getForegroundCurrentRequest().addListener(icon.getDownloadProgressBar());
                    icon.getDownloadProgressBar().setDownloadTask(InstallManager.getForegroundCurrentRequest());
                } else {
                    boolean failed = false;

                    for(InstallBaseRequest ibr : failedRequests){
                        if(app.equals(ibr.getTag())){
                            failed = true;
                            InstallManager.removeFailedRequest(ibr);
                        }
                    }

                    if (failed) {
						if(addToList) addIcon(icon, "downloadError");
                        icon.getDownloadProgressBar().setVisible(true);
                        icon.getDownloadProgressBar().showError();
                    } else {
						if(addToList) addIcon(icon, "store");
                        icon.setNew(app.isNew());
                    }
                }
                icon.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        onStoreApplicationClick(icon);
                    }
                });
            } catch (Exception e) {
            	if(app != null && app.Title != null){
            		Log.error("No se ha podido agregar el item del store: " + app.Title , e);
            	}
            }
        }
        // Hides the loading indicator even when the list was empty.
        screen.hideLoading();

        return ret;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        currentListFilter = "";
    }

    @Override
    protected void onDeleteFiles() {
        AudioHandler.hidePlayer();
        AudioHandler.hideRecorder();
        addActor(headerAlpha);
        addActor(exitDeleteModeBtn);
        exitDeleteModeBtn.setVisible(true);
        screen.showNavigationBarAlpha();
        headerAlpha.setVisible(true);
        try {
            clearContents();
            onDeleteMode = true;

            if(getCurrentContentType().equals("apps")){
                createApps();
            }else if (getCurrentContentType().equals("video")) {
                createLibrary(LibraryType.VIDEO);
            } else if (getCurrentContentType().equals("audio")) {
                createLibrary(LibraryType.AUDIO);
            } else if (getCurrentContentType().equals("activity")) {
                createLibrary(LibraryType.ACTIVITY);
            } else {
                createLibrary(LibraryType.BOOK, getCurrentContentType());
            }

        } catch (Exception e) {
            Log.warning(e);
        }
    }

    @Override
    protected void onExitDeleteMode() {
        onDeleteMode = false;
        screen.hideNavigationBarAlpha();
        clearContents();
        updateContents();
        exitDeleteModeBtn.setVisible(false);
        headerAlpha.setVisible(false);
        deletePopup.hide();
    }

    /**
     * Keeps the first copy of each app by equals and drops the app being uninstalled, matched by
     * key. Example: [A, A, B] with B uninstalling gives [A]. If reading the uninstall state fails,
     * only duplicates are removed.
     */
    private ArrayList<Application> cleanDeleteModeApps(ArrayList<Application> apps) {
    	ArrayList<Application> ret = new ArrayList<Application>();
    	
    	Application uninstallingApp = null;
        try {
			ApplicationsManager am = new ApplicationsManager();
            uninstallingApp =am.getUninstallingResource();
            am.checkUninstall();
		} catch (Exception e) {}

		for (Application app : apps) {
			if(!ret.contains(app) && (uninstallingApp == null || !app.getKey().equals(uninstallingApp.getKey())))
				ret.add(app);
		}
    	
    	return ret;
    }

    @Override
    public void showNoContentsMessage() {
    }

    @Override
    public CategoryContentsSectionHeader getHeader(){
    	return this.header;
    }

    @Override
    protected void onDeleteElement(BaseIcon icon) throws IOException, NonInitializedException, SQLException {

        if(icon instanceof BaseAppIcon){
            BaseAppIcon appIcon = (BaseAppIcon)icon;
            ApplicationsManager appsManager = new ApplicationsManager();
            ApplicationsDataManager appsDataManager = ApplicationsDataManager.getInstance();

			appsManager.uninstall(appsDataManager.get(appIcon.getApplication().getKey()));
			// Runs temp-file cleanup for the uninstalled app's package right after the uninstall
			// call.
			CleanTempFiles.runCleanup(0, appIcon.getApplication().getPackageName());
		} else if(icon instanceof BaseLibraryIcon) {

            try {
                BaseLibraryIcon libraryIcon = (BaseLibraryIcon)icon;
                LibraryManager libraryManager = new LibraryManager();
                LibraryDataManager libraryDataManager = LibraryDataManager.getInstance();

                libraryManager.uninstall(libraryDataManager.get(libraryIcon.getLibrary().getKey()));
                String title = libraryIcon.getLibrary().getTitle();
                if(title.length() > 17){
                    title = title.substring(0,15) + "...";
                }
                ExecutionContext.getMessagesHandler().showInfoMessage(title +" se ha borrado correctamente.");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        onDeleteFiles();
    }

    /**
     * Does nothing until show() has fetched the button from the header.
     */
    private void setDeleteButtonVisible(boolean visible) {
    	if (deleteBtn != null) deleteBtn.setVisible(visible);
    }

    @Override
    protected IInstallManagerCallback getLibraryInstallCallback() {
        return new IInstallManagerCallback() {

            @Override
            public void onStart(InstallBaseRequest r) {

            }

            @Override
            public void onCancel(InstallBaseRequest r) {

            }

            @Override
            public void onAbort(InstallBaseRequest r, Exception ex) {

            }

            @Override
            public void onEnd(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadSkipped(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadStart(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadProgress(InstallBaseRequest r, Integer totalPercentage) {

            }

            @Override
            public void onDownloadFailed(InstallBaseRequest r, Exception ex) {

            }

            @Override
            public void onDownloadEnd(InstallBaseRequest r) {
            	setDeleteButtonVisible(true);
            }

            @Override
            public void onInstallStart(InstallBaseRequest r, File file) {

            }

            @Override
            public void onInstallPending(InstallBaseRequest r, File file) {

            }

            @Override
            public void onInstallFailed(InstallBaseRequest r, File file, Exception ex) {

            }

            @Override
            public void onInstallEnd(InstallBaseRequest r, File file) {
            }
        };
    }

    @Override
    protected IInstallManagerCallback getAppInstallCallback() {
        return new IInstallManagerCallback() {

            @Override
            public void onStart(InstallBaseRequest r) {

            }

            @Override
            public void onCancel(InstallBaseRequest r) {

            }

            @Override
            public void onAbort(InstallBaseRequest r, Exception ex) {

            }

            @Override
            public void onEnd(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadSkipped(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadStart(InstallBaseRequest r) {

            }

            @Override
            public void onDownloadProgress(InstallBaseRequest r, Integer totalPercentage) {

            }

            @Override
            public void onDownloadFailed(InstallBaseRequest r, Exception ex) {

            }

            @Override
            public void onDownloadEnd(InstallBaseRequest r) {
            }

            @Override
            public void onInstallStart(InstallBaseRequest r, File file) {

            }

            @Override
            public void onInstallPending(InstallBaseRequest r, File file) {

            }

            @Override
            public void onInstallFailed(InstallBaseRequest r, File file, Exception ex) {

            }

            @Override
            public void onInstallEnd(InstallBaseRequest r, File file) {
                setDeleteButtonVisible(true);
            }
        };
    }

}
