/*
 * Builds the kid-mode categories screen as a horizontal slider with one page per non-system
 * category type, and remembers which page was last shown. Each page draws a layered parallax
 * background, a half-circle list of category buttons, a title, a clock and a button for a welcome
 * video. Tapping a button stores the chosen type and category in CategoryState and then moves to
 * the category content section. Each time the section is shown, it checks that installing apps
 * from unknown sources is allowed and that this app is the default launcher. If either check
 * fails, it shows a message whose callback opens the matching system settings screen.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.Category;
import net.welrora.os.mobile.android.business.entities.CategoryType;
import net.welrora.os.mobile.android.common.configuration.Configuration;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.assets.CategoryAssets;
import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.FiniteParallaxBackground;
import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.FiniteParallaxLayer;
import net.welrora.os.mobile.android.presentation.components.lists.HorizontalSlider;
import net.welrora.os.mobile.android.presentation.components.lists.SliderItem;
import net.welrora.os.mobile.android.presentation.components.lists.circular.HalfCircleList;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.components.CategoryBgClock;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.MessageBase;
import net.welrora.ui.components.WorldsCategoryButton;

public class CategoriesSection extends SectionBase {
	/**
	 * Loads the category types from storage and builds one slider page per type. Any storage
	 * failure here is logged and leaves the slider with no pages, and the constructor still
	 * completes. The buttons field is already initialised at this point because field initialisers
	 * run before the constructor body, so the page constructors called below can add to it.
	 */
	public CategoriesSection(float width, float height, ScreenBase screen) {
		super(width, height, screen);

		ArrayList<SliderItem> categoryLists = new ArrayList<SliderItem>();

		try {
			// An exception from this call skips the whole loop, so either every page is built or
			// none is tried.
			ArrayList<CategoryType> categoryTypes = Storage.Categories().getCategoryTypes();

			for (CategoryType categoryType : categoryTypes) {
				// Types marked as system never get a page.
				if(!categoryType.isSystem()){
					SliderItem categoryList = getCategoryList(categoryType, getWidth(), getHeight() - 75);
					// getCategoryList returns null when building a page fails. That type is
					// skipped, and the pages that remain keep their storage order.
					if (categoryList != null) {
						categoryLists.add(categoryList);
					}
				}
			}
		} catch (NonInitializedException e) {
			Log.warning(e);

		} catch (IOException e) {
			Log.warning(e);
		} catch (SQLException e) {
			Log.warning(e);
		}

		// The slider asks for its starting page through onInitializeElementIndex and reports each
		// change through onChangeElementIndex. Both map to the persisted index, so the last page
		// viewed comes back on the next build.
		categoriesSlider = new HorizontalSlider(categoryLists.toArray(new SliderItem[0]), getWidth(), getHeight()) {
			@Override
			protected int onInitializeElementIndex() {
				return getCurrentCategoryIndex();
			}

			@Override
			protected void onChangeElementIndex(int currentElementIndex) {
				setCurrentCategoryIndex(currentElementIndex);
			}
		};
		addActor(categoriesSlider);
	}

	/**
	 * Assigned only in the constructor, and show dereferences it without a null check.
	 */
	private HorizontalSlider categoriesSlider;

	//region secction state
	public int getCurrentCategoryIndex() {
		// The index is stored as text under one configuration key and defaults to "0", so the
		// first page is used when nothing has been saved. A stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(Configuration.load("kid_categories_category_index", "0"));
	}

	/**
	 * Persists the slider page index as a decimal string, for example 2 becomes "2", which
	 * getCurrentCategoryIndex parses back.
	 */
	public void setCurrentCategoryIndex(int filter) {
		Configuration.save("kid_categories_category_index", String.valueOf(filter));
	}
	//endregion

	//region navigation
	private void gotoCategory(String categoryType, String category) {
		// Both values go into CategoryState before the navigation call, so they are already set
		// when the section changes.
		CategoryState.setCurrentCategoryType(categoryType);
		CategoryState.setCurrentCategory(category);
		NavigationHandler.gotoSection("CATEGORY_CONTENT");
	}
	//endregion navigation

	public void act(float delta) {
		super.act(delta);
	}

	public void show() {
		// Lets the current page reset its list and fade in its top layers. Only the current page
		// gets onShow here; the others are not touched.
		super.show();
		categoriesSlider.getCurrentElement().onShow();

		// The buttons list holds the buttons of every page of both list types, so each one
		// refreshes its new marker on every show, not just those on the visible page.
		for (WorldsCategoryButton btn : buttons) {
			btn.updateNew();
		}
		try {
			// The launcher check runs only when unknown sources is already allowed, so at most one
			// message appears per show. It is again the one for unknown sources if that setting is
			// still off on the next show.
			if (!ExecutionContext.canInstallNonMarketApps()) {
				screen.showInfoMessage("Debes habilitar \"Orígenes desconocidos\"\npara poder usar tu tablet", 1, new MessageBase.IMessageCallback() {
					@Override
					public void onCallback() {
						try {
							// The settings package is added to the approved apps before the intent
							// is sent, so the monitor lets the settings screen open.
							RunningAppMonitor.addAppToApproved("com.android.settings");
							// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
							// from the application context rather than from an activity.
							Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ExecutionContext.getApplicationContext().startActivity(intent);
						} catch (NonInitializedException e) {
							e.printStackTrace();
						}
					}
				}, true);
			} else if (!RunningAppMonitor.isDefaultLauncher(ExecutionContext.getApplicationContext())) {
				// The message depends on the API level. From API 21 the home settings screen lets
				// the user pick this app directly; below that the text tells the user to choose
				// the home option first.
				String msg = "Debes seleccionar \"Aprender conectados\"\npara poder usar tu tablet";
				if (Build.VERSION.SDK_INT < 21) {
					msg = "Debes seleccionar \"Inicio\" y luego \"Aprender conectados\" para poder usar tu tablet";
				}
				screen.showInfoMessage(msg, 1, new MessageBase.IMessageCallback() {
					@Override
					public void onCallback() {
						try {
							// Approves the settings package and shows the navigation bar before
							// opening settings, so the user can open settings and move around in
							// them.
							RunningAppMonitor.addAppToApproved("com.android.settings");
							RunningAppMonitor.showNavigationBar();
							Intent intent;
							// Settings.ACTION_HOME_SETTINGS exists from API 21, so older devices
							// fall back to the general settings screen.
							if (Build.VERSION.SDK_INT >= 21) {
								intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
							} else {
								intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ExecutionContext.getApplicationContext().startActivity(intent);
						} catch (NonInitializedException e) {
							e.printStackTrace();
						}
					}
				}, true);
			}
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the page class from the type key. "knowledge_areas" gets AreasCategoryList, and
	 * "worlds" and any other key get WorldsCategoryList. The page size always comes from the
	 * section size, with 75 taken off the height. A failure while building is logged and turned
	 * into null for the caller to skip.
	 */
	private SliderItem getCategoryList(CategoryType type, float width, float height) {
		try {
			if (type.Key.equals("worlds")) {
				return new WorldsCategoryList(type, getWidth(), getHeight() - 75);
			} else if (type.Key.equals("knowledge_areas")) {
				return new AreasCategoryList(type, getWidth(), getHeight() - 75);
			} else {
				return new WorldsCategoryList(type, getWidth(), getHeight() - 75);
			}

		} catch (NonInitializedException e) {
			Log.warning(e);

			return null;
		} catch (IOException e) {
			Log.warning(e);

			return null;
		} catch (SQLException e) {
			Log.warning(e);

			return null;
		}
	}

	//region WorldsCategoryList
	public class WorldsCategoryList extends SliderItem {
		/**
		 * Page for one category type with a nine-layer parallax scene. It stores the type key for
		 * onShow and for the button listeners.
		 */
		private String categoryType;
		private FiniteParallaxBackground background;
		private HalfCircleList list;

		/**
		 * Builds the tab, the background layers, the button list, the title, the clock and the
		 * video button, in that order. Actors added later draw on top, so the list is drawn over
		 * the background. Any storage or asset failure propagates to getCategoryList.
		 */
		public WorldsCategoryList(CategoryType type, float width, float height) throws NonInitializedException, IOException, SQLException {
			setSize(width, height);

			categoryType = type.Key;

			Group tab;
			FiniteParallaxLayer layers[];

			tab = new Group();
			addActor(tab);

			Image tabBack = CategoryAssets.getImage(categoryType, "arrow_new");
			tab.addActor(tabBack);
			tab.setSize(tabBack.getWidth(), tabBack.getHeight());
			// Places the tab so that only 10 units of it lie inside the page's left edge, 10 below
			// the top. For example, a tab 120 wide sits at x = -110.
			tab.setPosition(-tab.getWidth() + 10, getHeight() - tab.getHeight() - 10);

			Image tabIcon = CategoryAssets.getImage(categoryType, "icon");
			tab.addActor(tabIcon);
			tabIcon.setPosition(30, (tab.getHeight() - tabIcon.getHeight()) / 2);

			Image imgCategoryHeaderGradient = CategoryAssets.getImage(categoryType, "gradient_top");
			// The gradient is stretched 75 taller than the page to match the background, which is
			// raised by the same amount below.
			imgCategoryHeaderGradient.setSize(getWidth(), getHeight() + 75);
			imgCategoryHeaderGradient.setPosition(0, 0);

			// Nine layers, indexed 0 to 8: the gradient, three scenery images, two stars, the
			// light, the rays and the world.
			layers = new FiniteParallaxLayer[9];
			//background
			layers[0] = new FiniteParallaxLayer(new Vector2(0, 0), new Vector2(0, 0));
			layers[0].addActor(imgCategoryHeaderGradient);

			Image img;

			img = CategoryAssets.getImage(categoryType, "paralax_A");
			// Both targets keep the image's top edge 75 above the page height, and only x changes,
			// from -65 to -450.
			layers[1] = new FiniteParallaxLayer(new Vector2(-65, getHeight() - img.getHeight() + 75), new Vector2(-450, getHeight() - img.getHeight() + 75), img);

			Image imgB;

			imgB = CategoryAssets.getImage(categoryType, "paralax_B");
			layers[2] = new FiniteParallaxLayer(new Vector2(-102, getHeight() - imgB.getHeight() + 75), new Vector2(-179, getHeight() - imgB.getHeight() + 75), imgB);

			//background
			imgB = CategoryAssets.getImage(categoryType, "paralax_C");
			// The height used for the y offset is read from one copy of the image, and a freshly
			// fetched copy becomes the layer's content.
			layers[3] = new FiniteParallaxLayer(new Vector2(getWidth() - 554, getHeight() - imgB.getHeight() + 75), new Vector2(getWidth() - 296, getHeight() - imgB.getHeight() + 75), CategoryAssets.getImage(categoryType, "paralax_C"));

			layers[4] = new FiniteParallaxLayer(new Vector2(getWidth() - 64, 170), new Vector2(getWidth() - 224, 180), CategoryAssets.getImage(categoryType, "star"), new Vector2(45, 0), new Vector2(45, 0));
			// Puts the rotation origin at the layer's centre.
			layers[4].setOrigin(layers[4].getWidth() / 2, layers[4].getHeight() / 2);

			layers[5] = new FiniteParallaxLayer(new Vector2(200, 230), new Vector2(180, 230), CategoryAssets.getImage(categoryType, "star"), new Vector2(0, 0), new Vector2(0, 0));
			layers[5].setOrigin(layers[4].getWidth() / 2, layers[4].getHeight() / 2);

			//listBackground
			Actor world = Assets.getImage("categories", "worlds/new/world");
			// Centres the world horizontally and sinks it half its height, plus 25, below the
			// page's bottom edge.
			Vector2 target = new Vector2((getWidth() - world.getWidth()) / 2, -world.getHeight() / 2 - 25);

			{
				Image luz = Assets.getImage("categories", "worlds/new/world_light");
				Group luzGroup = new Group();
				// Moves the light left by half its width so that the group's origin lies at the
				// image's bottom centre. That origin is then placed at the page's horizontal
				// centre.
				luz.setPosition(-luz.getWidth() / 2, 0);
				luzGroup.addActor(luz);
				Vector2 posLuz = new Vector2(getWidth() / 2, -25);
				layers[6] = new FiniteParallaxLayer(posLuz, posLuz, luzGroup, new Vector2(0, 0), new Vector2(0, 0));

			}

			{
				// Four copies of the rays image are turned 0, 90, 180 and 270 degrees, each moved
				// by the image width so that they fan out around the group's origin.
				Group rayosGroup = new Group();
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "worlds/new/world_rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setPosition(-rayosImage.getWidth(), 0);
				}
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "worlds/new/world_rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setRotation(90);
					rayo.setPosition(0, (-rayosImage.getWidth()));
				}
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "worlds/new/world_rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setRotation(180);
					rayo.setPosition(rayosImage.getWidth(), 0);
				}
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "worlds/new/world_rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setRotation(270);
					rayo.setPosition(0, rayosImage.getWidth());
				}


				// The rays group is anchored at the page's horizontal centre, 25 below the bottom,
				// the same spot as the light.
				Vector2 target2 = new Vector2(getWidth() / 2, -25);

				layers[7] = new FiniteParallaxLayer(target2, target2, rayosGroup, new Vector2(-90, 0), new Vector2(90, 0));
			}


			layers[8] = new FiniteParallaxLayer(target, target, world, new Vector2(45, 0), new Vector2(-45, 0));
			// Rotation origin at the centre of the world image.
			layers[8].setOrigin(world.getWidth() / 2, world.getHeight() / 2);


			// The background is raised 75 taller than the page and moved down by 75, so it also
			// fills the strip under the page that the section leaves free. For example, a section
			// 800 high gives a page 725 high and a background spanning y from -75 to 725.
			background = new FiniteParallaxBackground(layers, true, false);
			addActor(background);
			background.setHeight(getHeight() + 75);
			background.setPosition(0, -75);

			//list

			list = new HalfCircleList(400, 36);
			addActor(list);

			// The list is centred horizontally and starts 100 below the page, and is then set as
			// the background's parallax target.
			list.setPosition(getWidth() / 2, -100);
			background.setParallaxTarget(list);

			// One button per category of this type, in storage order. An empty result leaves the
			// list empty.
			ArrayList<Category> categories = Storage.Categories().getByCategoryType(categoryType);

			for (final Category c : categories) {
				final WorldsCategoryButton btn = new WorldsCategoryButton(categoryType, c.Key);
				// Registered in the section-wide list so that show can call updateNew on it later.
				buttons.add(btn);
				btn.addListener(new InputListener() {
					float startx;
					float starty;

					// Returning false while the list spins faster than 20 in either direction only
					// stops the spin. Because the touch is not claimed, no touchUp follows, so a
					// touch on a spinning list never opens a category.
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if (list.getAngularSpeed() > 20 || list.getAngularSpeed() < -20) {
							list.stopMovement();
							return false;
						} else {
							// Stores screen coordinates from Gdx.input, not the actor-local x and
							// y, so the tap test below is in screen pixels.
							startx = Gdx.input.getX();
							starty = Gdx.input.getY();
							return true;
						}
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// Counts as a tap only if the pointer moved less than 10 pixels on both
						// axes. A press at (100,200) released at (106,195) navigates; released at
						// (115,200) it does not, so drags that rotate the list are ignored.
						if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10)
							gotoCategory(categoryType, btn.getCategoryID());
					}
				});
				list.addItem(btn);
			}

			// Title in white at 36 size, placed 25 from the left and 72 below the page's top, with
			// the clock 50 below it.
			KbLabel title = new KbLabel(type.Title, new Label.LabelStyle(Assets.getFont("call-me-mati", 36), Color.WHITE));
			title.setPosition(25, getHeight() - 72);
			addActor(title);
			CategoryBgClock clock = new CategoryBgClock();
			addActor(clock);
			clock.setPosition(title.getX(), title.getY()-50);
			{
				Button introVideoButton = new Button(Assets.getSpriteDrawable("intro-video-btn"), Assets.getSpriteDrawable("intro-video-btn"));
				addActor(introVideoButton);
				introVideoButton.setSize(introVideoButton.getWidth(), introVideoButton.getHeight());
				introVideoButton.setPosition((getWidth()-introVideoButton.getWidth())/2, -50);
				introVideoButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						OpenIntroVideo();
					}
				});
				// Shown only while the viewed setting is false and the video file exists. This is
				// checked once, when the page is built, so it is not re-evaluated on each show.
				introVideoButton.setVisible(!Storage.Settings().getBoolean("welcome_video_viewed", false) && hasIntroVideo());
			}
		}

		/**
		 * Stores this page's type in CategoryState, resets the list's scroll and starts showing
		 * the top background layers.
		 */
		@Override
		public void onShow() {
			CategoryState.setCurrentCategoryType(categoryType);
			list.resetScrollPosition();
			background.showTopLayers(.2f, .15f);
		}

		/**
		 * Hides the top layers with both values set to 0.
		 */
		@Override
		public void onHide() {
			background.hideTopLayers(0, 0);
		}
	}
	//endregion

	//region AreasCategoryList
	public class AreasCategoryList extends SliderItem {
		/**
		 * Page for the knowledge-areas type, built like WorldsCategoryList but with a ten-layer
		 * scene (stars, clouds, tiled scenery, rays and a two-part tree) and buttons without
		 * shadows.
		 */
		private String categoryType;
		private FiniteParallaxBackground background;
		private HalfCircleList list;

		/**
		 * Same order and failure behaviour as the WorldsCategoryList constructor, using the "new/"
		 * asset names for this type.
		 */
		public AreasCategoryList(CategoryType type, float width, float height) throws NonInitializedException, IOException, SQLException {
			setSize(width, height);

			categoryType = type.Key;

			Group tab;
			FiniteParallaxLayer layers[];

			tab = new Group();
			addActor(tab);

			Image tabBack = CategoryAssets.getImage(categoryType, "arrow_new");
			tab.addActor(tabBack);
			tab.setSize(tabBack.getWidth(), tabBack.getHeight());
			tab.setPosition(-tab.getWidth() + 10, getHeight() - tab.getHeight() - 10);

			Image tabIcon = CategoryAssets.getImage(categoryType, "icon");
			tab.addActor(tabIcon);
			tabIcon.setPosition(30, (tab.getHeight() - tabIcon.getHeight()) / 2);

			final Image gradientTop;
			gradientTop = CategoryAssets.getImage(categoryType, "gradient_top");
			gradientTop.setSize(getWidth(), getHeight() + 75);
			gradientTop.setPosition(0, 0);

			// Ten layers, indexed 0 to 9. Each index is set in its own block below.
			layers = new FiniteParallaxLayer[10];
			//background
			{
				int index = 0;
				layers[index] = new FiniteParallaxLayer(new Vector2(0, 0), new Vector2(0, 0));
				layers[index].addActor(gradientTop);
			}
			{
				int index = 1;
				Image img;
				img = CategoryAssets.getImage(categoryType, "new/paralax_B");
				layers[index] = new FiniteParallaxLayer(new Vector2(30, 0), new Vector2(-30, 0));
				{
					Image star = CategoryAssets.getImage(categoryType, "new/stars_B");
					star.setPosition(getWidth()*0.1f, getHeight()-(getHeight()*0.3f));
					// Each star gets a random angle between 0 and 360 every time the page is
					// built, so the scene differs between builds.
					star.setRotation((float) (Math.random()*360));
					layers[index].addActor(star);
				}
				{
					Image star = CategoryAssets.getImage(categoryType, "new/stars_A");
					star.setPosition(getWidth()*0.6f, getHeight()-(getHeight()*0.25f));
					star.setRotation((float) (Math.random()*360));
					layers[index].addActor(star);
				}
				{
					Image star = CategoryAssets.getImage(categoryType, "new/stars_B");
					star.setPosition(getWidth()*0.8f, getHeight()-(getHeight()*0.4f));
					star.setRotation((float) (Math.random()*360));
					layers[index].addActor(star);
				}
				{
					Image star = CategoryAssets.getImage(categoryType, "new/stars_A");
					star.setPosition(getWidth()*0.9f, getHeight()-(getHeight()*0.1f));
					star.setRotation((float) (Math.random()*360));
					layers[index].addActor(star);
				}
			}
			{
				int index = 2;
				Image img;
				// Six cloud images sit at fixed heights between 180 and 250 and at x positions
				// given as fractions of the page width, all moving together as one layer.
				layers[index] = new FiniteParallaxLayer(new Vector2(120, 0), new Vector2(-120, 0));


				img = CategoryAssets.getImage(categoryType, "new/could_A");
				img.setPosition(0,200);
				layers[index].addActor(img);
				img = CategoryAssets.getImage(categoryType, "new/could_B");
				img.setPosition(getWidth()/10,220);
				layers[index].addActor(img);
				img = CategoryAssets.getImage(categoryType, "new/could_C");
				img.setPosition(getWidth()/5,250);
				layers[index].addActor(img);

				img = CategoryAssets.getImage(categoryType, "new/could_B");
				img.setPosition(getWidth()/2,190);
				layers[index].addActor(img);

				img = CategoryAssets.getImage(categoryType, "new/could_A");
				img.setPosition(getWidth()*0.75f,240);
				layers[index].addActor(img);

				img = CategoryAssets.getImage(categoryType, "new/could_B");
				img.setPosition(getWidth()*0.85f,180);
				layers[index].addActor(img);

			}
			{
				int index = 3;
				Image img;
				img = CategoryAssets.getImage(categoryType, "new/paralax_B");
				// Three copies of the same image are placed at -w, 0 and +w, so the strip is three
				// images wide while the layer's targets differ by one image width. For example,
				// with w = 1000 the targets are x = 500 and x = -500, and the copies span -1000 to
				// 2000 in layer space.
				layers[index] = new FiniteParallaxLayer(new Vector2(img.getWidth()/2, 0), new Vector2(-img.getWidth()/2, 0),img);
				img = CategoryAssets.getImage(categoryType, "new/paralax_B");
				img.setX(-img.getWidth());
				layers[index].addActor(img);
				img = CategoryAssets.getImage(categoryType, "new/paralax_B");
				img.setX(img.getWidth());
				layers[index].addActor(img);
			}

			{
				int index = 4;
				Image img;
				img = CategoryAssets.getImage(categoryType, "new/paralax_A");
				// Same three-copy tiling, but the targets are only plus or minus a quarter of the
				// image width, in the opposite direction from layer 3.
				layers[index] = new FiniteParallaxLayer(new Vector2(-img.getWidth()/4, 0), new Vector2(img.getWidth()/4, 0),img);

				img = CategoryAssets.getImage(categoryType, "new/paralax_A");
				img.setX(-img.getWidth());
				layers[index].addActor(img);

				img = CategoryAssets.getImage(categoryType, "new/paralax_A");
				img.setX(img.getWidth());
				layers[index].addActor(img);
			}
			{
				int index = 5;
				Vector2 targetA, targetB;
				targetA = new Vector2(840, 20);
				targetB = new Vector2(820, 50);
				// Star layers with fixed pixel targets. Unlike the other layers they do not scale
				// with the page size.
				layers[index] = new FiniteParallaxLayer(targetA, targetB, CategoryAssets.getImage(categoryType, "star"), new Vector2(0, 0), new Vector2(0, 0));
				layers[index].setOrigin(layers[index].getWidth() / 2, layers[index].getHeight() / 2);
			}

			{
				int index = 6;
				Vector2 targetA, targetB;
				targetA = new Vector2(230, 100);
				targetB = new Vector2(210, 75);
				layers[index] = new FiniteParallaxLayer(targetA, targetB, CategoryAssets.getImage(categoryType, "star"), new Vector2(0, 0), new Vector2(0, 0));
				layers[index].setOrigin(layers[index].getWidth() / 2, layers[index].getHeight() / 2);
			}


			{
				// Two copies of the rays image, one turned 180 degrees, each shifted by half the
				// image width about the group's origin, which is placed at the page's horizontal
				// centre.
				int index = 7;
				Group rayosGroup = new Group();
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "knowledge_areas/new/rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setPosition(-rayosImage.getWidth()/2, 0);
				}
				{
					Group rayo = new Group();
					Actor rayosImage = Assets.getImage("categories", "knowledge_areas/new/rayos");
					rayo.addActor(rayosImage);
					rayosGroup.addActor(rayo);
					rayo.setRotation(180);
					rayo.setPosition(rayosImage.getWidth()/2,1);
				}


				Vector2 target2 = new Vector2(getWidth() / 2, 0);

				layers[index] = new FiniteParallaxLayer(target2, target2, rayosGroup, new Vector2(-90, 0), new Vector2(90, 0));
			}

			{
				int index = 8;
				//listBackground
				Actor img = Assets.getImage("categories", "knowledge_areas/new/tree");
				// Centres the tree horizontally with its lower half below the page's bottom edge.
				// tree_front uses the same placement, so the two line up.
				Vector2 target = new Vector2((getWidth() - img.getWidth()) / 2, -img.getHeight() / 2);
				layers[index] = new FiniteParallaxLayer(target, target, img, new Vector2(180, 0), new Vector2(-180, 0));
				layers[index].setOrigin(img.getWidth() / 2, img.getHeight() / 2);
			}

			{
				int index = 9;
				Actor img = Assets.getImage("categories", "knowledge_areas/new/tree_front");
				Vector2 target = new Vector2((getWidth() - img.getWidth()) / 2, -img.getHeight() / 2);
				layers[index] = new FiniteParallaxLayer(target, target, img, new Vector2(40, 0), new Vector2(-40, 0));
				layers[index].setOrigin(img.getWidth() / 2, img.getHeight() / 2);
			}

			// Same 75-unit extension and offset as in WorldsCategoryList.
			background = new FiniteParallaxBackground(layers, true, false);
			addActor(background);
			background.setHeight(getHeight() + 75);
			background.setPosition(0, -75);

			//list

			list = new HalfCircleList(400, 40);
			addActor(list);

			list.setPosition(getWidth() / 2, -100);
			background.setParallaxTarget(list);

			ArrayList<Category> categories = Storage.Categories().getByCategoryType(categoryType);

			for (final Category c : categories) {
				final WorldsCategoryButton btn = new WorldsCategoryButton(categoryType, c.Key);
				buttons.add(btn);
				// Button shadows are turned off on this page only.
				btn.setShadowVisible(false);
				btn.addListener(new InputListener() {
					float startx;
					float starty;

					// Same rule as on the worlds page: a spin faster than 20 in either direction
					// is stopped and the touch is not claimed.
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if (list.getAngularSpeed() > 20 || list.getAngularSpeed() < -20) {
							list.stopMovement();
							return false;
						} else {
							startx = Gdx.input.getX();
							starty = Gdx.input.getY();
							return true;
						}
					}

					// Same tap rule as the worlds page: less than 10 pixels of movement on both
					// axes.
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10)
							gotoCategory(categoryType, btn.getCategoryID());
					}
				});
				list.addItem(btn);
			}

			KbLabel title = new KbLabel(type.Title, new Label.LabelStyle(Assets.getFont("call-me-mati", 36), Color.WHITE));
			title.setPosition(25, getHeight() - 72);
			addActor(title);
			CategoryBgClock clock = new CategoryBgClock();
			addActor(clock);
			clock.setPosition(title.getX(), title.getY()-50);
			{
				Button introVideoButton = new Button(Assets.getSpriteDrawable("intro-video-btn"), Assets.getSpriteDrawable("intro-video-btn"));
				addActor(introVideoButton);
				introVideoButton.setSize(introVideoButton.getWidth(), introVideoButton.getHeight());
				introVideoButton.setPosition((getWidth()-introVideoButton.getWidth())/2, -50);
				introVideoButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						OpenIntroVideo();
					}
				});
				// Visible only if the video was not yet marked viewed and the file exists, checked
				// once when the page is built.
				introVideoButton.setVisible(!Storage.Settings().getBoolean("welcome_video_viewed", false) && hasIntroVideo());
			}
		}

		/**
		 * Same behaviour as WorldsCategoryList.onShow.
		 */
		@Override
		public void onShow() {
			CategoryState.setCurrentCategoryType(categoryType);
			list.resetScrollPosition();
			background.showTopLayers(.2f, .15f);
		}

		/**
		 * Same behaviour as WorldsCategoryList.onHide.
		 */
		@Override
		public void onHide() {
			background.hideTopLayers(0, 0);
		}


	}
	//endregion

	//region video introductorio
	private boolean hasIntroVideo(){
		// Any exception from looking up the file counts as no video, so this method never throws.
		boolean ret = false;

		try {
			File video = getIntroVideo();

			// getIntroVideo can return a path that does not exist, so the existence check here
			// decides the result.
			if(video!=null&&video.exists())ret = true;
		}catch (Exception ex){

		}
		return ret;
	}
	/**
	 * Looks for the welcome video file under three locations in turn and returns the first that
	 * exists. If none exists it returns the last candidate anyway, and it returns null on any
	 * exception.
	 */
	private File getIntroVideo() {
		try {
			// The file name comes from an option, with a built-in name used when the option is not
			// set.
			String welcomeVideo = Storage.Options().getString("welcome_video", "Cuidados de tu tablet.mp4");
			File video = new File(KidContentHandler.getKidVideosFolder().file(), welcomeVideo);
			if (!video.exists()) {
				// Second location: the preloaded content directory joined with the folder named by
				// the "my_videos_folder" option.
				video = new File(new File(ExecutionContext.getSystemPreloadedContentDir(), Storage.Options().getString("my_videos_folder")), welcomeVideo);
				if (!video.exists()) {
					// Last candidate: the bare name, relative to the process's working directory.
					// Its existence is not checked.
					video = new File(welcomeVideo);
				}
			}
			return video;
		}catch (Exception ex){
			return null;
		}
	}
	/**
	 * Marks the video as viewed, logs the view, and asks the VLC package to play the file. On any
	 * failure it shows an error message and sets the viewed flag back to false.
	 */
	private void OpenIntroVideo() {
		try {
			File video = getIntroVideo();

			// The flag is set before the launch. If the launch fails, the catch block below clears
			// it again.
			Storage.Settings().setBoolean("welcome_video_viewed", true);
			Log.section("welcome_video", new GregorianCalendar(), new GregorianCalendar());

			String vlcPackage = "org.videolan.vlc";
			Uri uri = Uri.fromFile(video);
			Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
			// setPackage sends the intent only to that package, so if it is not installed
			// startActivity throws and the error path runs.
			vlcIntent.setPackage(vlcPackage);
			vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
			vlcIntent.putExtra("title","Cuidados de tu tablet");
			vlcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The player package is approved before startActivity, so the monitor lets it open.
			RunningAppMonitor.addAppToApproved(vlcPackage);
			ExecutionContext.getApplicationContext().startActivity(vlcIntent);
			// The navigation bar is shown only after the activity has been started, and only if
			// nothing before it threw.
			RunningAppMonitor.showNavigationBar();

		}catch (Exception ex){
			ex.printStackTrace();
			// Tells the user that the welcome video could not be played.
			ExecutionContext.getMessagesHandler().showErrorMessage("No se pudo reproducir el video de bienvenida");
			try {
				// Resetting the flag can itself fail, so it has its own catch, which keeps any
				// failure from escaping the error path.
				Storage.Settings().setBoolean("welcome_video_viewed", false);
			}catch (Exception exx){
				exx.printStackTrace();
			}
		}
	}
	//endregion

	//region list
	private ArrayList<WorldsCategoryButton> buttons = new ArrayList<WorldsCategoryButton>();
	//endregion
}
