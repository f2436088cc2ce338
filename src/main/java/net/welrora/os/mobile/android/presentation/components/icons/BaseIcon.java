/*
 * Builds a fixed-size scene2d tile (224 by 320 unless a subclass overrides the size hooks) that
 * layers a background, a loader, a resolved image, a mask, a title and a hidden delete button,
 * with subclasses supplying pieces through hook methods called from the constructor. The
 * setImageFrom methods send a request to the ImageResolver with this icon as callback. The
 * callbacks only record flags or metadata, and act() turns them into loader, generic cover or
 * image actors. Badge flags (new, selected, store, update, downloaded, checked) are plain fields
 * set by setters, and act() adds or removes the matching badge images each frame to follow them.
 */
package net.welrora.os.mobile.android.presentation.components.icons;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.resolvers.entities.IImageResolverCallback;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverFileRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverPDFRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverPackageRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverUrlRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverVideoRequest;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.CroppedImage;
import net.welrora.ui.components.IconDownloadProgressBar;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.Loader;

public abstract class BaseIcon extends Group implements IImageResolverCallback, Disposable {

	private Bitmap.CompressFormat format;
	protected Actor _background = null;
	protected Actor _mask = null;
	protected Actor _title = null;
	protected Actor _titleBg = null;
	protected Actor _loader = null;
	private Actor _image = null;
	private Image checkImage = null;
	private boolean isChecked = false;
	
	
	private Image storeImage = null;
	private Image updateImage = null;
	private Image storeOfflineImage= null;
	private boolean isStore = false;
	private boolean _hasUpdate = false; 

	
	private IconDownloadProgressBar downloadProgressBar = null;

	
	
	private Image newImage = null;
	private boolean isNew;
	
	
	private Image selectedImage = null;
	private boolean isSelected = false;
	
	private Image downloadedImage = null;
	private boolean isDownloaded = false;

	private Image playBtn = null;
	protected boolean titleInUppercase = true; 
	protected CroppedImage croppedImage = null;
	
	private int tempDeltaY = 0;
	/**
	 * Mask waiting to be swapped in by act(); changeMask only stores it here.
	 */
	private Actor newMask = null; 
	private ImageMetadata _imageMetadata;
	private boolean _imageLoaded;
	private volatile boolean _imageStarted;
	private volatile boolean _imageAborted;

	private ImageResolver _imageResolver;
	/**
	 * Stacked category badges; addCategoryIcon keeps at most three.
	 */
	private ArrayList<Actor> categoryIcons = new ArrayList<Actor>();
	
	protected String _titleText;
	protected Button deleteFileBtn;
	
	/**
	 * Overridable hooks run inside this constructor, before any subclass constructor body, so
	 * overrides of getBackground, getMask, getTitle or the size methods must not depend on
	 * subclass fields.
	 */
	public BaseIcon(String title, ImageResolver imageResolver)
	{
		// Size is set first because initialize() reads getWidth/getHeight for the title width and
		// loader position.
		setSize(getIconWidth(), getIconHeight());
		
		_imageMetadata = null;
		_imageLoaded = false;
		_imageResolver = imageResolver;
		_titleText = title;
		initialize();
		// Added after initialize() so the button draws above every child added so far; it is
		// centred and 5 units below the middle.
		deleteFileBtn = new Button(Assets.getSpriteDrawable("common/delete_buttton_list"), Assets.getSpriteDrawable("common/delete_buttton_list_select"));
		addActor(deleteFileBtn);
		deleteFileBtn.setPosition((this.getWidth() -  deleteFileBtn.getWidth())/2f, ((this.getHeight() -  deleteFileBtn.getHeight())/2f) -5f);
		deleteFileBtn.setVisible(false);

	}
	
	/**
	 * Clearing the new flag calls setDownloaded(false), but because _hasUpdate is already true
	 * that call returns at once and the downloaded flag keeps its value.
	 */
	public void setHasUpdate(boolean hasUpdate)
	{
		_hasUpdate = hasUpdate;
		if(_hasUpdate)
			setNew(false);
	}
	
	protected float getIconWidth() {
		return 224f;
	}
	
	protected float getIconHeight()
	{
		return  320f;
	}
	
	/**
	 * Requested image size passed to every resolver request built below.
	 */
	protected Integer getImageWidth()
	{
		return  100;
	}
	protected Integer getImageHeight()
	{
		return  100;
	}

	public boolean hasUpdate()
	{
		return _hasUpdate;
	}
	
