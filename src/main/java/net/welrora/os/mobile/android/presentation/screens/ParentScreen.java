/*
 * Builds the parent-area screen: a stage with the parent navigation bar, a low-space alert, a
 * shared background image and three sections, opening on ADMIN_APPLICATIONS. The screen registers
 * itself with NavigationHandler. On each navigation inside the PARENT screen, it tints the
 * background with the color mapped to the target section. A delete button on the navigation bar
 * launches an external app by package name. A separate confirmation flow removes files under the
 * child's creations folder.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.kid.LowSpaceAlert;
import net.welrora.os.mobile.android.presentation.components.navigationbar.parent.ParentNavigationBar;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.navigation.INavigationListener;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.parent.AdminAppsSection;
import net.welrora.os.mobile.android.presentation.sections.parent.ChangePassSection;
import net.welrora.os.mobile.android.presentation.sections.parent.SettingsSection;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.MessageConfirmation;

/**
 * Screen principal para las secciones relacionadas con el área de padre.
 *
 */

public class ParentScreen extends ScreenBase implements INavigationListener{

	private Image background;
	/**
	 * Maps section keys to background tints; a key must match the one given to addSection for its
	 * tint to apply.
	 */
	private HashMap<String, Color> backgroundColors;
	
	@Override
	protected StageBase createStage() {
		clearColor = new Color(0x158a93ff);

		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		// Once registered, onNavigation relies on background and backgroundColors, which are both
		// assigned further down in this method.
		NavigationHandler.addListener(this);
		
		ParentNavigationBar navigationBar = new ParentNavigationBar(this);
		
		stage.setNavigationBar(navigationBar);
		stage.setLowSpaceAlert(new LowSpaceAlert(this));
		background = Assets.getImage("parental_mode/content/background");
		background.setSize(stage.sectionsWidth(), stage.sectionsHeight());
		background.setPosition(stage.getSectionsBounds().x, stage.getSectionsBounds().y);
		stage.setBackground(background);
		
		backgroundColors = new HashMap<String, Color>();
		backgroundColors.put("ADMIN_APPLICATIONS", new Color(0xe94677ff));
		backgroundColors.put("CHANGE_PASSWORD", new Color(0xf07f1bff));
		backgroundColors.put("SETTINGS", new Color(0xa6c714ff));
		/*
		 * Adding sections
		 */
		stage.addSection("ADMIN_APPLICATIONS", new AdminAppsSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("CHANGE_PASSWORD", new ChangePassSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.addSection("SETTINGS", new SettingsSection(stage.sectionsWidth(), stage.sectionsHeight(), this));
		stage.gotoSection("ADMIN_APPLICATIONS", SectionTransitions.NONE);


		final Image deleteContentButton = Assets.getImage("general", "common/delete_btn");
		navigationBar.addActor(deleteContentButton);
		deleteContentButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					// A NonInitializedException from the handler is only printed, and the click
					// has no other effect.
					ExternalAppsHandler.runAppByPackageName("com.dirmod.eliminar");
				} catch (NonInitializedException e) {
					e.printStackTrace();
				}
			}
		});

		// Places the button 25 units in from the right edge and 10 down from the top, computed
		// from the stage size.
		deleteContentButton.setPosition(stage.getWidth() - deleteContentButton.getWidth()- 25, stage.getHeight() - deleteContentButton.getHeight()- 10);

		return stage;
	}

	private void deleteContentClick() {
		// Accepting deletes the files, closes the dialog and then shows a result message.
		// Cancelling only closes the dialog.
		showConfirmationMessage("Borrar el contenido generado en las ultimas 4 horas?", new MessageConfirmation.IConfirmationCallback() {
			@Override
			public void onAccept() {
				deleteContents();
				hideMessage();
				showInfoMessage("Contenido borrado.");
			}

			@Override
			public void onCancel() {
				hideMessage();
			}
		}, true);
	}



	private void deleteContents() {

		try{
			// getSdPath is joined directly to the folder names, so its value must supply the
			// separator before Educar.
			File kidFolder = new File(KidContentHandler.getSdPath()+"Educar"+ "/"+"Mis Creaciones");
			ArrayList<File> files = FilesUtil.getDirectoryTreeFiles(kidFolder);

			boolean ends = false;
			// Takes files from the front of the list until it is empty. A failure on one file is
			// printed and the loop moves on. An error while building the list skips deleting
			// altogether.
			while (!ends) {
				if(files.size() > 0) {
					File currentFile = files.remove(0);
					try {
						currentFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ends = true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onNavigation(String screenKey, String sectionKey) {
		// Events for other screens, or with a null screen key, are ignored.
		if(screenKey != null && screenKey.equals("PARENT")) {
			Color color = backgroundColors.get(sectionKey);
			// An unmapped section sets the background to fully transparent at once, with duration
			// 0. A mapped one, such as SETTINGS, blends to its color over 0.2 seconds.
			if(color == null) {
				color = new Color(0, 0, 0, 0);
				background.addAction(Actions.color(color, 0));
			} else {
				background.addAction(Actions.color(color, 0.2f));
			}
		}
	}

}
