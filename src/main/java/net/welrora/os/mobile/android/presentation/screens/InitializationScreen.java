package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.InitializationSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Pantalla de inicialización. Se usa para mostrar un popup al inicio de la aplicación mientras se
 * hacen las inicializaciones iniciales de la aplicación.
 *
 */
public class InitializationScreen extends ScreenBase {
	
	private Image background;

	@Override
	protected StageBase createStage() {
		// White background behind the initialization popup.
		clearColor = Color.WHITE;
		
		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		// Single section. It is added and shown without a transition so the popup is visible as
		// soon as the screen is.
		stage.addSection("INITIALIZATION", new InitializationSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.gotoSection("INITIALIZATION", SectionTransitions.NONE);

		return stage;
	}
}
