/*
 * Builds an abstract scene2d section that browses a folder tree of kid content, showing one icon
 * per subfolder or matching file in a scroll pane under a header. The constructor builds a tiled
 * background, the header, a hidden empty-content message and a cropped body whose scroll pane
 * comes from initializeList. createFiles is the entry point: it can slide the current page out,
 * then on a timer clears the lists, adds icons through addIcon into content lists keyed by
 * category, and can slide the new page in. Icon click handlers call createFiles again to navigate,
 * or record currentFolder and currentScrollX before opening a file, or hand the icon to
 * onDeleteFile while onDeleteMode is set.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import android.content.ActivityNotFoundException;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.welrora.android.camera.Utils;
import net.welrora.os.mobile.android.common.configuration.Configuration;
import net.welrora.os.mobile.android.exceptions.PlayerNotExpecifiedExeption;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.CroppedGroup;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BaseFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BookFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.FolderIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.ImageFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.MusicFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.RecordingFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.VideoFileIcon;
import net.welrora.os.mobile.android.presentation.components.lists.ContentHorizontalGroup;
import net.welrora.os.mobile.android.presentation.components.lists.ContentVerticalGroup;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.FilesOpenHandler;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.utils.FileHandleSort;
import net.welrora.ui.components.KbLabel;

//TODO: Hacer mas dinamico el posicionamiento de elementos segun caracteristicas de las secciones
public abstract class EducarContentSectionBase extends SectionBase  {

	protected Group contentListsContainer;
	protected ScrollPane contentsScrollPane = null;
	protected HashMap<String, ContentVerticalGroup> vContentLists = new HashMap<>();
	protected HashMap<String, ContentHorizontalGroup> hContentLists = new HashMap<>();
	/**
	 * clearContents creates one list per key here, in this order; a key first seen in addIcon
	 * (such as "folder", "file", "none" or "0") gets a new list appended after them, so those
	 * lists come after all of these.
	 */
	protected String[] contentListsOrder = new String[]{"downloading", "downloadError", "new", "installed", "store"}; //orden en el que deben aparecer las listas en el scroll

	/**
	 * When false, addIcon puts every icon into the single "none" list.
	 */
	protected boolean useContentSeparations = true;
	protected boolean verticalScroll = true; //scroll vertical de las secciones
	/**
	 * Passed as the column count to each ContentVerticalGroup.
	 */
	protected int columnsCount = 4; //Número de iconos por fila en el scroll vertical
	/**
	 * Passed as the row count to each ContentHorizontalGroup.
	 */
	protected int rowsCount = 1; //Número de filas en el scroll horizontal

	/**
	 * Icons added since the last clearContents, keyed by getUniqueId; addIcon drops an icon whose
	 * id is already present.
	 */
	private HashMap<Integer, BaseIcon> iconsHash = new HashMap<Integer, BaseIcon>();

	protected FileHandle rootFolder = null;

	/* Contenido */
	private FileHandle currentFolder = null;	
	private KidContentHandler.FileType currentType = null;	
	/**
	 * Scroll offset saved when a file icon is clicked; the next rebuild in createFiles restores it
	 * once and then resets it to 0.
	 */
	private float currentScrollX = 0;
	/**
	 * Photo icons in the order they were added; showImage uses a position in this list as the
	 * viewer index.
	 */
	private List<ImageFileIcon> imageIcons = new ArrayList<>();
	/**
	 * Cached filter name, loaded lazily from Configuration by getCurrentFilter.
	 */
	private String _currentFilter = null;
	private float timeCounter = 0;
	private float listContentWait = 1f;

	protected boolean onDeleteMode = false;
	protected boolean sortAlphabetical = false;

	protected Actor background;
	protected EducarContentSectionHeader header;	
	private NoContentMessage noContentsMessage;
	protected Group body;

	public EducarContentSectionBase(float pageWidth, float pageHeigth, ScreenBase screen) {
		super(pageWidth, pageHeigth, screen);
		// With a null culling area the group does not cull its children, so they are drawn even
		// when outside a culling rectangle.
		setCullingArea(null);

		background = createBackground();
		addActor(background);

		/* Header */
		header = new EducarContentSectionHeader(this);
		addActor(header);
		header.setCategoryIcon(getCategoryIconId());
		header.setCategoryTitle(getTitle());


		/* No Contents message */
		noContentsMessage = new NoContentMessage();
		addActor(noContentsMessage);
		// Zero-height group at the vertical middle of the section; show() places its icon and
		// label relative to this line.
		noContentsMessage.setBounds(0, (int)(getHeight()/2), (int)getWidth(), 0);
		noContentsMessage.setVisible(false);

		/* Body */
		body = new CroppedGroup();
		// The body starts 20 units below the section and covers the area under the header plus
		// those 20 units.
		body.setBounds(0, -20, getWidth(), getHeight() - header.getHeight() + 20);
		addActor(body);		

		/* Scroll */
		initializeList(body, false);
		// Volver a agregar el header para que quede por encima del cuerpo
		removeActor(header);
		addActor(header);
	}
	
	/**
	 * Must run before clearContents, addIcon or the animation methods, which all use
	 * contentsScrollPane. The pane is sized to fill contentsList.
	 */
	protected void initializeList(Group contentsList, boolean verticalScroll) {
		this.verticalScroll = verticalScroll;
		if (verticalScroll) {
			contentListsContainer = new VerticalGroup();
			((VerticalGroup)contentListsContainer).align(Align.left);
			contentsScrollPane = new ScrollPane(contentListsContainer);
			contentsList.addActor(contentsScrollPane);
			contentsScrollPane.setBounds(0, 0, contentsList.getWidth(), contentsList.getHeight());
			contentListsContainer.setWidth(contentsScrollPane.getWidth()); // Para el alignmiento del grupo vertical
			// Only vertical scrolling stays enabled.
			contentsScrollPane.setScrollingDisabled(true, false);
		} else {
			contentListsContainer = new HorizontalGroup();
			((HorizontalGroup)contentListsContainer).align(Align.center);
			contentsScrollPane = new ScrollPane(contentListsContainer);
			contentsList.addActor(contentsScrollPane);
			contentsScrollPane.setBounds(0, 0, contentsList.getWidth(), contentsList.getHeight());
			contentListsContainer.setWidth(contentsScrollPane.getWidth()); // Para el alignmiento del grupo horizontal
			// Only horizontal scrolling stays enabled.
			contentsScrollPane.setScrollingDisabled(false, true);
		}
	}

	/**
	 * Returns an empty group when there is no background id; otherwise tiles the image over the
	 * group, which extends 100 units below the section. Example: a 480-wide group and a 100-wide
	 * tile give tiles at x 0, 100, 200, 300 and 400.
	 */
	private Actor createBackground(){
		Image img;
		Group bg = new Group();
		bg.setPosition(0, -100);
		bg.setSize(getWidth(), getHeight() + 100);
		String bgImageId = getBackgroundId();
		if(bgImageId == null){
			return bg;
		}
		// This first image is used only to read the tile size for the loop steps.
		img = Assets.getImage("general", bgImageId);
		for(float x=0; x<bg.getWidth(); x+=img.getWidth()){
			for(float y=0; y<bg.getHeight(); y+=img.getHeight()){
				// A fresh Image is taken for each tile, since a scene2d actor has only one parent.
				img = Assets.getImage("general", bgImageId);
				bg.addActor(img);
				img.setPosition(x,y);
			}
		}
		return bg;
	}

	/**
	 * Starts the out animation at once, then defers the rebuild by getContentAnimationTime so the
	 * slide finishes first. With NONE or null the delay is 0. The loading indicator is hidden
	 * right away, before the scheduled rebuild runs.
	 */
	protected void createFiles(FileHandle folder, boolean showSubdirectories, PageAnimation animation, KidContentHandler.FileType type){		
		if(animation == PageAnimation.FORWARD){
			animateContentsOut(true);
		}else if(animation == PageAnimation.BACKWARD){
			animateContentsOut(false);
		}
		
		currentType = type;

		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				clearContents();
				imageIcons.clear();

				// Each subclass-supplied icon gets key "0", "1" and so on, so each lands in its
				// own list.
				BaseIcon[] firstIcons = getFirstIcons();
				if(firstIcons != null){
					for(int i=0; i<firstIcons.length; i++){
						addIcon(firstIcons[i], ""+i);
					}
				}

				// Adds a "back" folder icon for the parent only when the folder's path is under
				// rootFolder but is not the root itself.
				if(rootFolder != null && folder.equals(rootFolder) == false && folder.file().getAbsolutePath().startsWith(rootFolder.file().getAbsolutePath())){
					FolderIcon icon = new FolderIcon(folder.parent(), screen.getImageResolver(), type, true){
						@Override
						protected void onClick(){
							if(inOnContentAnimation()){
								return;
							}

							createFiles(folder.parent(), showSubdirectories, PageAnimation.BACKWARD, type);
						}
					};
					EducarContentSectionBase.this.addIcon(icon, "folder");				
				}				

				// A folder outside rootFolder's path makes the task restart the listing from
				// rootFolder, with the same animation.
				if(rootFolder != null && folder.file().getAbsolutePath().startsWith(rootFolder.file().getAbsolutePath()) == false){
					createFiles(rootFolder, showSubdirectories, animation, type);
					return;
				}		

				FileHandle[] filesArray = folder.list();
				ArrayList<FileHandle> files = new ArrayList<>();
				for(FileHandle f : filesArray){
					files.add(f);
				}
				
				
				// If cleaning fails, files keeps the unfiltered listing.
				try {
					files = Utils.cleanContent(files);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A sort failure is ignored and the listing keeps its prior order.
				try {
					if(sortAlphabetical)
						files = FileHandleSort.sortFilesAlphabetical(files);
					else
						files = FileHandleSort.sortFiles(files);
				} catch (Exception e) {
				}

				// The delete button is shown only when at least one directory or file of the
				// requested type was added.
				boolean showDeleteBtn = false;
				for(FileHandle file : files){
					if(file.isDirectory() || KidContentHandler.isFileType(file, type)){
						EducarContentSectionBase.this.addFileOrDir(file, showSubdirectories, type);					
						showDeleteBtn = true;
					}
				}

				if(animation == PageAnimation.FORWARD){
					animateContentsIn(true);
				}else if(animation == PageAnimation.BACKWARD){
					animateContentsIn(false);
				}

				// The message depends on the cleaned list being empty at the root, not on how many
				// icons were added.
				if(files.size() == 0 && folder.equals(rootFolder)){
					noContentsMessage.show();
				}else{
					noContentsMessage.hide();
				}

				header.setDeleteBtnVisible(showDeleteBtn);
				// Restores the offset saved by the last file click, then resets it so later
				// rebuilds start at 0.
				contentsScrollPane.setScrollX(currentScrollX);
				currentScrollX = 0;

				OnFilesCreated(folder);
			}
		}, animation == PageAnimation.NONE || animation == null ? 0 : getContentAnimationTime());

		screen.hideLoading();
	}
	
	/**
	 * Hook called after every rebuild, with the folder just listed.
	 */
	protected void OnFilesCreated(FileHandle folder){}	

	public BaseIcon[] getFirstIcons(){ return null; }

	/**
	 * A forward slide moves the pane up by its own height and a backward one moves it down.
	 * Example: a height of 400 ends at y 400 going forward.
	 */
	public void animateContentsOut(boolean forward) {
		contentsScrollPane.setPosition(0, 0);		
		contentsScrollPane.addAction(Actions.moveBy(0,
				(forward ? 1 : -1) * contentsScrollPane.getHeight(),
				getContentAnimationTime(),
				Interpolation.pow2In));
	}

	/**
	 * Starts one pane height away on the side opposite the out slide and eases back to 0.
	 */
	public void animateContentsIn(boolean forward) {
		contentsScrollPane.setPosition(0, (forward ? -1 : 1) * contentsScrollPane.getHeight());		
		contentsScrollPane.addAction(Actions.moveTo(0,
				0,
				getContentAnimationTime(),
				Interpolation.pow2Out));
	}

	/**
	 * True while any action is queued on the pane; click handlers use this to ignore taps during a
	 * slide.
	 */
	public boolean inOnContentAnimation(){
		return contentsScrollPane.getActions().size > 0;
	}

	public void stopContentAnimation(){
		contentsScrollPane.clearActions();
		contentsScrollPane.setPosition(0, 0);
	}

	public float getContentAnimationTime(){
		return .15f;
	}

	protected int getGap(){
		return 15;
	}

	/**
	 * Disposes the current lists, resets scroll position and velocity on the active axis, clears
	 * iconsHash and creates a fresh empty list for each key in contentListsOrder.
	 */
	public void clearContents(){
		if (verticalScroll) {
			ContentVerticalGroup list[] = vContentLists.values().toArray(new ContentVerticalGroup[0]);
			for(ContentVerticalGroup l : list)
				l.dispose();
			iconsHash.clear();
			vContentLists = new HashMap<>();
			contentsScrollPane.setVelocityY(0);
			contentsScrollPane.setScrollY(0);
			if(contentListsOrder != null){
				for(String t : contentListsOrder){
					ContentVerticalGroup contentList = new ContentVerticalGroup(columnsCount, getGap());
					contentList.setWidth(contentsScrollPane.getWidth());
					vContentLists.put(t, contentList);
					contentListsContainer.addActor(contentList);
				}
			}
		} else {
			ContentHorizontalGroup list[] = hContentLists.values().toArray(new ContentHorizontalGroup[0]);
			for(ContentHorizontalGroup l : list)
				l.dispose();
			iconsHash.clear();
			hContentLists = new HashMap<>();
			contentsScrollPane.setVelocityX(0);
			contentsScrollPane.setScrollX(0);
			if(contentListsOrder != null){
				for(String t : contentListsOrder){
					ContentHorizontalGroup contentList = new ContentHorizontalGroup(rowsCount, getGap());
					contentList.setWidth(contentsScrollPane.getWidth());
					hContentLists.put(t, contentList);
					contentListsContainer.addActor(contentList);
				}
			}
		}
	}

	/**
	 * Finds or creates the list for the type key, then adds the icon unless its unique id was
	 * already added since the last clearContents.
	 */
	protected void addIcon(BaseIcon icon, String type){	
		if(useContentSeparations == false){
			type = "none";
		}
		if(iconsHash.containsKey(icon.getUniqueId())){
			/* Eliminar repetidos */
			return;
		}

		iconsHash.put(icon.getUniqueId(), icon);
		if (verticalScroll) {
			ContentVerticalGroup contentList = vContentLists.get(type);
			if(contentList == null){
				contentList = new ContentVerticalGroup(columnsCount, getGap());
				contentList.setWidth(contentsScrollPane.getWidth());
				vContentLists.put(type, contentList);
				contentListsContainer.addActor(contentList);
			}
			contentList.addActor(icon);
		} else {
			ContentHorizontalGroup contentList = hContentLists.get(type);
			if(contentList == null){
				contentList = new ContentHorizontalGroup(rowsCount, getGap());
				contentList.setWidth(contentsScrollPane.getWidth());
				hContentLists.put(type, contentList);
				contentListsContainer.addActor(contentList);
			}
			contentList.addActor(icon);
		}
	}

	/**
	 * Uses the given filetype, or detects one from the file when it is null. Directories always
	 * get a folder icon; file types with no case below add nothing.
	 */
	private void addFileOrDir(FileHandle file, boolean showSubdirectories, KidContentHandler.FileType filetype){
		final KidContentHandler.FileType type = (filetype == null ? KidContentHandler.getFileType(file) : filetype);

		if(file.isDirectory()){
			final KidContentHandler.FileType type_ = type;
			FolderIcon icon = new FolderIcon(file, screen.getImageResolver(), type, false){
				@Override
				protected void onClick(){
					if(inOnContentAnimation()){
						return;
					}

					// A folder takes the delete path only when its own delete button is visible;
					// otherwise it opens the folder.
					if(onDeleteMode && this.deleteFileBtn.isVisible()){
						onDeleteFile(this);
					}else{					
						createFiles(file, showSubdirectories, PageAnimation.FORWARD, type_);
					}
				}
			};
			EducarContentSectionBase.this.addIcon(icon, "folder");				
		}else{
			switch (type) {
			case MUSIC:
				MusicFileIcon musicIcon = new MusicFileIcon(file, screen.getImageResolver()){

					@Override
					protected void onClick(){
						if(onDeleteMode){
							onDeleteFile(this);
						}else{
							// Saves the folder for later use and the scroll offset for the next
							// rebuild.
							currentFolder = file.parent();
							currentScrollX = contentsScrollPane.getScrollX();

							// The playlist holds every non-directory entry of the folder, read
							// again from disk, whatever its type.
							ArrayList<File> playList = new ArrayList<>();
							for(FileHandle fh : currentFolder.list()){
								if(fh.isDirectory() == false){
									playList.add(fh.file());
								}
							}

							onFileOpen(file.file(), playList, false);
						}
					}
				};
				EducarContentSectionBase.this.addIcon(musicIcon, "file");
				break;
			case VIDEO:
				VideoFileIcon videoIcon = new VideoFileIcon(file, screen.getImageResolver()){

					@Override
					protected void onClick(){
						if(onDeleteMode){
							onDeleteFile(this);
						}else{
							currentFolder = file.parent();
							currentScrollX = contentsScrollPane.getScrollX();
							onFileOpen(file.file());		
						}
					}
				};
				EducarContentSectionBase.this.addIcon(videoIcon, "file");
				break;				
			case PHOTO:
				ImageFileIcon photoIcon = new ImageFileIcon(file, screen.getImageResolver()){

					@Override
					protected void onClick(){
						if(onDeleteMode){
							onDeleteFile(this);
						}else{
							currentFolder = file.parent();
							currentScrollX = contentsScrollPane.getScrollX();				
							showImage(this);
						}
					}
				};
				// Recorded before addIcon, so a photo dropped as a duplicate still has a position
				// in imageIcons.
				imageIcons.add(photoIcon);
				EducarContentSectionBase.this.addIcon(photoIcon, "file");
				break;
			case BOOK:
				BookFileIcon bookIcon = new BookFileIcon(file, screen.getImageResolver()){

					@Override
					protected void onClick(){
						if(onDeleteMode){
							onDeleteFile(this);
						}else{
							currentFolder = file.parent();
							currentScrollX = contentsScrollPane.getScrollX();
							onFileOpen(file.file());
						}
					}
				};
				EducarContentSectionBase.this.addIcon(bookIcon, "file");
				break;
			case RECORDING:
				RecordingFileIcon recordingIcon = new RecordingFileIcon(file, screen.getImageResolver()){

					@Override
					protected void onClick(){
						if(onDeleteMode){
							onDeleteFile(this);
						}else{
							currentFolder = file.parent();
							currentScrollX = contentsScrollPane.getScrollX();

							// Recordings are played through AudioHandler instead of onFileOpen.
							AudioHandler.play(file.file());
						}
					}
				};
				EducarContentSectionBase.this.addIcon(recordingIcon, "file");
				break;			
			default:
				break;
			}			
		}		
	}	

	protected Image getBackIconImage(){ return null; }
	protected abstract String getBackgroundId();
	protected abstract String getCategoryIconId();
	protected abstract String getTitle();

	protected void onDeleteFile(BaseFileIcon icon){}

	/**
	 * Reloads the saved filter whenever the cache is null or empty.
	 */
	public String getCurrentFilter(){
		if(_currentFilter == null || _currentFilter.equals("")){
			_currentFilter = Configuration.load("kid_contents_filter", "profile");
		}
		return _currentFilter;
	}

	/**
	 * Changes and saves the filter only once a filter is cached and the new value differs from it.
	 */
	public void setCurrentFilter(String filter){
		if(_currentFilter != null && _currentFilter.equals(filter) == false){
			_currentFilter = filter;
			Configuration.save("kid_contents_filter", _currentFilter);
		}
	}	


	protected void onFileOpen(File file){
		onFileOpen(file, null, false);
	}

	/**
	 * A missing handling app or a missing player shows an error message on the screen instead of
	 * raising an exception.
	 */
	protected void onFileOpen(File file, List<File> playlist, boolean autoplay){
		try {
			FilesOpenHandler.open(file, playlist, autoplay);
		} catch (ActivityNotFoundException e) {
			screen.showErrorMessage("No tienes ninguna aplicación instalada para abrirlo.  (No se encontró " + FilesOpenHandler.getPackageForExtension(new FileHandle(file).extension()));
		} catch (PlayerNotExpecifiedExeption exeption) {
			screen.showErrorMessage("No tienes ningún reproductor instalado para abrirlo.  (Player no especificado para " + new FileHandle(file).extension() + ")");
		}
	}

	/**
	 * indexOf gives -1 for an icon not in the list; any exception here is swallowed.
	 */
	public void showImage(ImageFileIcon icon){
		try{
			showImage(imageIcons.indexOf(icon));
		}catch(Exception e){}
	}

	/**
	 * Joins every photo name with a trailing "/" (for example "a.jpg/b.jpg/") and passes it with
	 * the folder set by the last click and the index.
	 */
	public void showImage(int index){
		String images = "";

		for(ImageFileIcon icon : imageIcons){
			images += icon.getFile().name() + "/";
		}

		if(index > imageIcons.size())
			return;

		ExternalAppsHandler.runImageViewer(currentFolder.file().getAbsolutePath(), images, index);
	}

	/**
	 * NONE makes createFiles rebuild at once with no slide.
	 */
	protected enum PageAnimation{
		NONE,
		FORWARD,
		BACKWARD
	}

	/**
	 * Empty-folder notice whose icon and text depend on the current filter.
	 */
	private class NoContentMessage extends Group{
		private Image icon;
		private KbLabel messageLabel;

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
		private String noAppsMessage = "AQUÍ ENCONTRARÁS LAS APLICACIONES\nAGREGADAS POR TU TUTOR";


		/**
		 * Rebuilds its children on each call; an unknown filter leaves it hidden. The icon is
		 * scaled to 0.8 and centred: a 480 width and a 200 icon give x (480 - 160) / 2 = 160.
		 */
		public void show(){
			clear();
			setVisible(true);
			screen.hideLoading();
			Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getFont("dosis-regular", 28), new Color(255/255f, 204/255f, 127/255f, 1));
			icon = null;

			if(getCurrentFilter().equals("videos")){
				icon = Assets.getImage(noVideosImage);
				messageLabel = new KbLabel(noVideosMessage, labelStyle);

			}else if(getCurrentFilter().equals("photos")){
				icon = Assets.getImage(noPicturesImage);
				messageLabel = new KbLabel(noPicturesMessage, labelStyle);

			}else if(getCurrentFilter().equals("audios")){
				icon = Assets.getImage(noRecordingsImage);
				messageLabel = new KbLabel(noRecordingsMessage, labelStyle);

			}else if(getCurrentFilter().equals("library")){
				icon = Assets.getImage(noLibraryImage);
				messageLabel = new KbLabel(noLibraryMessage, labelStyle);

			}else if(getCurrentFilter().equals("music")){
				icon = Assets.getImage(noMusicImage);
				messageLabel = new KbLabel(noMusicMessage, labelStyle);

			}else if(getCurrentFilter().equals("applications")){
				icon = Assets.getImage(noAppsImage);
				messageLabel = new KbLabel(noAppsMessage, labelStyle);

			}else if(getCurrentFilter().equals("books")){
				icon = Assets.getImage(noBooksImage);
				messageLabel = new KbLabel(noBooksMessage, labelStyle);

			}else if(getCurrentFilter().equals("downloads")){
				icon = Assets.getImage(noDownloadsImage);
				messageLabel = new KbLabel(noDownloadsMessage, labelStyle);

			}else{
				setVisible(false);
				return;		
			}

			if(icon != null){
				addActor(icon);
				icon.setScale(.8f);
				icon.setPosition((int)((getWidth() - icon.getWidth() * icon.getScaleX()) / 2f), -40);
				messageLabel.setPosition(0, (int)(icon.getY() - 35));
				// The icon is lowered after the label was placed, so the label keeps its position
				// 35 units below the icon's first y.
				if(getCurrentFilter().equals("books") || getCurrentFilter().equals("music")){
					icon.setY((int)(icon.getY() - 60));
				}
			}else{
				messageLabel.setPosition(0, 0);
			}
			// The zero height keeps the label on the group's line while the width lets centred
			// alignment work.
			messageLabel.setSize(getWidth(), 0); //Size is necessary for label alignment
			messageLabel.setAlignment(Align.center);
			addActor(messageLabel);
		}

		/**
		 * Removes the children and drops both references, so the next show builds them again.
		 */
		public void hide(){
			clear();
			setVisible(false);
			icon = null;
			messageLabel = null;
		}
	}

}