	/**
	 * Created once, centred and raised 20 units, but not added to this group; callers must add it
	 * themselves.
	 */
	public Image getPlayBtn()
	{
		if(playBtn==null)
		{
		  playBtn = Assets.getImage("common/video_play_button");
		  playBtn.setPosition(((this.getWidth()-playBtn.getWidth())/2f), ((this.getHeight()-playBtn.getHeight())/2f)+20f);
		}
		return playBtn;
	}
	
	/**
	 * Children are added in the order background, loader, mask, title, which is also their draw
	 * order, so the title ends up above the mask.
	 */
	private void initialize()
	{
		_background = getBackground();
		if(_background!=null)
			addActor(_background);
		showLoader();
		_mask = getMask();
		if(_mask!=null)
			addActor(_mask);
		
		_title = getTitle();
		if(_title!=null)
			addActor(_title);
		
		// Treat a touch as a click only if the pointer barely moved between down and up
		addListener(new InputListener() {
	        // Positions come from Gdx.input in screen pixels rather than the event's local x and
	        // y, so movement is measured on screen. Down at (100,200) and up at (108,195) is a
	        // click; up at (112,200) is not, because the limit is under 10 on each axis.
	        Vector2 downPos = new Vector2();
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                downPos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                // Returning true claims the touch, which is what makes touchUp reach this
                // listener.
                return true;
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if(Math.abs(downPos.x - Gdx.input.getX()) < 10 && Math.abs(downPos.y - Gdx.input.getY()) < 10)
                    onClick();
                super.touchUp(event, x, y, pointer, button);
            }
		});
		
	}
	
	/**
	 * Empty hook that subclasses override to react to a click.
	 */
	protected void onClick()
	{
		
	}
	
	public void setBackgroundVisible(boolean state)
	{
		if(_background!=null)
			_background.setVisible(state);
	}
	
	/**
	 * A null mask is ignored; a non-null one is applied on the next act().
	 */
	public void changeMask(Actor mask)
	{
		if(mask == null)
			return;
		newMask = mask;
	}
	
	protected Actor getBackground()
	{
		return null;
	}
	
	public ImageMetadata getImageMetadata()
	{
		return _imageMetadata;
	}
	
	/**
	 * Overwrites _titleText with its uppercase form, so later reads of the field see the
	 * uppercased text.
	 */
	protected Actor getTitle()
	{
		if(_titleText==null)
			return null;
		if (titleInUppercase)
			_titleText = _titleText.toUpperCase();
		KbLabel label = new KbLabel(_titleText, getTitleStyle());
		label.setAlignment(Align.center);
		label.setWidth(getWidth()); 
		// With the default width of 224 the text is limited to 204 units and two lines, ending in
		// "...".
		label.setMaxWidth(getWidth() - 20, getTitleMaxLines(), "...");
		label.setWrap(false);
		
		// onSetTitle then resets width, wrap and alignment and places the label at iconHeight -
		// 50, which is 270 by default.
		this.onSetTitle(label);
		
		return label;
	}
	
	protected Label.LabelStyle getTitleStyle()
	{
		return new Label.LabelStyle(Assets.getFont("dosis-semibold", 18),new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
	}
	
	protected int getTitleMaxLines()
	{
		return 2;
	}
	
	protected Actor getMask()
	{
		return null;
	}
	
	protected void onSetTitle(KbLabel title)
	{
		title.setWidth(this.getIconWidth());
		title.setWrap(false);
		title.setAlignment(Align.bottom);
		title.setPosition(0f, this.getIconHeight() - 50f);
	}
	
	/**
	 * Centres the cropped image horizontally with its top edge 50 units below the icon's top. Any
	 * exception is logged and null is returned, and act() then adds nothing.
	 */
	protected Actor onSetImage(ImageMetadata imageData)
	{
		try{
			this.croppedImage = new CroppedImage(imageData);
			this.croppedImage.setPosition((this.getWidth() - this.croppedImage.getWidth())/2f, this.getHeight() - this.croppedImage.getHeight() - 50f);
			return croppedImage;
		}catch(Exception e)
		{
			Log.error(e);
		}
		
		return null;
	}
	
	/**
	 * Set principal image
	 */
	public void setImage(Actor image)
	{
		
		hideLoader();
		if(_image!=null)
			_image.remove();
		_image = image;
		if(_image!=null)
			addActorAt(1, _image);
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		// Checked every frame: a title laid out on one line is moved to iconHeight - 38, which is
		// 282 by default, instead of 270.
		if(_title instanceof KbLabel && ((KbLabel)_title).getTextLines() == 1)
		{
			_title.setPosition(0f, this.getIconHeight() - 38f);
		}
		
		// The resolver's callbacks run off the render thread and only store what they were told;
		// the loader, the generic cover and the image's actor are built here on the next frame,
		// and the image only once per metadata.
		if(_imageStarted)
		{
			_imageStarted = false;
			showLoader();
		}
		if(_imageAborted)
		{
			_imageAborted = false;
			showGenericCover();
		}
		if(_imageMetadata!=null && !_imageLoaded)
		{
			_imageLoaded = true;
			hideLoader();
			_image = onSetImage(_imageMetadata);
			if(_image!=null)
				addActorAt(1, _image);
		}
		// checkImage is assigned before getCheckPosition() is called, because that method reads
		// its width.
		if(isChecked && checkImage == null)
		{
			checkImage = Assets.getImage("common/check");
			this.addActor(checkImage);
			checkImage.setPosition(getCheckPosition().x,getCheckPosition().y);
		}
		else if(!isChecked)
		{
			if(checkImage!= null)
			{
				this.removeActor(checkImage);
				checkImage = null;
			}
		}
					
		// The new and selected badges share getNewIconPosition(), so both land at (10,222).
		if(isNew && newImage==null)
		{
			newImage =  Assets.getImage("items", "new_icon");
			this.addActor(newImage); 
			
			newImage.setPosition(getNewIconPosition().x,getNewIconPosition().y);
		}
		else if(!isNew)
		{
			if(newImage!=null)
			{
				this.removeActor(newImage);
				newImage = null;
			}
		}
		
		if(isSelected && selectedImage==null)
		{
			selectedImage =  Assets.getImage("items", "selected_icon");
			this.addActor(selectedImage);
			selectedImage.setPosition(getNewIconPosition().x,getNewIconPosition().y);
		}
		else if(!isSelected)
		{
			if(selectedImage!=null)
			{
				this.removeActor(selectedImage);
				selectedImage = null;
			}
		}
		
		// The offline overlay is decided only once, when the store badge is created; later
		// connection changes go through updateConnectionState().
		if(isStore && storeImage==null)
		{
			storeImage =  Assets.getImage("items", "results_icon_download");
			this.addActor(storeImage);
			storeImage.setPosition(getStoreIconPosition().x,getStoreIconPosition().y);
			if(Utils.isOffline())
			{
				storeOfflineImage =  Assets.getImage("download/not_connetct");
				this.addActor(storeOfflineImage);
				storeOfflineImage.setPosition(storeImage.getX(),storeImage.getY());
				
			}
			
		}
		else if(!isStore)
		{
			if(storeImage!=null)
			{
				this.removeActor(storeImage);
				storeImage = null;
				
				if(storeOfflineImage!=null)
				{
					this.removeActor(storeOfflineImage);
					storeOfflineImage= null;
				}
				
				
			}
		}
		

		// The update badge is hidden while the icon is new. If the device is offline, updateImage
		// stays null and creation is tried again on the next frame.
		if(_hasUpdate && !isNew && updateImage==null)
		{
			if( Utils.isOnline())
			{
				updateImage =  Assets.getImage("items", "results_icon_download_update");
				this.addActor(updateImage);
				updateImage.setPosition(getStoreIconPosition().x,getStoreIconPosition().y);
			}
		}
		else if(!_hasUpdate || isNew )
		{
			if(updateImage!=null)
			{ 
				this.removeActor(updateImage);
				updateImage = null;
			}
		}
		
		
		// Offset from the store position, so it lands at (-10,31) by default.
		if(isDownloaded && downloadedImage==null)
		{
			downloadedImage =  Assets.getImage("download/download_icon_step_three");
			this.addActor(downloadedImage);
			downloadedImage.setPosition(getStoreIconPosition().x - 15,getStoreIconPosition().y -5);
		}
		else if(!isDownloaded)
		{
			if(downloadedImage!=null)
			{
				this.removeActor(downloadedImage);
				downloadedImage = null;
			}
		}
		
	 
		

		// The new mask takes the old mask's z-index. When there is no old mask it goes before the
		// title, so the title stays on top.
		if(newMask!=null)
		{
			if(_mask!=null)
			{
				int idx = _mask.getZIndex();
				this.removeActor(_mask);
				addActorAt(idx, newMask);
			}else
			{
				if(_title!=null)
					this.addActorBefore(_title, newMask);
				else 
					addActor(newMask);
			}
			_mask = newMask;
		}
		
		
		// While the progress bar is visible, the store and update badges are hidden so they do not
		// overlap it.
		if(downloadProgressBar!=null)
		{
			if(storeImage!=null)
				storeImage.setVisible(!downloadProgressBar.isVisible());
		}
		
		if(downloadProgressBar!=null)
		{
			if(updateImage!=null)
				updateImage.setVisible(!downloadProgressBar.isVisible());
			
		}
	}
	
	public void hideStoreImage()
	{
		if(storeImage!=null)
			storeImage.setVisible(false);
	}
	public void showStoreImage()
	{
		if(storeImage!=null)
			storeImage.setVisible(true);
	}
	
	
	/**
	 * Centre of the icon raised 30 units, which is (112,190) by default.
	 */
	public Vector2 getLoaderPosition()
	{
		return new Vector2(this.getWidth()/2f, this.getHeight()/2f+30f);
	}

	public Vector2 getStoreIconPosition()
	{
		return new Vector2(5f, 36f);
	}

	
	public Vector2 getNewIconPosition()
	{
		return new Vector2(10f, 222f);
	}
	/**
	 * Needs checkImage to be non-null; act() calls it only after creating the badge.
	 */
	public Vector2 getCheckPosition()
	{
		return new Vector2(this.getWidth() - 10f - checkImage.getWidth(),  10f);
	}

	protected ImageResolver getImageResolver()
	{
		return _imageResolver;
	}
	
	/**
	 * Each setImageFrom method builds a request sized by getImageWidth/getImageHeight with this
	 * icon as callback; the result arrives through the three callbacks below.
	 */
	protected void setImageFromUrl(String path, Bitmap.CompressFormat format)
	{
		_imageResolver.resolveImage(new ImageResolverUrlRequest(path, getImageWidth(), getImageHeight(), this,format));
	}
	
	protected void setImageFromPackage(String path)
	{
		_imageResolver.resolveImage(new ImageResolverPackageRequest(path, getImageWidth(), getImageHeight(), this));
	}
    
    protected void setImageFromFile(File sourceFile)
    {
    	_imageResolver.resolveImage(new ImageResolverFileRequest(sourceFile, getImageWidth(), getImageHeight(), this, this.format));
    }
    
    protected void setImageFromPDF(File pdfFile)
    {
    	_imageResolver.resolveImage(new ImageResolverPDFRequest(pdfFile, getImageWidth(), getImageHeight(), this));
    }

    protected void setImageFromVideo(File sourceFile)
    {
    	_imageResolver.resolveImage(new ImageResolverVideoRequest(sourceFile, getImageWidth(), getImageHeight(), this));
    }
    
	/**
	 * The three callbacks only set fields; act() does the scene-graph work on the next frame.
	 */
	@Override
	public void imageResolvedStart() 
	{
		_imageStarted = true;
	}
	@Override
	public void imageResolvedAbort(Exception ex) 
	{
		_imageAborted = true;
	}

	@Override
	public void imageResolvedEnd(ImageMetadata data)
	{
		_imageMetadata = data;
	}
	
	/**
	 * Created on first use. An index past the child count makes libGDX append, so the loader goes
	 * above the children present at that moment.
	 */
	protected void showLoader()
	{
		if(_loader==null)
		{
			_loader = new Loader("loader_d");
			addActorAt(100, _loader);
			_loader.setPosition(getLoaderPosition().x,getLoaderPosition().y);
		}
		_loader.setVisible(true);
	}
	
	protected void hideLoader()
	{
		if(_loader!=null)
			_loader.setVisible(false);
	}
	public abstract ContentType getType();

	
	/**
	 * Clearing the new flag also clears the downloaded flag, unless an update is pending.
	 */
	public void setNew(final boolean isNew) 
	{	
		this.isNew = isNew;
		if(!isNew)
			setDownloaded(false);
	}
	
	public void setSelected(final boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	public void setStore(final boolean isStore)
	{
		this.isStore = isStore;

	}
	
	public boolean isStore()
	{
		return isStore;

	}
	
	/**
	 * Ignored while an update is pending. Setting true also clears the store and update flags, so
	 * a store icon marked downloaded loses its store badge on the next act().
	 */
	public void setDownloaded(final boolean isDownloaded)
	{
		
		if(_hasUpdate)return;
		
		this.isDownloaded = isDownloaded;
		if(isDownloaded)
		{
			this.isStore = false;
			this._hasUpdate = false;
		}
	}
	
	

	public boolean isDownloaded()
	{
		return  isDownloaded;
	}
	
	
	
	public boolean isNew()
	{
		return isNew;
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	public void setChecked(final boolean isChecked)
	{
		
	}
	public boolean isChecked()
	{
		return isChecked;
	}
	
	
	
	
	public abstract BaseIcon getDeletePopupClone();
	
	public void showDeleteBtn()
	{
		if(deleteFileBtn!=null)
			deleteFileBtn.setVisible(true);
	}
	
	public void hideDeleteBtn()
	{
		if(deleteFileBtn!=null)
			deleteFileBtn.setVisible(false);
	}
	
	
	
	/**
	 * By default this only hides the loader after a failed resolve; subclasses can add their own
	 * cover.
	 */
	protected void showGenericCover()
	{
		hideLoader();
	}
	
	/**
	 * For store icons, going online removes the offline overlay, and going offline adds one only
	 * if the store badge already exists. For update icons, only the badge's visibility follows the
	 * connection.
	 */
	public void updateConnectionState()
	{
		 if(isStore)
		 {
		 	
			 if(Utils.isOnline() )
			 {
				 if(storeOfflineImage!=null)
				 {
					storeOfflineImage.remove();
					storeOfflineImage= null;
				}
			 }
			 else
			 {
				 if(storeOfflineImage==null && storeImage!=null)
				 {
					 storeOfflineImage =  Assets.getImage("download/not_connetct");
					 this.addActor(storeOfflineImage);
					 // Placed over storeImage; if act() has not created it yet, act() adds the
					 // offline badge along with the store badge.
					 storeOfflineImage.setPosition(storeImage.getX(),storeImage.getY());
				 }
			 }
		 }
		 else if(_hasUpdate)
		 {
			 if(updateImage!=null)
				 updateImage.setVisible(Utils.isOnline() );
			 
		 }
		 
	}
	
	
	@Override
	public abstract BaseIcon clone();

	public int getUniqueId()
	{
		
		return _title.hashCode();
	}


	/**
	 * Only the cropped image and the progress bar are disposed; other actors just lose their
	 * references. Group.clear() then removes all children, actions and listeners.
	 */
	@Override
	public void dispose() {
		
		_background = null;
		_mask = null;
		_title = null;
		_loader = null;
		_titleText = null;
		_image = null;
		_imageMetadata = null;
		_imageResolver = null;
		checkImage = null;
		storeImage = null;
		storeOfflineImage= null;
		newImage = null;
		selectedImage = null;
		downloadedImage = null;
		playBtn = null;
		
		if(croppedImage!=null)
		{
			croppedImage.dispose();
			croppedImage = null;
		}
		
		if(downloadProgressBar!=null)
		{
			downloadProgressBar.dispose();
			downloadProgressBar = null;
		}
		
		this.clear();
		
	}
	
	/**
	 * Created on first call, sized to the whole icon, added on top and left hidden.
	 */
	public IconDownloadProgressBar getDownloadProgressBar() {
		if(downloadProgressBar == null)
		{
			downloadProgressBar = new IconDownloadProgressBar(getWidth(), getHeight(), this);
			addActor(downloadProgressBar);
			downloadProgressBar.setVisible(false);
		}
		
		return downloadProgressBar;
	}
	
	
	
	/**
	 * Reports false until the progress bar has been created.
	 */
	public boolean isDownloading() {
		if(downloadProgressBar == null)
			return false;
		
		return downloadProgressBar.isDownloading();
	}
	
	/**
	 * The size check allows at most three badges. Each badge is stacked one badge height lower
	 * than the previous one: at y=210, then 210-h, then 210-2h.
	 */
	public void addCategoryIcon(Actor iconsCategory)
	{
		if( this.categoryIcons.size() > 2)
			return;
		
		this.addActor(iconsCategory);
		this.categoryIcons.add(iconsCategory);
		iconsCategory.setPosition(getCateogryIconsPosition().x,getCateogryIconsPosition().y - (iconsCategory.getHeight()*(this.categoryIcons.size()-1)));
	}
	
	protected Vector2 getCateogryIconsPosition()
	{
		return new Vector2(175f, 210f);
	}

	/**
	 * _titleBg is never assigned here, so only subclasses that set it are affected.
	 */
	public void setTitleVisible(boolean value)
	{
		if(_title!=null )
			_title.setVisible(value);
		if(_titleBg!=null )
			_titleBg.setVisible(value);
	}
	
	public void setTitleColor(Color color)
	{
		if(_title!=null )
			_title.setColor(color);
	}
	
	public void setTitleBgColor(Color color)
	{
		if(_titleBg!=null )
			_titleBg.setColor(color);
	}
	
	public void setMaskColor(Color color)
	{
		if(_mask!=null )
			_mask.setColor(color);
	}
	
	public void setTitlePos(float x, float y)
	{
		if(_title!=null )
			_title.setPosition(x, y);
	}
}
