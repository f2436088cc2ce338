/*
 * Icon for a book file: the title is the file name without its extension, and the face is a
 * content placeholder image shifted up 10 units, with no loader shown. getTitle breaks the name at
 * "- " and adds the label to the icon inside a TextBorder, in a white 13-point font. The
 * delete-popup copy swaps in a larger grey font.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.TextBorder;
import net.welrora.ui.components.KbLabel;

public class BookFileIcon extends BaseFileIcon {


    public BookFileIcon(FileHandle file, ImageResolver imageResolver) {
        super(file.nameWithoutExtension(), file, imageResolver);
        // The constructor sets no image, so the loader is hidden at once.
        hideLoader();
    }


    @Override
    protected Integer getImageWidth() {
        return 200;
    }


    @Override
    protected Integer getImageHeight() {
        return 152;
    }


    @Override
    protected float getIconWidth() {
        return 210f;
    }


    @Override
    protected float getIconHeight() {
        return 162f;
    }


    @Override
    protected Actor getBackground() {
        Image item = Assets.getImage("items", "content_placeholder");
        item.setPosition((getWidth() - item.getWidth()) / 2, (getHeight() - item.getHeight()) / 2 + 10);
        return item;
    }


    @Override
    public ContentType getType() {
        return ContentType.BOOK;
    }


    @Override
    public BaseFileIcon clone() {
        return new BookFileIcon(getFile(), getImageResolver());
    }


    @Override
    public BaseFileIcon getDeletePopupClone() {
        return new BookFileIcon(getFile(), getImageResolver()) {
            @Override
            @SuppressWarnings("deprecation")
            protected Label.LabelStyle getTitleStyle() {
                return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
            }
        };
    }


    @Override
    protected Actor getTitle() {
        if (_titleText == null) return null;

        if (_titleText.contains("- ")) {
            // Each "- " becomes a line break, so "Author - Title" shows as "Author " over "Title";
            // _titleText is changed in place, so a later call finds nothing left to replace.
            _titleText = _titleText.replace("- ", "\n");
        }

        KbLabel title = new KbLabel(_titleText, getTitleStyle());

        // Capped at the icon width less 40 and at getTitleMaxLines lines, ending in "..."; x = 20
        // centres that width and y = -15 puts the label under the icon.
        title.setMaxWidth(getWidth() - 40, getTitleMaxLines(), "...");
        title.setWrap(false);
        title.setAlignment(Align.center);
        title.setPosition(20, -15);
        this.addActor(new TextBorder(title));

        return title;
    }


    @Override
    protected Label.LabelStyle getTitleStyle() {


        Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13), Color.WHITE);
        return style;
    }
}
