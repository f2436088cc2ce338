/*
 * Shows the files of a downloads folder on USB or SD as icons, lets the child browse its
 * subfolders and select files, and copies the selected files into the device's downloads folder on
 * a background thread. The constructor builds the header and body; act counts down a short delay
 * and then calls createContents, which picks the root folder and hands it to createFiles.
 * createFiles rebuilds the icon list after any slide-out animation, and addFileOrDir wires each
 * icon either to folder navigation or to IconSelected, which records the selection that
 * CopyContent later reads. While a root is set, act checks once a second that it still exists and
 * navigates back when it is gone.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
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
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.utils.FileHandleSort;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;

import org.apache.commons.io.FilenameUtils;

/**
 * Screen cuando se añaden contenidos desde el USB
 * en "My Downloads"
 */
public class DownloadsContentsSection extends BaseContentShowSection
{
    private  Image bodyBg;
    /**
     * Countdown in seconds until the first listing is built by act; reset to listContentWait by
     * the constructor and by show.
     */
    private  float timeCounter        = 0f;
    private  float listContentWait    = 0.5f;
    /**
     * Selected files keyed by icon unique id; the copy task reads it on a worker thread, and it is
     * replaced by a new map rather than cleared.
     */
    private  ConcurrentHashMap<Integer, File> selectedIcons = new ConcurrentHashMap<Integer, File>();

    private FileHandle rootFolder      = null;
    /**
     * Folder and type remembered from the last folder click so show can reopen that folder; show
     * sets both back to null after using them.
     */
    private FileHandle currentFolder   = null;
    private KidContentHandler.FileType currentType = null;
    /**
     * Applied to the scroll pane after each rebuild and then reset to 0.
     */
    private float currentScrollX       = 0;
    /**
     * Seconds left until the next check that the root folder still exists.
     */
    private float unplugTimer          = 1f;

    /**
     * Routes the header's copy button to this section's private CopyContent.
     */
    private DownloadsSectionHeader header = new DownloadsSectionHeader() {
        @Override
        protected void CopyContent() {
            DownloadsContentsSection.this.CopyContent();
        }
    };


    public DownloadsContentsSection(float width, float height, ScreenBase screen)
    {
        super(width, height, screen);

        header.setPosition(0, getHeight() - header.getHeight());
        body = new CroppedGroup();
        // The body starts 20 px below the section and is 20 px taller, so its top meets the
        // header's bottom: with height 800 and header 194, top is -20 + 626 = 606.
        body.setBounds(0, -20, (int)getWidth(), (int)(getHeight() - header.getHeight() + 20));

        noContentsMessage = new NoContentMessage();
        // Zero height at the body's vertical middle; NoContentMessage places its children below
        // this point.
        noContentsMessage.setBounds(0, (int)(body.getHeight() / 2f), (int)body.getWidth(), 0);
        noContentsMessage.setVisible(false);
        body.addActor(noContentsMessage);

        addActor(body);
        addActor(header);

        initializeList(body,false);

        // Defers the first listing by listContentWait seconds; act triggers createContents when it
        // runs out.
        timeCounter = listContentWait;
    }

