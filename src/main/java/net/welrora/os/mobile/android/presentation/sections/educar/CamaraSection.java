/*
 * Shows the child's photo folder as a gallery, led by two icons that start the photo or video
 * camera and pass them that folder's absolute path. Gallery items are added without titles, and
 * videos get a separate border mask. The two camera icons keep their titles. Hiding the section
 * sets the shared updateGallery flag.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.files.FileHandle;

import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.MainActivity;
import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.PhotoCameraIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.VideoCameraIcon;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class CamaraSection extends EducarContentSectionBase
{
	/**
	 * Static, so every instance shares one flag; in this class it is only ever set to true, in
	 * hide.
	 */
	public static AtomicBoolean updateGallery = new AtomicBoolean(false);

	PhotoCameraIcon photoIcon;
	VideoCameraIcon videoIcon;

	public CamaraSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);
	}

	@Override
	public BaseIcon[] getFirstIcons()
	{
		// New camera icons are built on each call, and the fields keep the latest pair so addIcon
		// can tell them apart.
		photoIcon = new PhotoCameraIcon(screen.getImageResolver())
		{
			@Override
			protected void onClick()
			{
				MainActivity.getInstance().runPhotoCamera(KidContentHandler.getKidPhotosFolder().file().getAbsolutePath());
			}
		};

		videoIcon =  new VideoCameraIcon(screen.getImageResolver())
		{
			@Override
			protected void onClick()
			{
				MainActivity.getInstance().runVideoCamera(KidContentHandler.getKidPhotosFolder().file().getAbsolutePath());
			}
		};

		BaseIcon[] icons =  {photoIcon, videoIcon};
		return icons;
	}

	@Override
	protected String getBackgroundId()
	{
		return "category_content/menu/background_camara";
	}

	@Override
	protected String getCategoryIconId()
	{
		return "category_content_menu/camara_icon";
	}

	@Override
	protected String getTitle()
	{
		return "CÁMARA";
	}

	@Override
	protected void addIcon(BaseIcon icon, String type)
	{
		super.addIcon(icon, type);

		//La foto de cargar y la carga de video no tienen titulo.
		if(icon != photoIcon && icon != videoIcon)
		{
			icon.setTitleVisible(false);

			if(icon.getType() == ContentType.VIDEO)
			{
				icon.changeMask(Assets.getImage("items","video_border"));
			}
		}
	}
	
	@Override
	public void show()
	{
		super.show();

		FileHandle rootFolder = KidContentHandler.getKidPhotosFolder();
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}

	@Override
	public void hide()
	{
		super.hide();
		updateGallery.set(true);
	}
}
