/*
 * Lays out two fixed launcher images, one for drawing and one for writing. Each has an uppercase
 * title underneath, with a TextBorder around that title. Tapping an image starts an external app
 * by package name and shows a toast if the launch throws. Unlike the other Educar sections, it
 * adds its actors in the constructor and builds no icons from a folder.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.TextBorder;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;

public class DisenarSection extends EducarContentSectionBase
{


	public DisenarSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);

		Image paint = Assets.getImage("general", "category_content_menu/escribir_pinguino_icon");
		Image notepad = Assets.getImage("general", "category_content_menu/escribir_libreta_icon");

		addActor(paint);
		addActor(notepad);

		// Both images sit at y = 170, offset 200 units either side of a centre computed from the
		// paint image's width. For an 800-wide section and a 160-wide image, the x values are 120
		// and 520.
		paint.setPosition((getWidth()-paint.getWidth()) / 2 - 200, 170);
		notepad.setPosition((getWidth()-paint.getWidth()) / 2 + 200, 170);


		paint.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				try {
					ExternalAppsHandler.runAppByPackageName("org.tuxpaint");
				}
				catch (Exception e)
				{
					screen.showToast("No es posible ejecutar la aplicación.");
				}
			}
		});

		notepad.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				try {
					ExternalAppsHandler.runAppByPackageName("ar.educ.notepad");
				}
				catch (Exception e)
				{
					screen.showToast("No es posible ejecutar la aplicación.");
				}

			}
		});

		KbLabel paintTitle = new KbLabel("Diseñar".toUpperCase(), new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
		KbLabel notepadTitle = new KbLabel("Escribir".toUpperCase(), new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));

		addActor(paintTitle);
		addActor(notepadTitle);

		paintTitle.setAlignment(Align.center);
		notepadTitle.setAlignment(Align.center);

		// Each title is a 50-high band directly below its image and as wide as the image, so
		// centre alignment puts the text under the image's middle.
		paintTitle.setBounds(paint.getX(), paint.getY() - 50, paint.getWidth(), 50);
		notepadTitle.setBounds(notepad.getX(), notepad.getY() - 50, notepad.getWidth(), 50);

		addActor(new TextBorder(paintTitle));
		addActor(new TextBorder(notepadTitle));
	}

	@Override
	protected String getBackgroundId()
	{
		return "category_content/menu/background_escribir";
	}

	@Override
	protected String getCategoryIconId()
	{
		return "category_content_menu/escribir_icon";
	}

	@Override
	protected String getTitle()
	{
		return "DISEÑAR / ESCRIBIR";
	}
}
