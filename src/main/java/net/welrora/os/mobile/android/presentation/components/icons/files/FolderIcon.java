/*
 * Icon for a directory: the name is upper-cased, drawn under a folder image, and split onto one
 * line per word. The backFolder flag chooses between two folder images; the type and backFolder
 * fields are kept so that clones can be rebuilt the same way.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import android.annotation.SuppressLint;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.ui.components.KbLabel;

@SuppressLint("DefaultLocale")
public class FolderIcon extends BaseFileIcon {
    private KidContentHandler.FileType type;
    private boolean backFolder;


    public FolderIcon(FileHandle file, ImageResolver imageResolver, KidContentHandler.FileType type, boolean backFolder) {
        // Upper-casing happens before BaseFileIcon formats the title; digits and separators are
        // unchanged, so dated names still match its pattern.
        super(file.nameWithoutExtension().toUpperCase(), file, imageResolver);
        hideLoader();

        this.type = type;
        this.backFolder = backFolder;

        Image image = null;

        if (backFolder) {
            image = Assets.getImage("items", "kid_generic_directory_down");
        }
        else {
            image = Assets.getImage("items", "kid_generic_directory_up");
        }

        if (image != null) {
            image.setPosition((getWidth() - image.getWidth()) / 2, 0);
            // Index 0 puts the folder image first among the children, so it is drawn beneath
            // anything the base constructor already added.
            addActorAt(0, image);
        }
    }


    @Override
    public ContentType getType() {
        return ContentType.FOLDER;
    }


    @Override
    public FolderIcon clone() {
        return new FolderIcon(getFile(), getImageResolver(), type, backFolder);
    }


    @Override
    public FolderIcon getDeletePopupClone() {
        return new FolderIcon(getFile(), getImageResolver(), type, backFolder) {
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

        if (_titleText.contains(" ")) {
            // Every space becomes a line break, so "MY HOLIDAY PICTURES" shows on three lines
            // before the line limit applies.
            _titleText = _titleText.replace(" ", "\n");
        }

        KbLabel title = new KbLabel(_titleText, getTitleStyle());
        title.setAlignment(Align.center);
        title.setWidth(getWidth());
        // The label is as wide as the icon, but its text is cut to the width less 20 and to
        // getTitleMaxLines lines, ending in "..."; onSetTitle then has the final say on placement.
        title.setMaxWidth(getWidth() - 20, getTitleMaxLines(), "...");
        title.setWrap(false);
        onSetTitle(title);

        return title;
    }


    @Override
    protected Label.LabelStyle getTitleStyle() {


        Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 19), new Color(1, 1, 1, 1));
        return style;
    }

}
