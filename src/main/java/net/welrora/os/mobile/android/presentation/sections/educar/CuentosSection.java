/*
 * Shows the contents of the Educar/Cuentos folder under the SD path, rebuilt on each show. Unlike
 * the audio and camera sections, it passes true as the second argument to createFiles.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class CuentosSection extends EducarContentSectionBase
{

	public CuentosSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);
		
	}

	@Override
	protected String getBackgroundId()
	{
		return "category_content/menu/background_cuentos";
	}

	@Override
	protected String getCategoryIconId()
	{
		return "category_content_menu/cuentos_icon";
	}

	@Override
	protected String getTitle()
	{
		return "CUENTOS";
	}

	@Override
	public void show()
	{
		super.show();
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Cuentos"));
		createFiles(rootFolder, true, PageAnimation.NONE, null);


	}

}
