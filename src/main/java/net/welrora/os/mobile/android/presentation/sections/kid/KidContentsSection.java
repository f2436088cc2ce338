/*
 * Shows a child's content one category at a time: a header tab picks a filter, which is saved in
 * Configuration, the list is cleared, and a countdown in act() later rebuilds it through
 * createContents. createContents branches to library loading, to file browsing limited to a
 * per-category root folder, to the enabled applications, or to the profile panel. File lists are
 * rebuilt inside a Timer task so the old page can finish animating out first. When a file is
 * opened, its icon records currentFolder, currentType and currentScrollX, so the next show()
 * rebuilds that same folder at the same scroll position. Static flags set elsewhere make show()
 * force a reload, and soft-keyboard callbacks slide the profile panel up and down.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Parent;
import net.welrora.os.mobile.android.business.components.ParentApplication;
import net.welrora.os.mobile.android.business.components.resources.LibraryManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryStoreManager;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.configuration.Configuration;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.CroppedGroup;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.LibraryIconsFactory;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.MyApplicationsAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BaseFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BookFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.FolderIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.ImageFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.MusicFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.RecordingFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.VideoFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.BaseLibraryIcon;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.FileHandleSort;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KidContentsSectionHeader;
import net.welrora.ui.components.KidHeaderBase;

public class KidContentsSection extends BaseContentShowSection
{
	/**
	 * Each flag is read and cleared with getAndSet(false) in show(). A reload is forced only when
	 * the matching filter is active at that moment, by resetting currentListFilter so that
	 * setFilter does not return early.
	 */
	public static AtomicBoolean updateGallery = new AtomicBoolean(false);
	public static AtomicBoolean updateApps = new AtomicBoolean(false);
	public static AtomicBoolean updateDownloads = new AtomicBoolean(false);

	/**
	 * True between a handled keyboard-open and the matching close. While it is true, act() stops
	 * recentring the profile panel, so the panel stays raised above the keyboard.
	 */
	private boolean isKeyboardVisible = false;
	
	private HashMap<String, String> popupTitles = new HashMap<String, String>();

	private KidContentsSectionHeader header;

	private Group body;
	private Image bodyBg;

	private NoContentMessage noContentsMessage;

	/**
	 * Null or empty means "not loaded yet". getCurrentFilter then reads the saved value, which
	 * defaults to "profile".
	 */
	private String _currentFilter = null;

	private Image profileSectionBg;
	private KidProfileSection profileSection;

	/**
	 * Seconds left before the list is built. act() builds the contents once, in the frame where
	 * this value drops from above zero to zero or below.
	 */
	private float timeCounter = 0;
	/**
	 * Delay used by the constructor and by setFilter. With 1 second and frames of about 0.016 s,
	 * the build happens roughly 63 frames later.
	 */
	private float listContentWait = 1;

	/**
	 * Photo icons in list order. An icon's index here is the index passed to the image viewer, so
	 * it must match the order of names that showImage builds.
	 */
	private List<ImageFileIcon> imageIcons = new ArrayList<ImageFileIcon>();
	
	/**
	 * Consumed once by act(), which then detaches the header gestures and navigates away.
	 */
	boolean exitOnNextRender = false;

	/**
	 * Set by the audio listener when a recording stops. act() reloads the list only if "audios" is
	 * showing, and clears the flag either way.
	 */
	private boolean audioListUpdated = false;
	
	private boolean headerSmallOnKeyboardOpen = false;
	/**
	 * Keeps repeated keyboard-open callbacks from stacking panel moves. Only the first open and
	 * the first close after it act.
	 */
	private boolean keyboardOpenHandled = false;

	/**
	 * Loads lazily. The first call with no value reads the saved filter, or "profile", and caches
	 * it for later calls.
	 */
	public String getCurrentFilter()
	{
		if (_currentFilter==null || _currentFilter.equals(""))
		{
			// Load saved
			_currentFilter = Configuration.load("kid_contents_filter", "profile");
		}

		return _currentFilter;
	}


	/**
	 * Stores and persists the filter only when a value is already held and it differs. If nothing
	 * is held yet, the call has no effect.
	 */
	public void setCurrentFilter(String filter)
	{
		if (_currentFilter!=null && !_currentFilter.equals(filter))
		{
			_currentFilter = filter;
			
			// Save in local configuration
			Configuration.save("kid_contents_filter", _currentFilter);
		}
	}
	
	@Override
	public void onSetParams(Object[] params)
	{
		try
		{
			// params[0] must be a String filter. A missing element, a wrong type or any failure in
			// the header is swallowed, and the current filter stays.
			String filter = (String) params[0];
			
			setCurrentFilter(filter);
			
			header.moveTo(filter,0.1f);
			header.moveTo(filter,0.1f);
		}
		catch (Exception e)
		{
		}
	}
	
	public KidContentsSection(float width, float height, ScreenBase screen)
	{
		super(width, height, screen);

		// These names match the group argument given to addIcon below: parent and sub-folder icons
		// use "folder", and local library icons use "installed".
		contentListsOrder = new String[] { "folder", "downloading", "installed", "store" };

		// The callback only sets a flag. The reload itself runs later, inside act().
		AudioHandler.addListener(new AudioHandlerListener()
		{
			@Override
			protected void onStopRecording()
			{
				audioListUpdated = true;
			}
			
		});
		
		// The selection callback ignores direction and transition time and just switches the
		// filter. The delete action goes into the base class's delete flow.
		header = new KidContentsSectionHeader(new KidHeaderBase.SelectionListener()
		{
			@Override
			public void movingTo(String id, boolean goingForward, float transitionTime)
			{
				setFilter(id);
			}

			@Override
			public void deleteFiles()
			{
				onDeleteFiles();
			}
		});
		
		// The header is pinned to the top. act() repeats this so the layout follows size changes.
		header.setPosition(0, getHeight() - header.getHeight());

		body = new CroppedGroup();
		// The body starts 20 px below the section and is 20 px taller, so its top edge meets the
		// header's bottom: y = -20, height = H - headerH + 20, top = H - headerH.
		body.setBounds(0, -20, getWidth(), getHeight() - header.getHeight() + 20);
		
		bodyBg = Assets.getImage("kid_mode/content/background");
		// The background reaches 100 px past each side of the body. The cropped group clips what
		// lies outside.
		bodyBg.setBounds(-100, 0, body.getWidth() + 200, body.getHeight());
		body.addActor(bodyBg);

		addActor(header);
		addActor(body);

		// Builds the scroll list inside the body. Actors added after it, such as the message and
		// the profile panel, are drawn above it because scene2d draws children in the order they
		// were added.
		super.initializeList(body, false);

		noContentsMessage = new NoContentMessage();
		body.addActor(noContentsMessage);
		// The group has zero height and sits at the body's vertical middle. Its children are
		// placed at negative offsets from that line, and act() keeps it centred.
		noContentsMessage.setBounds(0, (int) (body.getHeight() / 2.0f), (int) body.getWidth(), 0);
		noContentsMessage.setVisible(false);

		profileSectionBg = Assets.getImage("kid_mode/menu/background_profile");
		profileSectionBg.setPosition(0, body.getHeight() - profileSectionBg.getHeight());
		body.addActor(profileSectionBg);
		profileSectionBg.setVisible(false);
		profileSectionBg.setWidth(body.getWidth());

		// Hidden until the countdown in act() finishes while the filter is "profile".
		profileSection = new KidProfileSection(body.getWidth(), body.getHeight(), screen);
		body.addActor(profileSection);
		profileSection.setVisible(false);
		
		// Bar ----------------------------------------------------------------
		
		Group expandBarGroup = new Group();
		// Added after the header, and scene2d hit-tests the last-added child first, so this
		// 100x100 top-left square catches touches before the header does.
		addActor(expandBarGroup);
		
		expandBarGroup.setBounds(0, getHeight() - 100, 100, 100);
		
		// Swallows clicks on the top-left corner
		expandBarGroup.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
			}
		});
		
		// --------------------------------------------------------------------

		timeCounter = listContentWait;
}

	@Override
	public void act(float delta)
	{		
		super.act(delta);

		// act() does layout first, then profile visibility, then the build countdown, then any
		// pending exit, then the audio refresh.
		header.setPosition(0, getHeight() - header.getHeight());
		
		// Same size rules as in the constructor, applied again every frame. The scroll pane always
		// fills the body.
		body.setSize(getWidth(), getHeight() - header.getHeight() + 20);
		bodyBg.setSize(bodyBg.getWidth(), body.getHeight());
		
		contentsScrollPane.setSize(body.getWidth(), body.getHeight());

		// --------------------------------------------------------------------
		
		if (!getCurrentFilter().equals("profile"))
		{
			// Leaving the profile filter hides the panel at once, without waiting for the
			// countdown.
			profileSection.setVisible(false);
		}

		if (profileSection.isVisible())
		{
			// Recentring is skipped while the keyboard is up or a move action is still running, so
			// the animated slide from the keyboard callbacks is not cut short.
			if (!isKeyboardVisible && profileSection.getActions().size == 0)
			{
				profileSection.setPosition((body.getWidth() - profileSection.getWidth()) / 2.0f, (body.getHeight() - profileSection.getHeight()) / 2.0f);
			}

			profileSectionBg.setPosition(0, body.getHeight() - profileSectionBg.getHeight());
			profileSectionBg.setVisible(true);
		}
		else
		{
			profileSectionBg.setVisible(false);
		}

		// Follows the body's middle as the height changes.
		if (noContentsMessage.isVisible())
		{
			noContentsMessage.setY((int) (body.getHeight() / 2.0f));
		}
		
		// --------------------------------------------------------------------

		if (timeCounter > 0)
		{
			timeCounter -= delta;

			if (timeCounter <= 0)
			{
				// Runs only in the frame where the counter crosses zero. Later frames fail the ">
				// 0" test until setFilter resets it.
				stopContentAnimation();

				createContents();
				
				if (getCurrentFilter().equals("profile"))
				{
					// Show profile
					profileSection.setVisible(true);
					profileSection.onKidContentShow();
				}
			}
		}
		
		// --------------------------------------------------------------------
		
		if (exitOnNextRender)
		{
			// The gesture detector is removed before navigating, so the header stops receiving
			// gestures once this section is gone.
			exitOnNextRender = false;
			
			// Remove the header's gesture detector before leaving
			screen.getInputMultiplexer().removeProcessor(header.getGestureDetector());
			NavigationHandler.gotoSection("CATEGORIES");
		}

		// --------------------------------------------------------------------


		if (audioListUpdated)
		{
			// A finished recording reloads the list only when recordings are showing.
			if (getCurrentFilter().equals("audios"))
			{
				updateContents();
			}

			audioListUpdated = false;
		}
		
		// --------------------------------------------------------------------
		
	}
	
	/**
	 * Each file category sets rootFolder first, and createFiles uses it both to show a
	 * parent-folder icon and to keep browsing beneath it. Any other filter, including "profile",
	 * leaves the list empty.
	 */
	private void createContents()
	{
		noContentsMessage.hide();

		if (getCurrentFilter().equals("library"))
		{
			createLibrary();
		}
		else if (getCurrentFilter().equals("downloads"))
		{
			rootFolder = KidContentHandler.getKidDownloadsFolder();
			createFiles(rootFolder, PageAnimation.NONE, null);
		}
		 else if (getCurrentFilter().equals("books"))
		{
			rootFolder = KidContentHandler.getKidBooksFolder();
			createFiles(rootFolder, PageAnimation.NONE, KidContentHandler.FileType.BOOK);
		}
		else if (getCurrentFilter().equals("videos"))
		{
			rootFolder = KidContentHandler.getKidVideosFolder();
			createFiles(rootFolder, PageAnimation.NONE, KidContentHandler.FileType.VIDEO);
		}
		else if (getCurrentFilter().equals("photos"))
		{
			rootFolder = KidContentHandler.getKidPhotosFolder();
			createFiles(rootFolder, PageAnimation.NONE, KidContentHandler.FileType.PHOTO);
		}
		else if (getCurrentFilter().equals("audios"))
		{
			rootFolder = KidContentHandler.getKidRecordingsFolder();
			createFiles(rootFolder, PageAnimation.NONE, KidContentHandler.FileType.RECORDING);
		}
		else if (getCurrentFilter().equals("music"))
		{
			rootFolder = KidContentHandler.getKidMusicFolder();
			createFiles(rootFolder, PageAnimation.NONE, KidContentHandler.FileType.MUSIC);
		}
		else if (getCurrentFilter().equals("applications"))
		{
			// For applications, currentFolder is also set to the downloads folder. A failure while
			// fetching apps is swallowed, which leaves the list empty.
			try
			{
				rootFolder = KidContentHandler.getKidDownloadsFolder();
				currentFolder = rootFolder;
				
				List<ParentApplication> apps = Parent.getEnabledApplications();
				createApps(apps);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			clearContents();
			screen.hideLoading();
		}
	}
	
	/**
	 * The filter whose load was last started. Setting it to empty makes the next setFilter reload
	 * even for the same id; hide(), releaseResources() and show() use this.
	 */
	private String currentListFilter = "";

	public void setFilter(String id)
	{
		// The keyboard is hidden even when the id has not changed.
		KeyboardUtil.setKeyboardVisible(false);

		if (currentListFilter != null && currentListFilter.equals(id))
		{
			return;
		}
		else
		{
			currentListFilter = id;
		}
		
		// Drops the previous list's cached thumbnails before the new list is built.
		screen.getImageResolver().clear();
		
		setCurrentFilter(id);
		timeCounter = listContentWait;
		// The spinner is shown now and again one Timer tick later, and the actual build waits for
		// the countdown.
		showLoading();

		Timer.post(new Timer.Task()
		{
			public void run()
			{
				showLoading();
			}
		});

		clearContents();

		// The player stays open only for music and recordings. The recorder is always closed.
		if (!id.equals("music") && !id.equals("audios"))
		{
			AudioHandler.hidePlayer();
		}
		
		AudioHandler.hideRecorder();
		noContentsMessage.hide();
		

	}

	public void show()
	{
		super.show();

		// Removing before adding keeps the detector registered only once, even if show() runs
		// twice.
		screen.getInputMultiplexer().removeProcessor(header.getGestureDetector());
		screen.getInputMultiplexer().addProcessor(header.getGestureDetector());
		
		header.onShow();

		// A gallery update forces a reload only when videos or photos are showing.
		if (updateGallery.getAndSet(false) && (getCurrentFilter().equals("videos") || getCurrentFilter().equals("photos")))
		{
			currentListFilter = "";
		}
			
		if (updateApps.getAndSet(false) && getCurrentFilter().equals("applications"))
		{
			currentListFilter = "";
		}
		
		if (updateDownloads.getAndSet(false) && getCurrentFilter().equals("downloads"))
		{
			currentListFilter = "";
		}
		
		// An icon click sets both values before opening a file. The folder is rebuilt directly and
		// both are cleared, so the next show() goes through setFilter instead.
		if (currentFolder != null && currentType != null)
		{
			createFiles(currentFolder, PageAnimation.NONE, currentType);
			currentFolder = null;
			currentType = null;
		}
		else
		{
			// Reloads only if currentListFilter was reset. hide() always resets it, so a show()
			// that follows a hide() does reload.
			setFilter(getCurrentFilter());
		}
		
		// Brings back a panel left raised by a keyboard that was still open when the section was
		// hidden.
		onSoftKeyboardClosed();
	}

	public void hide()
	{
		super.hide();
		
		// Makes the next show() rebuild the list.
		currentListFilter = "";

		screen.getInputMultiplexer().removeProcessor(header.getGestureDetector());
	}

	// ------------------------------------------------------------------------
	
	public void updateContents()
	{
		// Rebuilds at once, without the countdown that setFilter uses.
		noContentsMessage.hide();
		showLoading();
		
		createContents();
	}
	
	
	/**
	 * An image path and a message for each empty category. Photos and videos share the same image.
	 */
	private String noRecordingsImage = "common/sound_icon_empty";
	private String noRecordingsMessage = "TOCA EL ÍCONO DEL MICRÓFONO \n PARA GRABAR UN AUDIO";
	
	private String noPicturesImage = "common/camera_icon_empty";
	private String noPicturesMessage = "TOCA EL ÍCONO DE LA CÁMARA \n PARA SACAR UNA FOTO";

	private String noVideosImage = "common/camera_icon_empty";
	private String noVideosMessage = "TOCA EL ÍCONO DE LA CÁMARA \n PARA GRABAR UN VIDEO";
	
	private String noLibraryImage = "common/library_icon_empty";
	private String noLibraryMessage = "AQUÍ ENCONTRARÁS LOS LIBROS \n DE LA BIBLIOTECA WELRORA LEARNING";

	private String noMusicImage = "common/usb_icon";
	private String noMusicMessage = "AQUÍ ENCONTRARÁS TU MÚSICA";
	
	private String noBooksImage = "common/usb_icon";
	private String noBooksMessage = "AQUÍ ENCONTRARÁS TUS LIBROS";
	
	private String noDownloadsImage = "common/usb_icon";
	private String noDownloadsMessage = "AQUÍ ENCONTRARÁS TUS DESCARGAS";

	private String noAppsImage = "common/apps_icon_empty";
	private String noAppsMessage = "AQUÍ ENCONTRARÁS LAS APLICACIONES\n" + 
	"AGREGADAS POR TU TUTOR";
	
	/**
	 * Built again on every show(). Which content it gets is decided by the current filter; a
	 * filter with no entry, such as "profile", leaves it hidden.
	 */
	private class NoContentMessage extends Group
	{
		private KbLabel messageLabel;
		private Image icon;

		public void show()
		{
			this.clear();
			setVisible(true);
			screen.hideLoading();

			// Colour channels are 255/255, 204/255 and 127/255, which gives about (1.0, 0.8, 0.5)
			// at full alpha.
			Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getFont("dosis-regular", 28), new Color(255.0f / 255.0f, 204.0f / 255.0f, 127.0f / 255.0f, 1.0f));

			icon = null;

			if (getCurrentFilter().equals("videos"))
			{
				icon = Assets.getImage(noVideosImage);
				messageLabel = new KbLabel(noVideosMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("photos"))
			{
				icon = Assets.getImage(noPicturesImage);
				messageLabel = new KbLabel(noPicturesMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("audios"))
			{
				icon = Assets.getImage(noRecordingsImage);
				messageLabel = new KbLabel(noRecordingsMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("library"))
			{
				icon = Assets.getImage(noLibraryImage);
				messageLabel = new KbLabel(noLibraryMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("music"))
			{
				icon = Assets.getImage(noMusicImage);
				messageLabel = new KbLabel(noMusicMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("applications"))
			{
				icon = Assets.getImage(noAppsImage);
				messageLabel = new KbLabel(noAppsMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("books"))
			{
				icon = Assets.getImage(noBooksImage);
				messageLabel = new KbLabel(noBooksMessage, labelStyle);
			}
			else if (getCurrentFilter().equals("downloads"))
			{
				icon = Assets.getImage(noDownloadsImage);
				messageLabel = new KbLabel(noDownloadsMessage, labelStyle);
			}
			else
			{
				setVisible(false);
				return;
			}

			if (icon != null)
			{
				addActor(icon);
				icon.setScale(0.8f);
				// The icon is centred horizontally at 80 % scale, 40 px below the group's origin
				// line.
				icon.setPosition((int) ((getWidth() - (icon.getWidth() * icon.getScaleX())) / 2.0f), -40.0f);

				// The label goes 35 px below the icon, at -75. For books and music the icon is
				// then moved to -100, after the label position has already been fixed.
				messageLabel.setPosition(0, (int) (icon.getY() - 35.0f));
				
				if (getCurrentFilter().equals("books") || getCurrentFilter().equals("music"))
				{
					icon.setY((int)(icon.getY() - 60.0f));
				}
			}
			else
			{
				messageLabel.setPosition(0, 0);
			}

			messageLabel.setSize(getWidth(), 0);
			// Centered
			messageLabel.setAlignment(1);
			addActor(messageLabel);
		}

		/**
		 * Drops both children, so the next show() starts from an empty group.
		 */
		public void hide()
		{
			this.clear();
			setVisible(false);
			icon = null;
			messageLabel = null;
		}
	}

	/**
	 * Works in two asynchronous steps: local libraries become "installed" icons, then a store
	 * query passes its result to createStoreLibrary. Each book has its own try block, so one
	 * failing item is logged and the rest are still added.
	 */
	private void createLibrary()
	{
		noContentsMessage.hide();
		
		clearContents();
		showLoading();
		
		new LibraryManager()
		{
			@Override
			protected void getUncategorizedAsynchResponse(ArrayList<Library> bookList)
			{
				// The list is replaced by its sorted version before any icons are created.
				bookList = sortLibrary(bookList);
				final LibraryStoreManager booksmanager = new LibraryStoreManager();
				
				for (final Library book : bookList)
				{
					try
					{
						final BaseLibraryIcon icon = LibraryIconsFactory.getLibraryIcon(book, screen.getImageResolver());
						icon.setNew(book.isNew());
						boolean hasUpdate = booksmanager.hasUpdate(book);
						
						// The update badge appears only for an update that is not optional.
						icon.setHasUpdate(hasUpdate && !booksmanager.isOptional(book));
						
						addIcon(icon,"installed");

						icon.addListener(new ClickListener()
						{
							public void clicked(InputEvent event, float x, float y)
							{
								// With no pending update, the local copy opens. With an update,
								// the store entry opens when online, otherwise the local copy.
								if (!icon.hasUpdate())
								{
									onLocalLibraryIconClick(icon);
								}
								else
								{
									if (Utils.isOnline())
									{
										onStoreLibraryIconClick(icon);
									}
									else
									{
										onLocalLibraryIconClick(icon);
									}
								}
							}
						});
					}
					catch (Exception e)
					{
						Log.error("No se ha podido agregar el item de la librería: " + book.Title, e);
					}
				}
				
				screen.hideLoading();
				
				// The spinner was already hidden after the local icons, so the store results are
				// appended to a list that is already visible.
				LibraryStoreManager books = new LibraryStoreManager()
				{
					
					@Override
					public void getUncategorizedAsynchResponse(ArrayList<StoreLibrary> result)
					{
						createStoreLibrary(result);
					}
					
					@Override
					public void onAbort(Exception ex)
					{
						screen.hideLoading();
						Log.error(ex);
					}
					
					@Override
					public void initializingContent()
					{
						// When the store is still initialising, an info message and an empty store
						// list appear only if the library tab is still selected.
						super.initializingContent();
						
						// Only when the library section is still selected
						if (!getCurrentFilter().equals("library"))
						{
							return;
						}
						
						ExecutionContext.getMessagesHandler().showInfoMessage("Tu tablet se está actualizando, regresa más tarde.");
						createStoreLibrary(new ArrayList<StoreLibrary>());
					}
				};
				
				try
				{
					books.getUncategorizedAsynch();
				}
				catch (Exception e)
				{
					Log.error(e);
				}
				
			}
			
			@Override
			protected void onAbort(Exception ex) {
				
				screen.hideLoading();
				Log.error(ex);
			}
		}.getUncategorizedAsynch();
		
	}

	// FILES ------------------------------------------------------------------

	private FileHandle rootFolder = null;
	private FileHandle currentFolder = null;
	private KidContentHandler.FileType currentType = null;
	private float currentScrollX = 0;

	/**
	 * Starts the old page's exit animation now and rebuilds after getContentAnimationTime. With
	 * NONE the delay is 0 and the task runs on the next Timer update. The spinner is hidden at
	 * once, before the task has run.
	 */
	private void createFiles(final FileHandle folder, final PageAnimation animation, final KidContentHandler.FileType type)
	{
		if (animation == PageAnimation.FORWARD)
		{
			animateContentsOut(true);
		}
		else if (animation == PageAnimation.BACKWARD)
		{
			animateContentsOut(false);
		}

		// Recorded so that show() can rebuild the same type after a file has been opened.
		currentType = type;
		
		noContentsMessage.hide();
		// Delete mode is left before the icons it acted on are replaced.
		if (onDeleteMode)
		{
			onExitDeleteMode();
		}

		Timer.schedule(new Timer.Task()
			{
				public void run()
				{

					clearContents();

					imageIcons.clear();

					// The parent icon appears only when the folder lies strictly below the root by
					// absolute-path prefix. For example, root .../Music and folder .../Music/Rock
					// give a parent icon leading back to .../Music.
					if (rootFolder != null && !folder.equals(rootFolder) && folder.file().getAbsolutePath().startsWith(rootFolder.file().getAbsolutePath()))
					{
						FolderIcon icon = new FolderIcon(folder.parent(), screen.getImageResolver(), type, true)
						{
							protected void onClick()
							{
								if (inOnContentAnimation())
								{
									return;
								}

								createFiles(folder.parent(), PageAnimation.BACKWARD, type);
							}
						};
						addIcon(icon, "folder");
					}

					// With no root, any folder may be listed. A folder outside the root falls
					// through to the else branch and reloads the root.
					if (rootFolder == null || folder.file().getAbsolutePath().startsWith(rootFolder.file().getAbsolutePath()))
					{
						FileHandle[] filesArray = folder.list();
						ArrayList<FileHandle> files = new ArrayList<FileHandle>();

						for (FileHandle f : filesArray)
						{
							files.add(f);
						}

						try
						{
							// If the filter throws, the unfiltered list is used.
							files = net.welrora.android.camera.Utils.cleanContent(files);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						files = FileHandleSort.sortFiles(files);

						boolean showDeleteBtn = false;

						for (FileHandle file : files)
						{
							// Only directories and files of the requested type become icons. The
							// delete button is shown when at least one was added.
							if (file.isDirectory() || KidContentHandler.isFileType(file, type))
							{
								addFileOrDir(file, type);
								showDeleteBtn = true;
							}
						}

						if (animation == PageAnimation.FORWARD)
						{
							animateContentsIn(true);
						}
						else if (animation == PageAnimation.BACKWARD)
						{
							animateContentsIn(false);
						}

						// The empty message depends on the cleaned list, before the type check,
						// and appears only at the root.
						if (files.size() == 0 && folder.equals(rootFolder))
						{
							noContentsMessage.show();
						}

						header.setDeleteBtnVisible(showDeleteBtn);

						// Restores the scroll position saved when a file was opened, then resets
						// it so later loads start at the left.
						contentsScrollPane.setScrollX(currentScrollX);
						currentScrollX = 0;
					}
					else
					{
						// Outside the root folder: go back to the root
						createFiles(rootFolder, animation, type);
					}
				}
			}, (animation != PageAnimation.NONE && animation != null)?getContentAnimationTime():0);
		screen.hideLoading();
	}

	private void addFileOrDir(final FileHandle file, KidContentHandler.FileType filetype)
	{
		// With no category type, each file's type is worked out on its own. Sub-folders pass the
		// same value on when opened.
		final KidContentHandler.FileType type = (filetype==null)?KidContentHandler.getFileType(file):filetype;

		if (file.isDirectory())
		{
			final KidContentHandler.FileType folderType = type;
			
			FolderIcon icon = new FolderIcon(file, screen.getImageResolver(), type, false)
			{
				protected void onClick()
				{
					if (inOnContentAnimation())
					{
						return;
					}

					// In delete mode, a folder is deleted only while the delete button is visible.
					// Otherwise a click opens it, moving forward.
					if (onDeleteMode  && deleteFileBtn.isVisible())
					{
						onDeleteFile(this);
					}
					else
					{
						createFiles(file, PageAnimation.FORWARD, folderType);
					}
				}
			};
			addIcon(icon, "folder");
		}
		else
		{
			switch(type)
			{
				case MUSIC:
					
					MusicFileIcon musicIcon = new MusicFileIcon(file, screen.getImageResolver())
					{
						protected void onClick()
						{
							if (onDeleteMode)
							{
								onDeleteFile(this);
							}
							else
							{
								// The folder and scroll position are saved so show() can return
								// here after the file was opened elsewhere.
								currentFolder = file.parent();
								currentScrollX = contentsScrollPane.getScrollX();
								
								// Playlist
								ArrayList<File> playList = new ArrayList<File>();
								
								// The playlist is every non-directory entry of the folder, in
								// listing order, without any type check.
								for (FileHandle fh : currentFolder.list())
								{
									if (!fh.isDirectory())
									{
										playList.add(fh.file());
									}
								}
								
								onFileOpen(file.file(), playList, true);
							}
						}
					};
					addIcon(musicIcon, "file");
					
					break;
				
				case VIDEO:
					VideoFileIcon videoIcon = new VideoFileIcon(file, screen.getImageResolver())
					{
						protected void onClick()
						{
							if (onDeleteMode)
							{
								onDeleteFile(this);
							}
							else
							{
								currentFolder = file.parent();
								currentScrollX = contentsScrollPane.getScrollX();
								
								onFileOpen(file.file());
							}
						}
					};
					addIcon(videoIcon, "file");
					break;

				case PHOTO:
					ImageFileIcon photoIcon = new ImageFileIcon(file, screen.getImageResolver())
					{
						protected void onClick()
						{
							if (onDeleteMode)
							{
								onDeleteFile(this);
							}
							else
							{
								currentFolder = file.parent();
								currentScrollX = contentsScrollPane.getScrollX();
								
								showImage(this);
							}
						}
					};
					// Also added to imageIcons so the viewer index matches the order on screen.
					imageIcons.add(photoIcon);
					addIcon(photoIcon, "file");
					break;

				case BOOK:
					BookFileIcon bookIcon = new BookFileIcon(file, screen.getImageResolver())
					{
						protected void onClick()
						{
							if (onDeleteMode)
							{
								onDeleteFile(this);
							}
							else
							{
								currentFolder = file.parent();
								currentScrollX = contentsScrollPane.getScrollX();
								
								onFileOpen(file.file());
							}
						}
					};
					addIcon(bookIcon, "file");
					break;

				case RECORDING:
					RecordingFileIcon recordingIcon = new RecordingFileIcon(file, screen.getImageResolver())
					{
						protected void onClick()
						{
							if (onDeleteMode)
							{
								onDeleteFile(this);
							}
							else
							{
								currentFolder = file.parent();
								currentScrollX = contentsScrollPane.getScrollX();
								
								// Recordings play inside the app through AudioHandler, not through
								// onFileOpen.
								AudioHandler.play(file.file());
							}
						}
					};
					addIcon(recordingIcon, "file");
					break;
			}
		}
	}

	// Create APPS ------------------------------------------------------------

	private void createApps(List<ParentApplication> apps)
	{
		// One icon per enabled application, added without a group name. The empty message shows
		// when the list has zero apps.
		clearContents();

		for (ParentApplication appInfo : apps)
		{
			BaseAppIcon icon = new MyApplicationsAppIcon(appInfo.getApplicationInfo(), screen.getImageResolver())
			{
				protected void onClick()
				{
					onMyApplicationClick(this);
				}
			};

			addIcon(icon);
		}

		screen.hideLoading();

		if (apps.size() == 0)
		{
			noContentsMessage.show();
		}
	}


	public void showImage(ImageFileIcon icon)
	{
		try
		{
			// The index comes from imageIcons. Any exception is logged rather than passed on.
			showImage(imageIcons.indexOf(icon));
		}
		catch (Exception e)
		{
		  Log.error(e);
		}
	}

	public void showImage(int index)
	{
		String images = "";

		for (ImageFileIcon icon : imageIcons)
		{
			// Every name is followed by "/". For example, a.jpg and b.jpg give "a.jpg/b.jpg/", and
			// index 1 selects b.jpg.
			images += icon.getFile().name() + "/";
		}

		if (index > imageIcons.size())
		{
			return;
		}
		
		// The folder is currentFolder, which the photo's click handler set just before calling.
		ExternalAppsHandler.runImageViewer(currentFolder.file().getAbsolutePath(), images, index);
	}
	
	// ------------------------------------------------------------------------
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx)
	{
		// Only the first open callback moves the panel.
		super.onSoftKeyboardOpened(keyboardHeightInPx);
		
		if (keyboardOpenHandled)
		{
			return;
		}
		
		keyboardOpenHandled = true;
		
		// The panel's y is set relative to the keyboard height. For example, a 600 px keyboard
		// moves it to y 488 over 0.2 s.
		profileSection.addAction(Actions.moveTo(profileSection.getX(), keyboardHeightInPx - 112, 0.20f));
		
		isKeyboardVisible = true;
	}
	
	/**
	 * Acts only after a handled open. It slides the panel back to the body's vertical centre and
	 * lets act() resume recentring.
	 */
	@Override
	public void onSoftKeyboardClosed()
	{
		super.onSoftKeyboardClosed();
		
		if (!keyboardOpenHandled)
		{
			return;
		}
		
		keyboardOpenHandled = false;
		
		profileSection.addAction(Actions.moveTo(profileSection.getX(), (body.getHeight() - profileSection.getHeight()) / 2.0f, 0.20f));
		
		isKeyboardVisible = false;
	}
	
	// ------------------------------------------------------------------------

	private void showLoading()
	{
		// The spinner is centred on the screen horizontally and on the body's middle vertically,
		// in stage coordinates.
		screen.showLoading(Utils.screenWidth() / 2.0f, body.localToStageCoordinates(new Vector2()).y + body.getHeight() / 2.0f);
	}

	/**
	 * Resets the filter so the next show() reloads, and starts a fresh photo index list.
	 */
	@Override
	public void releaseResources()
	{
		super.releaseResources();
		currentListFilter = "";
		imageIcons = new ArrayList<ImageFileIcon>();
	}

	/**
	 * Only makes the group visible. It shows whatever NoContentMessage.show last built, if
	 * anything.
	 */
	@Override
	public void showNoContentsMessage()
	{
		noContentsMessage.setVisible(true);
	}

	@Override
	public KidContentsSectionHeader getHeader()
	{
		return header;
	}

	/**
	 * The icon must be a BaseFileIcon. Any other kind throws, the error is logged, and nothing is
	 * deleted. The icon leaves the list before its file is deleted.
	 */
	@Override
	protected void onDeleteElement(BaseIcon icon)
	{
		try
		{
			BaseFileIcon fileIcon = (BaseFileIcon) icon;

			removeIcon(fileIcon);
			ExecutionContext.deleteFile(fileIcon.getFile().file());

			if (fileIcon instanceof ImageFileIcon)
			{
				imageIcons.remove(fileIcon);
			}
		}
		catch (Exception e)
		{
			Log.error(e);
		}

		// When no icons remain, the delete button is hidden and delete mode ends.
		if (getIcons().size()==0)
		{
			header.setDeleteBtnVisible(false);
			onExitDeleteMode();
		}
	}

	/**
	 * FORWARD is used when opening a sub-folder, BACKWARD when going to the parent, and NONE for
	 * category loads, which also means no delay before the rebuild.
	 */
	private enum PageAnimation
	{
		NONE,
		FORWARD,
		BACKWARD
	}
}
