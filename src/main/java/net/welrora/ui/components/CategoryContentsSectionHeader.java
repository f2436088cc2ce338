/*
 * Configures a KidHeaderBase for category contents. The overridden hooks supply the asset prefix,
 * layout and timing numbers, nine filter buttons with uppercase Spanish titles, the filters listed
 * as deleteable and a background image. It also builds a delete button on first request that calls
 * the listener's deleteFiles(). References to each button are kept so getButton can map a filter
 * key back to its button.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class CategoryContentsSectionHeader extends KidHeaderBase {
    private KidSectionHeaderButton btnApps;
    private KidSectionHeaderButton btnVideos;
    private KidSectionHeaderButton btnSounds;
    private KidSectionHeaderButton btnBooks;
    private KidSectionHeaderButton btnLibrary;
    private Button deleteBtn;

    private KidSectionHeaderButton btnBooksShort;
    private KidSectionHeaderButton btnBooksLong;
    private KidSectionHeaderButton btnBooksImages;
    private KidSectionHeaderButton btnBooksKnowMore;

    public CategoryContentsSectionHeader(float width, SelectionListener listener) {
        super(width, listener);
    }

    @Override
    protected String getAssetsPrefix() {
        return "category_content_menu/";
    }

    @Override
    protected void setLayoutValues() {
        // Big-layout numbers: the selected icon sits at (250,5) at full scale, and unselected
        // icons start at (530,60), 160 apart at 0.6 scale.
        big_selectedIconPosition = new Vector2(250, 5);
        big_firstUnselectedIconPosition = new Vector2(530, 60);

        big_unselectedIconsDistance = 160;
        big_selectedIconScale = 1.0f;
        big_unselectedIconScale = 0.6f;
        big_selectedIconRotation = 0.0f;
        big_unselectedIconRotation = 0.0f;
        big_barHeigth = 213;
        big_bottomLineScaleY = 0.33f; // 70 / 213

        transitionTimeBase = 0.25f;
        // Both derived times come to 0.25 × 0.8 = 0.2 seconds.
        transitionTimeAuto = transitionTimeBase  * 0.8f;
        transitionTime = transitionTimeBase  * 0.8f;

        titleAnimWidthNext = 100;
        titleAnimWidthPrev = 300;
        titlePos = new Vector2(210, 33);

        // Called last so it sees the values assigned above.
        setValuesToBig();
    }

    @Override
    protected ArrayList<KidSectionHeaderButton> getButtons() {
        // Each button's name string matches a key used in getFilterTitles, getButton and
        // getDeleteableFilters.
        btnApps = new KidSectionHeaderButton("apps", assetsPrefix);
        btnVideos = new KidSectionHeaderButton("video", assetsPrefix);
        btnSounds= new KidSectionHeaderButton("audio", assetsPrefix);
        btnLibrary = new KidSectionHeaderButton("activity", assetsPrefix);
        btnBooks = new KidSectionHeaderButton("book", assetsPrefix);
        btnBooksShort = new KidSectionHeaderButton("book-short", assetsPrefix);
        btnBooksLong = new KidSectionHeaderButton("book-long", assetsPrefix);
        btnBooksImages = new KidSectionHeaderButton("book-images", assetsPrefix);
        btnBooksKnowMore = new KidSectionHeaderButton("book-knowmore", assetsPrefix);

        // All nine buttons share the same shadow offset and scale.
        float shadowY = -5;
        float shadowScale = 1.2f;

        btnApps.setShadowPos(shadowY, shadowScale);
        btnVideos.setShadowPos(shadowY, shadowScale);
        btnSounds.setShadowPos(shadowY, shadowScale);
        btnLibrary.setShadowPos(shadowY, shadowScale);
        btnBooks.setShadowPos(shadowY, shadowScale);
        btnBooksShort.setShadowPos(shadowY, shadowScale);
        btnBooksLong.setShadowPos(shadowY, shadowScale);
        btnBooksImages.setShadowPos(shadowY, shadowScale);
        btnBooksKnowMore.setShadowPos(shadowY, shadowScale);


        ArrayList<KidSectionHeaderButton> ret = new ArrayList<>();
        ret.add(btnApps);
        ret.add(btnVideos);
        ret.add(btnSounds);
        ret.add(btnLibrary);
        ret.add(btnBooks);
        ret.add(btnBooksShort);
        ret.add(btnBooksLong);
        ret.add(btnBooksImages);
        ret.add(btnBooksKnowMore);

        return ret;
    }

    @Override
    protected HashMap<String, String> getFilterTitles() {
        if (filterTitles == null) {
            filterTitles = new HashMap<>();
            filterTitles.put("apps", "APLICACIONES");
            filterTitles.put("activity", "FICHAS");
            filterTitles.put("audio", "AUDIOS");
            filterTitles.put("video", "VIDEOS");
            filterTitles.put("book", "LIBROS");
            filterTitles.put("book-short", "CORTOS");
            filterTitles.put("book-long", "LARGOS");
            filterTitles.put("book-images", "CON IM\u00c1GENES");
            filterTitles.put("book-knowmore", "PARA SABER M\u00c1S");
        }

        return filterTitles;
    }
    
    /**
     * Returns null for an unknown filter, and for every filter before getButtons() has created the
     * buttons. A null filter throws a NullPointerException at the first equals call.
     */
    @Override
    public KidSectionHeaderButton getButton(String filter) {
        if (filter.equals("apps")) return btnApps;
        if (filter.equals("video")) return btnVideos;
        if (filter.equals("audio")) return btnSounds;
        if (filter.equals("activity")) return btnLibrary;

        if (filter.equals("book")) return btnBooks;
        if (filter.equals("book-short")) return btnBooksShort;
        if (filter.equals("book-long")) return btnBooksLong;
        if (filter.equals("book-images")) return btnBooksImages;
        if (filter.equals("book-knowmore")) return btnBooksKnowMore;


        return null;
    }

    /**
     * buttonsCreated, createButtons and pinchStop are no-ops in this header.
     */
    @Override
    protected void buttonsCreated() {

    }

    @Override
    protected String[] getDeleteableFilters() {
        // Lists all nine filter keys created in getButtons.
        return  new String[] {
                "apps",
                "activity",
                "audio",
                "video",
                "book",
                "book-short",
                "book-long",
                "book-images",
                "book-knowmore"};
    }


    @Override
    protected void createBackground() {
        Image bg = new Image(Assets.getSpriteDrawable("category_content_menu/bkgd_back"));
        // Sized to the header's size at the moment this runs; later resizes do not change it.
        bg.setSize(getWidth(), getHeight());

        addActor(bg);
    }
    
    public Button getDeleteBtn(){
    	
    	// Created on first request and then reused, so the click listener is attached only once.
    	// The click is handed to the inherited listener field.
    	if (deleteBtn == null)
    	{
    		deleteBtn = new Button(Assets.getSpriteDrawable("common/delete_buttton"), Assets.getSpriteDrawable("common/delete_buttton_list_select"));
    		deleteBtn.addListener(new ClickListener(){
    			@Override
    			public void clicked(InputEvent event, float x, float y) {
    				listener.deleteFiles();
    			}
    		});
    		
    	}
    	
    	return deleteBtn;
    	

    }

    @Override
    protected void createButtons() {
    }

    @Override
    public void pinchStop() {

    }
}
