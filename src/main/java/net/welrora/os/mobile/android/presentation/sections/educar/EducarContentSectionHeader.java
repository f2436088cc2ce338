/*
 * Builds a header bar for a content section: a background image stretched past both sides, a line
 * image hanging just below the group, and a white title label. The group takes its parent's width
 * and the background's height and sits flush with the parent's top edge. Setters add a category
 * icon and set the title text.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.ui.components.KbLabel;

public class EducarContentSectionHeader extends Group {
    private Image bg;
    private Image icon;
    private Image bottom;
    private KbLabel titleLabel;

    public EducarContentSectionHeader(SectionBase parent) {
        bg = Assets.getImage("general", "category_content_menu/bkgd_back");
        setSize(parent.getWidth(), bg.getHeight());
        addActor(bg);
        // The background starts 100 px left of the group and is 200 px wider, so it overhangs 100
        // px on each side.
        bg.setPosition(-100, 0);
        bg.setWidth(getWidth() + 200);
        // Parent height minus header height puts the header's top on the parent's top edge.
        setPosition(0, parent.getHeight() - getHeight());
        bottom = Assets.getImage("general", "category_content_menu/bkgd_line");
        addActor(bottom);

        // A negative y equal to the line's height places it entirely below the group's bottom
        // edge.
        bottom.setPosition(0, -bottom.getHeight());
        titleLabel = new KbLabel("", new Label.LabelStyle(Assets.getFont("gotham-rounded-medium", 33), Color.WHITE));

        addActor(titleLabel);
        titleLabel.setPosition(20, 40);
    }

    public void setCategoryIcon(String id) {
        // A null id leaves any existing icon and the title position unchanged.
        if (id == null) return;
        icon = Assets.getImage("general", id);
        addActor(icon);
        icon.setPosition(10, (getHeight() - icon.getHeight()) / 2 - 10);
        // The title moves to 5 px right of the icon; an icon at x 10 that is 40 px wide puts the
        // title at x 55.
        titleLabel.setX(icon.getX() + icon.getWidth() + 5);
    }

    public void setCategoryTitle(String title) {

        // A null title shows as empty text rather than leaving the previous one.
        if (title != null)
            titleLabel.setText(title);
        else titleLabel.setText("");
    }

    public void setDeleteBtnVisible(boolean status) {

    }
}