    @Override
    public void updateContents() {
    }
    private void CopyContent() {


		// With nothing selected only an info message is shown and no task starts.
		if (selectedIcons.size() > 0)
		{
			// A new single-thread executor per click, so the copy runs off the render thread.
			AsyncExecutor executor = new AsyncExecutor(1);
			executor.submit(new AsyncTask<Object>() {
				@Override
				public Object call() throws Exception {
					Thread.currentThread().setName("Downloads contents section copy files");
					int copiedFiles = 0;
					boolean diskFull = false;
					screen.showFullScreenLoading("Copiando archivos a la tablet");
					try {
						File destFolder = new File(ExecutionContext.getPublicContentDir(),
								Storage.Options().getString("my_downloads_folder"));

						// Files are copied one by one in map order; the first file that fails the
						// free-space check sets diskFull and stops the loop, so later files are
						// not tried.
						for (File sf : selectedIcons.values()) {
							File df = new File(destFolder, sf.getName());
							String extension = FilenameUtils.getExtension(df.getName());
							String baseName = FilenameUtils.getBaseName(df.getName());

							// Se copia solo si queda más de un 5% de memoria interna libre
							if ((InformationUtil.getAvailableInternalMemorySize() - sf.length())
									/ InformationUtil.getTotalInternalMemorySize() * 100.0F > 5.0F) {
								int cont = 2;
								// Picks a free name by appending a counter to the original base
								// name: if song.mp3 exists with a different size, song (2).mp3 is
								// tried, then song (3).mp3; an existing file of the same size
								// stops the search and its name is reused.
								while (df.exists() && sf.length() != df.length()) {
									df = new File(destFolder, baseName + " (" + String.valueOf(cont) + ")." + extension);
									cont++;
								}
								try {
									screen.setFullScreenLoadingText("Copiando: " + df.getName());
									boolean result = FilesUtil.copyFile(sf, df);
									if (result) {
										ExecutionContext.refreshContent(df);
										copiedFiles++;
									} else {
										screen.showToast("No se ha copiado: " + df.getName());
									}
								} catch (Exception ex) {
									// A failing file is logged and skipped without counting it;
									// the loop continues with the next one.
									Log.error("No se ha podido copiar el archivo: " + sf.getAbsolutePath(), ex);
									screen.showErrorMessage("No se ha podido copiar el archivo: ");
									continue;
								}
							} else {
								diskFull = true;
								break;
							}
						}
						// Limpiamos la selección.
						selectedIcons = new ConcurrentHashMap<Integer, File>();
						// Selection is cleared after every run, including a stopped one, and all
						// shown file icons are unmarked.
						for (Actor a : getIcons()) {
							if (a instanceof BaseFileIcon) {
								((BaseFileIcon) a).setSelected(false);
							}
						}
						// Running out of space takes priority over the copied-file count message.
						if (diskFull) {
							screen.showErrorMessage("No se pueden copiar más archivos por falta de espacio!");
						} else if (copiedFiles == 0) {
							screen.showToast("No se ha copiado ningún archivo.");
						} else if (copiedFiles == 1) {
							screen.showToast("Se ha copiado 1 solo archivo.");
						} else {
							screen.showToast("Se han copiado " + String.valueOf(copiedFiles) + " archivos.");
						}
					} catch (Exception ex) {
						Log.error("Copiando contenido desde USB a Mis descargas", ex);
						screen.showErrorMessage("Ha ocurrido un error al copiar los archivos a la tablet.");
					}
					// Runs after both the normal path and the outer catch, so the loading overlay
					// is always removed once the task ends.
					screen.hideFullScreenLoading();
					return null;
				}
			});
		}else{
			screen.showInfoMessage("Tienes que elegir un archivo para copiar a la tablet");
		}
    }
    @Override
    public void show() {
        super.show();

        // Each entry starts with an empty selection.
        selectedIcons = new ConcurrentHashMap<Integer, File>();

        // Returning from a folder click reopens that folder without animation and forgets it;
        // otherwise the list is emptied and the delayed initial load is restarted.
        if (this.currentFolder != null && this.currentType != null) {
            createFiles(this.currentFolder, PageAnimation.NONE, this.currentType);
            this.currentFolder = null;
            this.currentType = null;
        } else {
            screen.getImageResolver().clear();
            timeCounter = listContentWait;
            // Centres the loading spinner horizontally on screen and vertically on the body in
            // stage coordinates.
            screen.showLoading(Utils.screenWidth() / 2f, body.localToStageCoordinates(new Vector2()).y + body.getHeight() / 2f);
            clearContents();
            noContentsMessage.hide();
        }

        noContentsMessage.hide();
    }


