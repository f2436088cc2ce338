/*
 * Lists the Educar/Digiaventuras folder, then, when createFiles calls back through OnFilesCreated,
 * appends three fixed chapter icons with thumbnails from the Educar/Juegos folder. Tapping a
 * chapter opens its index page through OpenGame. OpenGame takes the launch intent of a named
 * browser package, turns it into a VIEW intent for the page URI and starts it from the application
 * context.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.GenericContentIcon;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class DigiaventurasSection extends EducarContentSectionBase
{
	public DigiaventurasSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);
		// A base-class flag; setting it in the constructor makes it hold before show first builds
		// the list.
		sortAlphabetical = true;
	}

	@Override
	protected String getBackgroundId()
	{
		return "category_content/menu/background_audio";
	}

	@Override
	protected String getCategoryIconId()
	{
		return "category_content_menu/digiaventuras_icon";
	}

	@Override
	protected String getTitle()
	{
		return "DIGIAVENTURAS";
	}

	@Override
	public void show()
	{
		super.show();

		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Digiaventuras"));
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}

	@Override
	protected void addIcon(BaseIcon icon, String type)
	{
		super.addIcon(icon, type);
	}

	public void OpenGame(String gamePath){
		// Any failure is only printed, including a null intent returned when the package is not
		// installed.
		Intent intent = null;
		try {
			intent = ExecutionContext.getPackageManager().getLaunchIntentForPackage("com.android.chrome");
			// Replacing the action and data turns the package's launch intent into a request to
			// view the given page.
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(gamePath));
			ExecutionContext.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	protected void OnFilesCreated(FileHandle folder){
		// Added once the folder icons exist, so the chapters follow the folder contents. Each icon
		// pairs a fixed title with one chapter's thumbnail and page.
		addIcon(new GenericContentIcon("LA COMPU POR DENTRO", new File(KidContentHandler.getSdPath() + "Educar/Juegos/DA_Capitulo_1/thumbnail.png"), screen.getImageResolver()) {
			@Override
			protected void onClick() {
				OpenGame("file://localhost/sdcard/Educar/Juegos/DA_Capitulo_1/index.html");
			}
		}, "");
		addIcon(new GenericContentIcon("CONSEJOS PARA CUIDAR LA COMPU", new File(KidContentHandler.getSdPath() + "Educar/Juegos/DA_Capitulo_2/thumbnail.png"), screen.getImageResolver()) {
			@Override
			protected void onClick() {
				OpenGame("file://localhost/sdcard/Educar/Juegos/DA_Capitulo_2/index.html");
			}
		}, "");
		addIcon(new GenericContentIcon("UN VIAJE POR EL CIBERESPACIO", new File(KidContentHandler.getSdPath() + "Educar/Juegos/DA_Capitulo_3/thumbnail.png"), screen.getImageResolver()) {
			@Override
			protected void onClick() {
				OpenGame("file://localhost/sdcard/Educar/Juegos/DA_Capitulo_3/index.html");
			}
		}, "");
	}
}
