/*
 * Builds the graphics-resources section, which shows five category images with captions over the
 * inherited content area and switches to a folder listing when one is tapped. The categries group
 * and the file listing share the screen, and createFiles decides which one is visible by comparing
 * the requested folder with rootFolder. Tapping an image passes that category's subfolder to
 * createFiles, which delegates to the base listing and hides the group. Passing the root folder
 * clears the listing and shows the categories again, which the constructor and show() both do.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.TextBorder;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;

public class GraficosSection extends EducarContentSectionBase {
	
	/**
	 * Holds every category image and caption, so the whole category view can be hidden or shown
	 * with one setVisible call.
	 */
	private Group categries = new Group();

	public GraficosSection(float width, float height, ScreenBase screen) {
		super(width, height, screen);
		
		addActor(categries);
		// The group spans the whole section, so the positions below are in section coordinates.
		categries.setBounds(0, 0, getWidth(), getHeight());		
		
		Image digiaventuras = Assets.getImage("items", "recursos_digiaventuras");
		Image dinosaurios = Assets.getImage("items", "recursos_dinosaurios");
		Image alimentos = Assets.getImage("items", "recursos_alimentos");
		Image plantas = Assets.getImage("items", "recursos_plantas");
		Image animales = Assets.getImage("items", "recursos_animales");
		
		categries.addActor(digiaventuras);
		categries.addActor(dinosaurios);
		categries.addActor(alimentos);
		categries.addActor(plantas);
		categries.addActor(animales);
		
		// Top row, centred on the thirds of the width: with a width of 1200, an image 200 wide
		// gets x = 400 - 100 = 300, and dinosaurios gets 1200 - 400 - 100 = 700.
		digiaventuras.setPosition(getWidth() /3 - digiaventuras.getWidth()/2, getHeight() / 2);
		dinosaurios.setPosition(getWidth() - getWidth() /3 - dinosaurios.getWidth()/2, getHeight() / 2);
		
		// Bottom row at y 40: the outer two are pushed 150 further out than the thirds, so with
		// width 1200 their centres fall at 250 and 950, and animales sits at the centre, 600.
		alimentos.setPosition(getWidth() /3 - alimentos.getWidth()/2 - 150, 40);
		animales.setPosition(getWidth() / 2 - animales.getWidth()/2, 40);
		plantas.setPosition(getWidth() - getWidth() /3 - plantas.getWidth()/2 + 150, 40);

		// One style is shared by all five captions.
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("", 123), Color.WHITE);
		KbLabel title = new KbLabel("DIGIAVENTURAS", style);
		categries.addActor(title);
		// Each caption sits 30 below the bottom edge of its image and uses the same horizontal
		// formula, so it is centred under it.
		title.setPosition(getWidth() /3 - title.getWidth()/2, getHeight() / 2 - 30);	
		categries.addActor(new TextBorder(title));
		
		title = new KbLabel("DINOSAURIOS", style);
		categries.addActor(title);
		title.setPosition(getWidth() - getWidth() /3 - title.getWidth()/2, getHeight() / 2 - 30);
		categries.addActor(new TextBorder(title));
		
		title = new KbLabel("ALIMENTOS", style);
		categries.addActor(title);
		title.setPosition(getWidth() /3 - title.getWidth()/2 - 150,10);	
		categries.addActor(new TextBorder(title));
		
		title = new KbLabel("PLANTAS", style);
		categries.addActor(title);
		title.setPosition(getWidth() - getWidth() /3 - title.getWidth()/2 + 150, 10);	
		categries.addActor(new TextBorder(title));
		
		title = new KbLabel("ANIMALES", style);
		categries.addActor(title);
		title.setPosition(getWidth() / 2 - title.getWidth()/2,10);	
		categries.addActor(new TextBorder(title));

		
		digiaventuras.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This path is never equal to rootFolder, so the override lists it and hides the
				// categories.
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos/Digiaventuras")), true, PageAnimation.NONE, null);
			}
		});
		
		dinosaurios.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos/Dinosaurios")), true, PageAnimation.NONE, null);
			}
		});
		
		alimentos.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos/Alimentos")), true, PageAnimation.NONE, null);
			}
		});
		
		animales.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos/Animales")), true, PageAnimation.NONE, null);
			}
		});
		
		plantas.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos/Plantas")), true, PageAnimation.NONE, null);
			}
		});
		
		// Set before the first createFiles so the equality check sends this call to the category
		// branch.
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos"));
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}
	
	@Override
	public void show() {
		super.show();
		// Rebuilt on every show, so a changed SD path is picked up, and any open subfolder is left
		// for the category view.
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Recursos Graficos"));
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}

	@Override
	protected void createFiles(FileHandle folder, boolean showSubdirectories, PageAnimation animation, KidContentHandler.FileType type) {
		// The root folder shows the category images instead of its file listing
		if (!folder.equals(rootFolder)){
			// The caller's showSubdirectories and animation are replaced by false and NONE; only
			// the folder and type pass through.
			super.createFiles(folder, false, PageAnimation.NONE, type);
			categries.setVisible(false);
		} else {
			// Clears the previous listing so it does not stay behind the category images.
			clearContents();
			categries.setVisible(true);
		}
	}
	@Override
	protected void addIcon(BaseIcon icon, String categorie) {
		super.addIcon(icon, categorie);

		// Folders keep the base styling; every other icon gets the same packed colour for title
		// background and mask, a white title and a title offset of (15, 2).
		if(icon.getType() != ContentType.FOLDER) {
			icon.setTitleBgColor(new Color(27314175));
			icon.setMaskColor(new Color(27314175));
			icon.setTitleColor(Color.WHITE);		
			icon.setTitlePos(15, 2);
		}
	}
	
	
	@Override
	protected String getBackgroundId() {
		return "category_content/menu/background_recursos";
	}
	
	@Override
	protected String getCategoryIconId() {
		return "category_content_menu/recursos_icon";
	}
	
	@Override
	protected String getTitle() {
		return "RECURSOS GRÁFICOS";
	}
}