    /**
     * Rebuilds only when a folder has been remembered from a click.
     */
    private  void refresh(){
        if (currentFolder != null) {
            createFiles(currentFolder, PageAnimation.NONE, this.currentType);
        }
    }
    private void createContents()
    {
        noContentsMessage.hide();

        // The USB downloads folder is tried before the SD one; the first that exists and is
        // readable becomes the root.
        File[] downloadsFolders = { ExecutionContext.getUsbDirDownloads(), ExecutionContext.getSdDirDownloads() };
        rootFolder = null;
        for(File dlf : downloadsFolders){
            if(dlf.exists() && dlf.canRead()){
                rootFolder = new FileHandle(dlf);
                break;
            }
        }
        if(rootFolder != null)
        {
            // A null type at the root means each file's type is worked out per file in
            // addFileOrDir.
            createFiles(rootFolder, PageAnimation.NONE, null);
        }else{
            screen.hideLoading();
            noContentsMessage.show();
        }
    }

    /**
     * The old icons animate out first; the rebuild is scheduled after the animation time, or at
     * once for NONE or null, so new icons replace the old only after they have left.
     */
    private void createFiles(final FileHandle folder, final PageAnimation animation, final KidContentHandler.FileType type){
        if (animation == PageAnimation.FORWARD) {
            animateContentsOut(true);
        } else if (animation == PageAnimation.BACKWARD) {
            animateContentsOut(false);
        }

        noContentsMessage.hide();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                // Everything below runs when the timer fires, not during this call.
                clearContents();
                //Fuera de la raiz se añade un icono que sirve para volver un nivel hacia arriba dentro de la carpeta de descargas
                if (!folder.equals(rootFolder)) {
                    // Creamos e icono qu representa al directorio padre
                    FolderIcon icon = new FolderIcon(folder.parent(), screen.getImageResolver(), type, true) {
                        @Override
                        protected void onClick() {
                            if (inOnContentAnimation()) return;
                            // The parent icon navigates backward, keeping the type so the parent
                            // listing is filtered the same way.
                            createFiles(folder.parent(), PageAnimation.BACKWARD, type);
                            currentFolder = folder.parent();
                            currentType = type;
                        }
                    };

                    addIcon(icon, "folder");
                }

                FileHandle[] filesArray = folder.list();
                for(FileHandle f : FileHandleSort.sortFiles(filesArray))
                {
                    // Directories are always listed; files only when they match the folder's type.
                    if(f.isDirectory() || KidContentHandler.isFileType(f, type ))
                        addFileOrDir(f, type);
                }
                if (animation == PageAnimation.FORWARD) {
                    animateContentsIn(true);
                } else if (animation == PageAnimation.BACKWARD) {
                    animateContentsIn(false);
                }

                // The empty-root message depends on the raw listing length, so a root holding only
                // unsupported files shows neither icons nor the message.
                if (filesArray.length == 0 && folder.equals(rootFolder)) noContentsMessage.show();

                contentsScrollPane.setScrollX(currentScrollX);
                currentScrollX = 0;
            }
        }, (animation == PageAnimation.NONE || animation == null) ? 0 : getContentAnimationTime());

        // Runs immediately rather than when the scheduled rebuild finishes.
        screen.hideLoading();
    }

    private void addFileOrDir(final FileHandle file, KidContentHandler.FileType filetype)
    {
        KidContentHandler.FileType type;
        // A folder opened with a known type passes it down, so every file below it is treated as
        // that type.
        if(filetype == null) { type = KidContentHandler.getFileType(file); }
        else { type = filetype; }

        if (file.isDirectory()) {
            final KidContentHandler.FileType iconType = type;
            // Opening a folder navigates forward and remembers folder and type for show.
            FolderIcon icon = new FolderIcon(file, screen.getImageResolver(), iconType, false) {
                @Override
                protected void onClick() {
                    if (inOnContentAnimation()) return;
                    createFiles(file, PageAnimation.FORWARD, iconType);
                    currentFolder = file;
                    currentType = iconType;
                }
            };


            addIcon(icon, "folder");
        }
        else
        {
            BaseFileIcon icon = null;

            // Each file kind gets its own icon class; every one toggles selection on click through
            // IconSelected.
            switch (type) {
                case MUSIC:

                    icon = new MusicFileIcon(file, screen.getImageResolver()) {
                        @Override protected void onClick() {
                            IconSelected(this);
                        }
                    };

                    break;
                case VIDEO:

                    icon = new VideoFileIcon(file, screen.getImageResolver()) {
                        @Override protected void onClick() {
                            IconSelected(this);
                        }
                    };

                    break;
                case PHOTO:

                    icon = new ImageFileIcon(file, screen.getImageResolver()) {
                        @Override protected void onClick() {
                            IconSelected(this);
                        }
                    };

                    break;
                case BOOK:

                    icon = new BookFileIcon(file, screen.getImageResolver()) {
                        @Override protected void onClick() {
                            IconSelected(this);
                        }
                    };

                    break;

                case RECORDING:

                    icon = new RecordingFileIcon(file, screen.getImageResolver()) {
                        @Override protected void onClick() {
                            IconSelected(this);
                        }
                    };

                    break;
                default:
                    //Los demas tipos no se muestran
                    break;
            }
            if (icon != null)
            {
                addIcon(icon, "file");
                // Selection survives navigation because the map is kept across rebuilds; an icon
                // whose unique id is already in the map is shown selected again.
                if(selectedIcons.containsKey(icon.getUniqueId()))
                {
                    icon.setSelected(true);
                }
            }
        }
    }

    protected void IconSelected(BaseFileIcon fileIcon)
    {
        // Toggles the icon first, then brings the map in line: selected adds the underlying
        // java.io.File under the id, deselected removes it.
        fileIcon.setSelected(!fileIcon.isSelected());
        Integer id = fileIcon.getUniqueId();
        if(fileIcon.isSelected())
        {
            if(!selectedIcons.containsKey(id))
            {
                selectedIcons.put(id, fileIcon.getFile().file());
            }
        }
        else if (selectedIcons.containsKey(id))
        {
            selectedIcons.remove(id);

        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        // Re-centred every frame so the message follows the body's current height.
        if (noContentsMessage.isVisible())
        {
            // keep the message vertically centered in the body
            noContentsMessage.setY((int) (body.getHeight() / 2f));
        }

        //Carga los primeros contenidos tras la espera inicial
        if (timeCounter > 0)
        {
            timeCounter -= delta;
            // Fires once when the countdown crosses zero; it stays at or below zero until show
            // restarts it.
            if (timeCounter <= 0)
            {
                stopContentAnimation();
                createContents();
            }
        }

        //Cada segundo comprueba si la carpeta raiz sigue existiendo; si no, vuelve atras
        if (rootFolder != null)
        {
            unplugTimer -= delta;
            // Checks once per second; when the USB or SD folder disappears the section navigates
            // back.
            if (unplugTimer < 0) {
                unplugTimer = 1f;
                if (!rootFolder.exists()) {
                    NavigationHandler.sectionBack();
                }
            }
        }
    }
    /**
     * Deleting elements does nothing in this section.
     */
    @Override
    protected void onDeleteElement(BaseIcon iconSelected) {


    }
    @Override
    public DownloadsSectionHeader getHeader() {
        return header;
    }

    private enum PageAnimation {
        NONE,
        FORWARD,
        BACKWARD
    }

    /**
     * Replaces the base behaviour with hiding, so this section's message appears only through
     * createContents or createFiles.
     */
    @Override
    public void showNoContentsMessage() {
        noContentsMessage.hide();
    }

    /**
     * Header with a coloured background, an icon that returns to the downloads content and a copy
     * button whose action each subclass supplies.
     */
    public abstract class DownloadsSectionHeader extends Group
    {
        protected float big_barHeigth   = 194;
        protected Image bg;
        protected Image bgGradient;
        protected Image headerIcon;
        protected Image copyButton;
        protected KbLabel copyButtonText;

        public DownloadsSectionHeader() {
            setSize(Utils.screenWidth(), big_barHeigth);
            createBackground();
        }

        protected void createBackground() {
            bg = Assets.getImage("kid_mode/menu/background_back");
            // The background's top sits 36 px above the header's top edge, drawing past it.
            bg.setY(getHeight() - bg.getHeight() + 36);
            bg.setWidth(getWidth());
            addActor(bg);

            bgGradient = Assets.getImage("kid_mode/menu/background_front");
            bgGradient.setColor(new Color( 211/255f, 229/255f, 0/255f, 1f ));
            bgGradient.setY(getHeight() - bgGradient.getHeight() + 36);
            bgGradient.setWidth(getWidth());
            addActor(bgGradient);

            headerIcon = Assets.getImage("kid_mode/menu/copy_from_usb_icon");
            // The icon's top sits 12 px above the header's top edge, 10 px from its left.
            headerIcon.setPosition(10, getHeight() + 12 - headerIcon.getHeight());
            headerIcon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Goes to the kid content section with downloads as argument and no
                    // transition.
                    NavigationHandler.gotoSection("KID_CONTENT", new String[]{"downloads"}, SectionTransitions.NONE);
                }
            });
            addActor(headerIcon);

            copyButton = Assets.getImage("kid_mode/menu/copy_from_usb_button");
            // The button's right edge is 138 px from the header's right edge and its top 38 px
            // below the header's top.
            copyButton.setPosition(getWidth() - copyButton.getWidth() - 138f, getHeight() - copyButton.getHeight() -  38);
            copyButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    CopyContent();
                }
            });
            addActor(copyButton);

            copyButtonText = new KbLabel("COPIAR A MIS DESCARGAS", new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE));
            copyButtonText.setPosition(copyButton.getX() + 50, copyButton.getY() + 30);
            // Untouchable so taps on the text reach the button beneath it.
            copyButtonText.setTouchable(Touchable.disabled);
            addActor(copyButtonText);
        }

        protected abstract void CopyContent();
    }

    private Group body;

    private NoContentMessage noContentsMessage;

    private class NoContentMessage extends Group
    {
        private Image icon;
        private KbLabel messageLabel;

        private String noDownloadsImage   = "common/usb_icon";
        private String noDownloadsMessage = "NO HAY ARCHIVOS EN EL USB PARA DESCARGAR A LA TABLET";


        /**
         * Rebuilds its children on every call: the icon is scaled to 0.8 and centred using its
         * scaled width, the label goes 35 px below the icon's first y of -40 (at -75), and the
         * icon then moves 60 px down to -100.
         */
        public void show() {
            clear();
            setVisible(true);
            screen.hideLoading();

            Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getFont("dosis-regular", 28), new Color(1, 0.8f, 127/255f, 1));

            icon = Assets.getImage(noDownloadsImage);
            messageLabel = new KbLabel(noDownloadsMessage, labelStyle);

            if (icon != null)
            {
                addActor(icon);
                icon.setScale(.8f);
                icon.setPosition((int) ((getWidth() - (icon.getWidth() * icon.getScaleX())) / 2f), -40);
                messageLabel.setPosition(0, (int)(icon.getY() - 35));
                icon.setY((int)(icon.getY() - 60));
            }
            else messageLabel.setPosition(0, 0);

            messageLabel.setSize(getWidth(), 0);
            messageLabel.setAlignment(Align.center);
            addActor(messageLabel);
        }

        /**
         * Removes the children and drops the references, so the next show builds them fresh.
         */
        public void hide() {
            clear();
            setVisible(false);
            icon = null;
            messageLabel = null;
        }
    }
}
