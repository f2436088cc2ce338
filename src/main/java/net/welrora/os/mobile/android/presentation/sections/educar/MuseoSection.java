/*
 * Builds the museum section: two category images lead to the national and international works
 * folders under the Museo root, and a heading group is shown above a listing. createFiles is the
 * single switch. For the root it clears the listing, shows the categories and hides all headings.
 * For any other folder it lists the folder, hides the categories and shows the main heading plus
 * the sub-heading whose text matches the folder name. The constructor and show() both reset to the
 * root.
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

public class MuseoSection extends EducarContentSectionBase {
	
	/**
	 * Holds both category images and their captions so they are shown or hidden together.
	 */
	private Group categries = new Group();
	
	/**
	 * Headings added straight to the section, outside categries, so hiding the categories leaves
	 * them under createFiles' control.
	 */
	public Group titleMain;
	public KbLabel titleNacionales;
	public KbLabel titleInternacionales;

	public MuseoSection(float width, float height, ScreenBase screen) {
		super(width, height, screen);
		
		addActor(categries);
		categries.setBounds(0, 0, getWidth(), getHeight());		
		
		// Both images come from the same asset; only their position and listener tell them apart.
		Image one = Assets.getImage("items", "imagen_icon");
		Image two = Assets.getImage("items", "imagen_icon");
		
		categries.addActor(one);
		categries.addActor(two);
		
		// With width 1200 and an image 200 wide, the images land at x 300 and 700, centred on the
		// thirds, 90 below the middle.
		one.setPosition(getWidth() /3 - one.getWidth()/2, getHeight() / 2 - 90);
		two.setPosition(getWidth() - getWidth() /3 - two.getWidth()/2, getHeight() / 2 - 90);
		
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("", 123), Color.WHITE);
		KbLabel title = new KbLabel("OBRAS NACIONALES", style);
		categries.addActor(title);
		// Captions sit 40 below the images' bottom edge (offset 130 against 90).
		title.setPosition(getWidth() /3 - title.getWidth()/2, getHeight() / 2 - 130);	
		categries.addActor(new TextBorder(title));
		
		title = new KbLabel("OBRAS INTERNACIONALES", style);
		categries.addActor(title);
		title.setPosition(getWidth() - getWidth() /3 - title.getWidth()/2, getHeight() / 2 - 130);
		categries.addActor(new TextBorder(title));
		
		one.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The folder name here must match the string checked in createFiles for the
				// matching sub-heading to appear.
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Museo/Obras nacionales")), true, PageAnimation.NONE, null);
			}
		});
		
		two.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createFiles(new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Museo/Obras internacionales")), true, PageAnimation.NONE, null);
			}
		});
		
		

		titleMain = new Group();
		KbLabel titleMainA = new KbLabel("MUSEO NACIONAL DE ",new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 33), Color.WHITE));
		KbLabel titleMainB = new KbLabel("BELLAS ARTES",new Label.LabelStyle(Assets.getFont("gotham-rounded-medium", 33), Color.WHITE));
		titleMain.addActor(titleMainA);
		titleMain.addActor(titleMainB);
		// The group is as wide as both labels together, so centring it at setX below centres the
		// combined heading.
		titleMain.setWidth(titleMainA.getWidth()+titleMainB.getWidth());
		// Placing the second label at the first's width makes the two fonts read as one line.
		titleMainB.setX(titleMainA.getWidth());
		
		titleNacionales = new KbLabel("OBRAS NACIONALES", new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 33), Color.WHITE));
		titleInternacionales = new KbLabel("OBRAS INTERNACIONALES", new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 33), Color.WHITE));
		
		addActor(titleMain);
		addActor(titleNacionales);
		addActor(titleInternacionales);
		titleMain.setY(320);
		titleInternacionales.setY(280);
		titleNacionales.setY(280);
		titleInternacionales.setScale(0.8F);
		titleNacionales.setScale(0.8F);

		titleMain.setX(getWidth()/2 - titleMain.getWidth()/2);
		titleNacionales.setX(getWidth()/2 - titleNacionales.getWidth()/2);
		titleInternacionales.setX(getWidth()/2 - titleInternacionales.getWidth()/2);
		
		// Extend the body downwards to make room for the titles
		body.setHeight(body.getHeight() + 50);
		// Moving the body down by the same 50 keeps its top edge where it was, so only the bottom
		// grows.
		body.setY(body.getY() - 50);
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Museo"));
		// Sends the first view to the category branch, which also hides the headings.
		createFiles(rootFolder, false, PageAnimation.NONE, null);
	}

	
	
	@Override
	protected String getBackgroundId() {
		return "category_content/menu/background_museo";
	}
	
	@Override
	protected String getCategoryIconId() {
		return "category_content_menu/museo_icon";
	}
	
	@Override
	protected String getTitle() {
		return "MUSEO";
	}
	
	@Override
	protected void addIcon(BaseIcon icon, String categorie) {
		super.addIcon(icon, categorie);

		// Folders keep the base styling; other icons get the packed colour for title background
		// and mask and a white title.
		if(icon.getType() != ContentType.FOLDER) {
			icon.setTitleBgColor(new Color(27314175));
			icon.setMaskColor(new Color(27314175));
			icon.setTitleColor(Color.WHITE);
		}
	}

	@Override
	protected void createFiles(FileHandle folder, boolean showSubdirectories, PageAnimation animation, KidContentHandler.FileType type) {
		if (!folder.equals(rootFolder)) {
			// Subdirectories are never shown and no animation is used, whatever the caller passed.
			super.createFiles(folder, false, PageAnimation.NONE, type);
			categries.setVisible(false);

			titleMain.setVisible(true);
			// Each sub-heading is visible only for the folder with that exact name; any other
			// folder shows just the main heading.
			titleInternacionales.setVisible(folder.nameWithoutExtension().equals("Obras internacionales"));
			titleNacionales.setVisible(folder.nameWithoutExtension().equals("Obras nacionales"));
		} else {
			// Clears the listing before the categories reappear, so nothing from the previous
			// folder stays visible.
			clearContents();
			categries.setVisible(true);

			titleMain.setVisible(false);
			titleInternacionales.setVisible(false);
			titleNacionales.setVisible(false);
		}
	}

	@Override
	public void show() {
		super.show();
		// Rebuilt on each show, so returning to the section always lands on the category view with
		// headings hidden.
		rootFolder = new FileHandle(new File(KidContentHandler.getSdPath() + "Educar/Museo"));
		createFiles(rootFolder, true, PageAnimation.NONE, null);
	}
}
