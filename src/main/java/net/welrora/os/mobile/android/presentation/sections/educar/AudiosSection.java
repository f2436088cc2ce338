/*
 * Shows the audio files in the Educar/Audios folder under KidContentHandler's SD path, with no
 * page animation. The icon list is rebuilt on every show.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class AudiosSection extends EducarContentSectionBase
{
	
	public AudiosSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);	
		
	}

	@Override
	protected String getBackgroundId()
	{
		return "category_content/menu/background_audio";
	}

	@Override
	protected String getCategoryIconId()
	{
		return "category_content_menu/audio_icon";
	}

	@Override
	protected String getTitle()
	{
		return "AUDIOS";
	}
	
	@Override
	public void show()
	{
		super.show();
		
		// getSdPath is concatenated directly, so it must end with a separator for this folder to
		// resolve inside it.
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Audios"));
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}
}
