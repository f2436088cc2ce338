/*
 * Builds the full-width kid-mode header for the contents section. It gives the base header its
 * asset prefix, background layers, per-filter titles, the eight section buttons and their colours,
 * the filters that allow deleting, and its transition and scale values. getButtons fills the
 * button fields that getButton later looks up by filter id, so getButton returns null for every id
 * until getButtons has run. The profile entry is a nested button type that swaps its icon for an
 * avatar.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.KidAvatar;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class KidContentsSectionHeader extends KidHeaderBase {

    protected KidSectionHeaderButton btnApps;
    protected KidSectionHeaderButton btnBooks;
    protected KidSectionHeaderButton btnMusic;
    protected KidSectionHeaderButton btnPhotos;
    protected KidSectionHeaderButton btnSounds;
    protected KidSectionHeaderButton btnDownloads;
    protected KidSectionHeaderButton btnVideos;
    protected KidSectionHeaderButton btnProfile;

    public KidContentsSectionHeader(SelectionListener listener) {
        // The header spans the whole screen width; the inherited flag is set only after the base
        // constructor has returned.
        super(Utils.screenWidth(), listener);
        deleteButtonInTitle = true;
    }

    @Override
    protected String getAssetsPrefix() {
        return "kid_mode/menu/";
    }

    @Override
    protected void createBackground() {
        // The three layers are added in this order, so the front image draws over the back one and
        // the line over both. Each is stretched to the header width, and the line is also scaled
        // vertically by the inherited factor.
        this.bg = Assets.getImage(assetsPrefix + "background_back");
        addActor(this.bg);
        bg.setWidth(getWidth());

        this.bgGradient = Assets.getImage(assetsPrefix + "background_front");
        addActor(this.bgGradient);
        bgGradient.setWidth(getWidth());

        this.bottomLine = Assets.getImage(assetsPrefix + "line");
        addActor(bottomLine);
        bottomLine.setScaleY(bottomLineScaleY);
        bottomLine.setWidth(getWidth());
    }

    @Override
    protected HashMap<String, String> getFilterTitles() {
        // Built once and cached in the inherited field, so later calls return the same map. The
        // "library" key has a title but no matching button below.
        if (this.filterTitles == null) {
            this.filterTitles = new HashMap<String, String>();

            this.filterTitles.put("applications", "MIS APLICACIONES");
            this.filterTitles.put("videos", "MIS VIDEOS");
            this.filterTitles.put("music", "MI M\u00daSICA");
            this.filterTitles.put("audios", "MIS GRABACIONES");
            this.filterTitles.put("books", "MIS LIBROS");
            this.filterTitles.put("library", "BIBLIOTECA WELRORA LEARNING");
            this.filterTitles.put("photos", "MIS FOTOS");
            this.filterTitles.put("profile", "MI PERFIL");
            this.filterTitles.put("downloads", "MIS DESCARGAS");
        }
        return this.filterTitles;
    }

    @Override
    protected ArrayList<KidSectionHeaderButton> getButtons() {
        // Each call makes new button instances and overwrites the fields, so getButton returns the
        // ones from the latest call. Colours are RGBA floats in the 0 to 1 range.
        this.btnApps = new KidSectionHeaderButton("applications", assetsPrefix);
        this.btnApps.setBackgroundColor(new Color(0.65882355f, 0.5019608f, 0.8117647f, 1));
        this.btnVideos = new KidSectionHeaderButton("videos", assetsPrefix);
        this.btnVideos.setBackgroundColor(new Color(0.8392157f, 0.7294118f, 0.3372549f, 1));
        this.btnMusic = new KidSectionHeaderButton("music", assetsPrefix);
        this.btnMusic.setBackgroundColor(new Color(0.6431373f, 0.16078432f, 0.5921569f, 1));
        this.btnSounds = new KidSectionHeaderButton("audios", assetsPrefix);
        this.btnSounds.setBackgroundColor(new Color(1f, 0.41960785f, 0.3019608f, 1));
        this.btnBooks = new KidSectionHeaderButton("books", assetsPrefix);
        this.btnBooks.setBackgroundColor(new Color(0.105882354f, 0.43529412f, 0.43529412f, 1));
        this.btnPhotos = new KidSectionHeaderButton("photos", assetsPrefix);
        this.btnPhotos.setBackgroundColor(new Color(0.16862746f, 0.52156866f, 0.72156864f, 1));
        // Uses the nested subclass so this entry shows an avatar instead of an icon; it shares the
        // photos colour.
        this.btnProfile = new KidContentsSectionHeader.ProfileBtn("profile", assetsPrefix);
        this.btnProfile.setBackgroundColor(new Color(0.16862746f, 0.52156866f, 0.72156864f, 1));
        this.btnDownloads = new KidSectionHeaderButton("downloads", assetsPrefix);
        this.btnDownloads.setBackgroundColor(new Color(0.827451f, 0.8980392f, 0f, 1));

        // List order is the order handed to the base class, with profile first even though it is
        // created second to last.
        ArrayList<KidSectionHeaderButton> ret = new ArrayList<KidSectionHeaderButton>();
        ret.add(this.btnProfile);
        ret.add(this.btnApps);
        ret.add(this.btnVideos);
        ret.add(this.btnMusic);
        ret.add(this.btnSounds);
        ret.add(this.btnBooks);
        ret.add(this.btnPhotos);
        ret.add(this.btnDownloads);
        return ret;
    }

    @Override
    public KidSectionHeaderButton getButton(String filter) {
        // filter must not be null, since equals is called on it; any id not listed here, including
        // "library", gives null.
        if (filter.equals("applications")) {
            return this.btnApps;
        }
        if (filter.equals("videos")) {
            return this.btnVideos;
        }
        if (filter.equals("music")) {
            return this.btnMusic;
        }
        if (filter.equals("audios")) {
            return this.btnSounds;
        }
        if (filter.equals("books")) {
            return this.btnBooks;
        }
        if (filter.equals("photos")) {
            return this.btnPhotos;
        }
        if (filter.equals("profile")) {
            return this.btnProfile;
        }
        if (filter.equals("downloads")) {
            return this.btnDownloads;
        }
        return null;
    }

    @Override
    protected void createButtons() {
        titlePlaceHolder = new Group();
        addActor(titlePlaceHolder);
        // Fixed pixel offset, 105 right and 10 below the header origin.
        titlePlaceHolder.setPosition(105, -10);

        // The second drawable is the pressed look. A click forwards to the inherited listener's
        // deleteFiles, which decides what is deleted.
        deleteButton = new Button(Assets.getSpriteDrawable("common/delete_buttton"), Assets.getSpriteDrawable("common/delete_buttton_list_select"));
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.deleteFiles();
            }
        });
        // Placed 10 pixels in from the left and top edges, so the header height must already be
        // set; it starts hidden.
        deleteButton.setPosition(10, getHeight() - deleteButton.getHeight() - 10);
        deleteButton.setVisible(false);
    }

    @Override
    protected void buttonsCreated() {
    }

    @Override
    protected String[] getDeleteableFilters() {
        // A new array on each call; only these four of the eight sections allow deleting.
        return new String[]{
                "videos",
                "audios",
                "photos",
                "downloads"
        };
    }

    @Override
    protected void setLayoutValues() {
        // Transition times are in seconds.
        this.transitionTimeBase = 0.2f;
        this.transitionTimeAuto = 0.15f;
        this.transitionTime = 0.2f;

        this.big_selectedIconScale = 0.85f;
        this.big_unselectedIconScale = 0.45f;

        this.big_barHeigth = 194;
        // setValuesToBig runs last, after every big_ value here has been assigned.
        setValuesToBig();
    }

    @Override
    public void pinchStop() {  }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Clase de perfil
    private static class ProfileBtn extends KidSectionHeaderButton {
        public ProfileBtn(String id, String assetsPrefix) {
            super(id, assetsPrefix);
        }

        /**
         * Used by clone, so a copied profile button also gets the avatar.
         */
        public ProfileBtn(KidContentsSectionHeader.ProfileBtn btn) {
            super(btn);
            onCreated();
        }

        @Override
        protected void onCreated()
        {
            // The icon loaded by the base constructor is detached so only the avatar shows. The
            // group size and shadow position were already taken from that icon, not from the
            // avatar. The avatar is 224 wide and 756 / 3.5 = 216 high, placed at (80, 33) and
            // turned 10 degrees clockwise.
            image.remove();
            image = new KidAvatar(224f, 756/3.5f);
            image.setPosition(80,33);
            image.setRotation(-10);
            addActor(image);
        }

        @Override
        protected KidSectionHeaderButton clone() throws CloneNotSupportedException
        {
            return new ProfileBtn(this);
        }
    }
}
