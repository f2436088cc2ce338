package net.welrora.os.mobile.android.presentation.screens;

import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.LockedSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Screen de bloqueo.
 *
 */
public class LockedScreen extends ScreenBase {

	private LockedSection section;
	
	@Override
	protected StageBase createStage() {
		
		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		// Kept in a field so show() can reach it; createStage must run before show.
		section = new LockedSection(stage.sectionsWidth(), stage.sectionsHeight(), this);
		
		stage.addSection("LOCKED", section);
		stage.gotoSection("LOCKED", SectionTransitions.NONE);

		return stage;
	}
	
	@Override
	public void show() {
		super.show();
		// Re-shows the locked section on every show of this screen, not only on first display.
		section.show();
	}

}
