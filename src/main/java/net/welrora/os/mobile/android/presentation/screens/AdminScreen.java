/*
 * Builds the administration screen. Its stage has an admin navigation bar, a background sized to
 * the section area, and one password-reset section shown at once with no transition. The
 * navigation bar is subclassed so that tapping the section that is already open resets its form
 * through the field kept here, instead of navigating again.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.admin.AdminNavigationBar;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.admin.ResetParentPasswordSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Screen de administración con las opciones de restablecimiento de contraseña de padre y tutor.
 *
 */

public class AdminScreen extends ScreenBase {

    private Image background;
    /**
     * Kept as a field so the navigation bar override can still reach the section after createStage
     * has returned.
     */
    private ResetParentPasswordSection resetPassSection;

    @Override
    protected StageBase createStage() {
        clearColor = new Color(0.7921569f, 0.9411765f, 0.7411765f, 1);

        StageBase stage = new StageBase(Utils.getViewport());
        setSectionsHandler(stage);

        AdminNavigationBar navigationBar = new AdminNavigationBar(this) {
            // resetPassSection is read only when a tap arrives, so assigning it further down in
            // createStage is enough. key must not be null, and the current section key is compared
            // only when key is RESET_PARENT_PASS.
            @Override
            public void gotoSection(String key) {

                // Volver a pulsar la sección actual reinicia el formulario
                if (key.equals("RESET_PARENT_PASS")
                && NavigationHandler.getCurrentSectionKey().equals(key)) {
                    resetPassSection.resetTutorPass();
                } else {
                    NavigationHandler.gotoSection(key);
                }
            }

        };
        stage.setNavigationBar(navigationBar);
        background = Assets.getImage("admin_mode/content/background");
        // The background covers only the section area, sized and placed from the stage's section
        // bounds.
        background.setSize(stage.sectionsWidth(), stage.sectionsHeight());
        background.setPosition(stage.getSectionsBounds().x, stage.getSectionsBounds().y);
        stage.setBackground(background);


        resetPassSection = new ResetParentPasswordSection(stage.sectionsWidth(), stage.sectionsHeight(), this);

        stage.addSection("RESET_PARENT_PASS", resetPassSection);

        stage.gotoSection("RESET_PARENT_PASS", SectionTransitions.NONE);



        return stage;
    }

}
