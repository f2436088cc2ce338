/*
 * Builds a panel with a title bar across the top and, below it, a scrollable six-column grid
 * holding one selection icon per parent application. The constructor lays everything out from the
 * panel size it is given. start() then loads the application list through Parent.getApplications
 * and hands it to createApps, which empties the grid and fills it again. Load failures are only
 * logged, so the grid keeps whatever it showed before.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.components.Parent;
import net.welrora.os.mobile.android.business.components.ParentApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.SelectionAppIcon;
import net.welrora.os.mobile.android.presentation.components.lists.ContentVerticalGroup;

public class ParentAdminApplications extends Group {
	

	/**
	 * Holds the list from the last successful start(); createApps does not store its argument
	 * here, and the list starts empty.
	 */
	private ArrayList<ParentApplication> apps = new ArrayList<ParentApplication>();
	/**
	 * Created in the constructor, so createApps works only after construction; it is the scroll
	 * pane's content.
	 */
	private ContentVerticalGroup contents;

    /**
     * One resolver shared by every icon that createApps creates.
     */
    protected ImageResolver imageResolver = new ImageResolver();


    public ParentAdminApplications( float width, float height ) {

        // Size is set first because the layout below reads getWidth() and getHeight().
        setSize( width, height );

        // Extra width added to every button group beyond its image, so a 400 px image gives a 403
        // px group.
        int paddingSize = 3;
        String assetsPrefix = "parental_mode/content/admin_applications/";

        // -- title
        Image tittle = Assets.getImage( assetsPrefix + "admin_tittle" );
        Group menuTitle = new Group();
        menuTitle.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuTitle.addActor( tittle );

        KbLabel label = new KbLabel( "ADMINISTRACIÓN DE APLICACIONES", new Label.LabelStyle(Assets.getFont("dosis-semibold", 21 ), Color.WHITE ) );
        // Centres the label horizontally and then moves it 35 px right; it is centred vertically
        // on the glyph height and lowered 5 px. For a 403 px group and a 303 px label, x = (403 -
        // 303) / 2 + 35 = 85.
        label.setPosition( (menuTitle.getWidth()-label.getPrefWidth()) / 2 + 35, (menuTitle.getHeight()-label.getGlyphLayout().height) / 2 - 5);
        menuTitle.addActor( label );


        // The HorizontalGroup places its children left to right; the title group is its only
        // child.
        Group menuButtonsSwitch = new HorizontalGroup();
        addActor( menuButtonsSwitch );
        menuButtonsSwitch.setSize( getWidth()-3, tittle.getHeight() );
        // Pins the bar 3 px from the left and top edges, so y = panel height - bar height - 3.
        menuButtonsSwitch.setPosition( 3, getHeight()-menuButtonsSwitch.getHeight()-3 );
        menuButtonsSwitch.addActor( menuTitle );

        // builds the option buttons (these are not added to the view)




        // -- Enabled
        Group menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_button_available" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );

        label = new KbLabel( "HABILITADAS AL NIÑO", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        // Centred in the button image, then lowered 5 px to match the title's offset.
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefHeight()) / 2 - 5 );
        menuButton.addActor( label );



        // -- Enabled
        menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_gral_button" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );
        
        label = new KbLabel( "HABILITADAS AL NIÑO", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefHeight()) / 2 - 5 );
        menuButton.addActor( label );

        // -- All
        menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_gral_button_all_select" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );
        
        label = new KbLabel( "TODAS", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefHeight()) / 2 - 5 );
        menuButton.addActor( label );

        // -- All
        menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_gral_button_small" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );

        label = new KbLabel( "TODAS", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefWidth()) / 2 - 5 );
        menuButton.addActor( label );


        // -- Blocked
        menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_button_blacklist" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );

        label = new KbLabel( "NO HABILITADAS AL NIÑO", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefWidth()) / 2 - 5 );
        menuButton.addActor( label );


        // -- Blocked
        menuButton = new Group();
        tittle = Assets.getImage( assetsPrefix + "admin_gral_button" );
        menuButton.setSize( tittle.getWidth() + paddingSize, tittle.getHeight() );
        menuButton.addActor( tittle );

        label = new KbLabel( "NO HABILITADAS AL NIÑO", new Label.LabelStyle( Assets.getFont("dosis-semibold", 18 ), Color.WHITE ) );
        label.setPosition( (menuButton.getWidth()-label.getPrefWidth()) / 2, (menuButton.getHeight()-label.getPrefHeight()) / 2 - 5 );
        menuButton.addActor( label );


        // The grid spans the full panel width and wraps its icons into six columns.
        contents = new ContentVerticalGroup();
        contents.setWidth( getWidth() );
        contents.setColumnsCount( 6 );

        ScrollPane scroll = new ScrollPane( contents );
        // The scroll pane fills the height left under the bar: for an 800 px panel and a 100 px
        // bar, 800 - 100 - 3 = 697.
        scroll.setSize( getWidth(), getHeight() - menuButtonsSwitch.getHeight() - 3 );
        addActor( scroll );
		
		
	}
	
	/**
	 * The assignment and createApps run only if loading succeeds. On any of the three exceptions,
	 * apps and the grid stay as they were and only a warning is logged.
	 */
	public void start(){

        try {
            this.apps = Parent.getApplications(  );
            createApps( apps );
        } catch (NonInitializedException e) {
            Log.warning( e );
        } catch (IOException e) {
            Log.warning( e );
        } catch (SQLException e) {
            Log.warning( e );
        }
	}
	
	/**
	 * Adds one SelectionAppIcon per entry, in list order. An empty list leaves an empty grid, and
	 * a null list throws NullPointerException after the grid has already been cleared.
	 */
	public void createApps( ArrayList<ParentApplication> apps ){
		
		// Clearing first keeps repeated calls from piling up icons.
		contents.clear();

        for (ParentApplication appInfo : apps  ){
			
			BaseAppIcon icon = new SelectionAppIcon( appInfo, this.imageResolver );
			contents.addActor( icon );
			
		}


	}

}
