/*
 * Builds the password prompt screen: a stage with a low-space alert, an input section and a
 * recovery section, opening on input over a background given a fixed tint. Callers pass a target
 * screen and section key through setNavigationTarget, which forwards them unchanged to the input
 * section.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.kid.LowSpaceAlert;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.password.PasswordInputSection;
import net.welrora.os.mobile.android.presentation.sections.password.PasswordRecoverySection;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Screen de pedido de contraseña base.
 *
 */

public class PasswordScreen extends ScreenBase {
	
	private Image background;
	/**
	 * Kept as a field because setNavigationTarget and show both reach it, so both need createStage
	 * to have run first.
	 */
	private PasswordInputSection passwordInputSection;

	@Override
	protected StageBase createStage() {
		clearColor = new Color(0x158a93ff);
		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		stage.setLowSpaceAlert(new LowSpaceAlert(this));
		
		/*
		 * Adding sections
		 */
		passwordInputSection = new PasswordInputSection(stage.sectionsWidth(), stage.sectionsHeight(), this);
		stage.addSection("PASSWORD_INPUT", passwordInputSection);
		stage.addSection("PASSWORD_RECOVERY", new PasswordRecoverySection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.gotoSection("PASSWORD_INPUT", SectionTransitions.NONE);

		background = Assets.getImage("parental_mode/content/background");
		background.setSize(stage.sectionsWidth(), stage.sectionsHeight());
		background.setPosition(stage.getSectionsBounds().x, stage.getSectionsBounds().y);
		// Image color in scene2d tints the texture, so this fixed color changes how the shared
		// parental background looks on this screen only.
		background.setColor(new Color(0xf6ad07ff));
		stage.setBackground(background);

		return stage;
	}

	public void setNavigationTarget(String screenKey, String sectionKey){
		passwordInputSection.setNavigationTarget(screenKey, sectionKey);
	}

	@Override
	public void show() {
		super.show();
		// Re-shows the input section every time the screen is displayed, after the base show.
		passwordInputSection.show();
	}

}
