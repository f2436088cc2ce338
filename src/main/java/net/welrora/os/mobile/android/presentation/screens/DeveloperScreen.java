/*
 * Builds a test screen on a white clear color. Its stage holds one DEVELOPER section, shown
 * immediately with no transition.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.DeveloperSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Screen para pruebas.
 *
 */
public class DeveloperScreen extends ScreenBase {

	private Image background;

	@Override
	protected StageBase createStage() {
		clearColor = Color.WHITE;
		
		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		// The section gets the stage's section width and height and receives this screen.
		stage.addSection("DEVELOPER", new DeveloperSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.gotoSection("DEVELOPER", SectionTransitions.NONE);

		return stage;
	}
	
}
