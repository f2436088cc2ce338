/*
 * Provides a header button made of an icon, a highlight for the selected state and a shadow below.
 * All three are loaded from images named by the prefix plus the id. showSeleced and hideSelected
 * cross-fade the highlight against the shadow. Subclasses change the icon through onCreated, which
 * runs at the end of construction.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class KidSectionHeaderButton extends Group {

    protected Actor image;
    protected Actor selectedBg;
    protected Actor shadow;
    protected Color bgColor;
    protected String id;
    protected String assetsPrefix;

    public KidSectionHeaderButton(String id, String assetsPrefix) {
        this.id = id;
        this.assetsPrefix = assetsPrefix;
        this.image = Assets.getImage(assetsPrefix + id + "_icon");
        this.selectedBg = Assets.getImage(assetsPrefix + id + "_icon_select");
        // The highlight is added first so it draws under the icon.
        addActor(selectedBg);
        addActor(this.image);

        // The group takes the icon's size.
        setSize(this.image.getWidth(), this.image.getHeight());

        shadow = Assets.getImage(assetsPrefix + "icon_shadow");
        addActor(shadow);
        // Centres the shadow for its 1.6 scale, 50 pixels below the icon; for example, a 200-wide
        // icon and a 100-wide shadow give x = (200 - 160) / 2 = 20.
        shadow.setPosition((image.getWidth() - (shadow.getWidth() * 1.6f)) / 2f, -50);
        shadow.setScale(1.6f);

        // Starts unselected with no fade.
        hideSelected(0);
        onCreated();
    }

    /**
     * Hook for subclasses, called last in the constructor once the image, highlight and shadow
     * exist.
     */
    protected void onCreated(){

    }

    public String getAssetsPrefix() {
        return assetsPrefix;
    }

    public KidSectionHeaderButton(KidSectionHeaderButton button) {
        // Rebuilds from the id and prefix, then copies the source shadow's scale and bounds.
        this(button.getId(), button.getAssetsPrefix());
        this.getShadow().setScale(button.getShadow().getScaleX());
        this.getShadow().setBounds(button.getShadow().getX(), button.getShadow().getY(), button.getShadow().getWidth(), button.getShadow().getHeight());
    }

    public void setShadowPos(float y, float scale) {
        // Same centring as the constructor, for any scale.
        shadow.setPosition((image.getWidth() - (shadow.getWidth() * scale)) / 2f, y);
        shadow.setScale(scale);
    }

    public Actor getShadow() {
        return shadow;
    }

    public String getId() {
        return this.id;
    }

    public void showSeleced(float time)
    {
        try
        {
            // Made visible before the fade so the fade-in can be seen; any exception here is
            // swallowed.
            this.selectedBg.setVisible(true);
            this.selectedBg.addAction(Actions.alpha(1f, time));
            shadow.addAction(Actions.alpha(0f, time));
        }
        catch(Exception e){}
    }

    public void hideSelected(float time)
    {
        try
        {
            // Only a zero-time hide makes it invisible; a timed hide leaves it visible at alpha 0
            // once the fade ends.
            if (time == 0)
                this.selectedBg.setVisible(false);
            this.selectedBg.addAction(Actions.alpha(0f, time));
            shadow.addAction(Actions.alpha(1f, time));
        }
        catch(Exception e){}
    }

    public void setBackgroundColor(Color color) {
        // Only stored; this class never reads it itself.
        this.bgColor = color;
    }

    public Color getBackgroundColor() {
        return this.bgColor;
    }

    @Override
    protected KidSectionHeaderButton clone() throws CloneNotSupportedException {
        return new KidSectionHeaderButton(this);
    }
}
