/*
 * Builds the child-mode screen: a stage with the kid navigation bar, a low-space alert, a category
 * home section, and the content, search and download sections. Each section is registered under a
 * string key and sized to the section area, and the stage opens on CATEGORIES. Popups sit above
 * the sections. The search popup is built during stage creation and re-added to the stage whenever
 * it is shown. The download popup is created on first request and pauses the shared image resolver
 * while it is visible.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;

import net.welrora.os.mobile.android.presentation.components.navigationbar.kid.KidNavigationBar;
import net.welrora.os.mobile.android.presentation.components.navigationbar.kid.LowSpaceAlert;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.popups.DownloadPopup;
import net.welrora.os.mobile.android.presentation.popups.SearchPopup;
import net.welrora.os.mobile.android.presentation.sections.educar.AppsSection;
import net.welrora.os.mobile.android.presentation.sections.educar.AudiosSection;
import net.welrora.os.mobile.android.presentation.sections.educar.CamaraSection;
import net.welrora.os.mobile.android.presentation.sections.educar.CuentosSection;
import net.welrora.os.mobile.android.presentation.sections.educar.DigiaventurasSection;
import net.welrora.os.mobile.android.presentation.sections.educar.DisenarSection;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarHome;
import net.welrora.os.mobile.android.presentation.sections.educar.GrabacionesSection;
import net.welrora.os.mobile.android.presentation.sections.educar.GraficosSection;
import net.welrora.os.mobile.android.presentation.sections.educar.MuseoSection;
import net.welrora.os.mobile.android.presentation.sections.kid.DownloadsContentsSection;
import net.welrora.os.mobile.android.presentation.sections.kid.KidContentsSection;
import net.welrora.os.mobile.android.presentation.sections.kid.SearchResultSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Screen de la vista de niño
 *
 */

public class KidScreen extends ScreenBase {


	private SearchPopup search;
	private DownloadPopup downloadPopup = null;
	public KidNavigationBar navigationBar;

	@Override
	protected StageBase createStage() {
		clearColor = new Color(0xFFDB00FF);
		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		navigationBar = new KidNavigationBar(this);

		stage.setNavigationBar(navigationBar);
		stage.setLowSpaceAlert(new LowSpaceAlert(this));

		/*
		 * Adding sections
		 */

        stage.addSection("CATEGORIES", new EducarHome(stage.sectionsWidth(), stage.sectionsHeight(), this));

		// Each key given to addSection is the name later passed to gotoSection to reach that
		// section.
		stage.addSection("SEARCH", new SearchResultSection(stage.sectionsWidth(), stage.sectionsHeight(), this));

		stage.addSection("APPS", new AppsSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("AUDIOS", new AudiosSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("CAMARA", new CamaraSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("CUENTOS", new CuentosSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("DIGIAVENTURAS", new DigiaventurasSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("DISENAR", new DisenarSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("GRABACIONES", new GrabacionesSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("GRAFICOS", new GraficosSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("MUSEO", new MuseoSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("KID_CONTENT", new KidContentsSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("DOWNLOADS", new DownloadsContentsSection(stage.sectionsWidth(), stage.sectionsHeight(), this));

		// CATEGORIES must already be registered, which is why this call follows every addSection.
		stage.gotoSection("CATEGORIES", SectionTransitions.NONE);

        // Created here in advance; showSearchPopup still rebuilds it if the field is null.
        search = new SearchPopup(Utils.screenWidth(), Utils.screenHeight(), this);

		return stage;
	}

	@Override
	public void show() {
		super.show();
		// Re-shows the current section each time the screen returns, guarded because the stage or
		// its current section may not exist yet. The kid photo check runs after that.
		if(stage != null && stage.getCurrentSection() != null)
			stage.getCurrentSection().show();
        KidProfileHandler.checkKidPhoto();
	}


	/**
	 * The first call creates one popup and adds it to the stage. Later calls return that same
	 * instance without adding it again.
	 */
	public DownloadPopup getDownloadPopup() {
		if(downloadPopup == null){
			downloadPopup = new DownloadPopup() {
				@Override
				protected void onShow() {
					// Image loading is paused while this popup is up and resumed when it hides, so
					// these two callbacks must stay paired.
					KidScreen.this.imageResolver.pause();
				}

				@Override
				protected void onHide() {
					KidScreen.this.imageResolver.resume();
				}
			};
			stage.addActor(downloadPopup);
		}
		return downloadPopup;
	}

    public void showSearchPopup() {
		if(search == null)
			search = new SearchPopup(Utils.screenWidth(), Utils.screenHeight(), this);
        // In scene2d, adding an actor that already has a parent moves it. Each call therefore puts
        // the popup last in the stage's draw order, above the sections and every actor added
        // before it.
        stage.addActor(search);
        search.show();
    }

    public void hideSearchPopup() {
		// Hiding before any popup exists does nothing.
		if(search == null)
			return;
        search.hide();
    }

    @Override
	public void onSoftKeyboardClosed() {
		super.onSoftKeyboardClosed();

		if(search != null && search.isVisible()){
		}
    }
}
