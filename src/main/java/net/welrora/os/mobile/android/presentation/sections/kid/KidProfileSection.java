/*
 * Builds the kid profile panel, where the child types an alias, picks a color and chooses an
 * avatar from a female icon, a male icon or a photo. The name field, the two DefaultAvatar icons
 * and the PhotoFrame each register with KidProfileHandler as IKidDataChangeListener. Clicks and
 * key presses call the handler's setters. The components then restyle themselves in their
 * onColorChange and onsetAvatarType callbacks, so the selection and tint shown come from handler
 * state rather than from the click itself. show() hides the screen's navigation bar and reloads
 * the stored alias; hide() brings the bar back.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.components.Child;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.KidColorPicker;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.IKidDataChangeListener;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;
import net.welrora.ui.components.NinePatchGroup;

public class KidProfileSection extends SectionBase implements IKidDataChangeListener {

    private NinePatchGroup componentsGroup;
    private KidColorPicker colorPicker;
    private KbTextField txtName;
    private PhotoFrame kidPhoto;
    private DefaultAvatar defaultMale;
    private DefaultAvatar defaultFemale;
    private KbLabel photoLabel;

    public KidProfileSection(float w, float h, ScreenBase screen) {
        super(w, h, screen);
        clearColor = new Color(1, 219f / 255f, 0, 1);

        componentsGroup = new NinePatchGroup(Assets.getTextureRegion("kid_profile/bkgd"),
                64, 64, 64, 64);
        componentsGroup.setSize(w - 30, 271);
        componentsGroup.addListener(new ClickListener());
        // Centers the 271-high panel vertically and lifts it 10 units; for a section 800 high, y =
        // (800 - 271) / 2 + 10 = 274.5.
        componentsGroup.setPosition(15, (this.getHeight() - componentsGroup.getHeight()) / 2 + 10);
        addActor(componentsGroup);


        colorPicker = new KidColorPicker();
        componentsGroup.addActor(colorPicker);
        colorPicker.setPosition(415, 122);

        // Nombre
        NinePatchGroup txtBg = new NinePatchGroup(
                Assets.getTextureRegion("kid_profile/user_name_bkgd"), 30, 30, 30, 30
        );
        txtBg.setSize(970, 75);

        txtName = new KbTextField(Assets.getFont("dosis-semibold", 25), Color.WHITE,
                Assets.getSpriteDrawable("common/textfield_cursor_white"), txtBg) {
            public void keyTyped(TextField textField, char key) {
                super.keyTyped(textField, key);

                // Every key forces the whole text to upper case. Resetting the text can move the
                // cursor, so it is then pushed to the end; libgdx clamps 1000 to the text length.
                // The new alias goes to the handler on each keystroke, not only on Enter.
                textField.setText(textField.getText().toUpperCase());
                textField.setCursorPosition(1000);
                KidProfileHandler.setAlias(txtName.getText());

                if (key == '\n') {
                    KeyboardUtil.setKeyboardVisible(false);
                }
            }
        };
        componentsGroup.addActor(txtName);
        // Starts the field's background in the current kid color; onColorChange keeps it in step
        // afterwards.
        txtName.setBgColor(KidProfileHandler.getKidColor());
        txtName.setPosition((componentsGroup.getWidth() - txtName.getWidth()) / 2, 15f);
        txtName.setMessageText("ESCRIBE TU NOMBRE O APODO", Assets.getFont("dosis-semibold", 25), Color.WHITE);
        txtName.setMaxLength(30);
        // Shrinks the inner text field by 120 and shifts it right by 60, giving 60 of padding on
        // each side of the background; a 970-wide field leaves 850 for text.
        txtName.getTextField().setBounds(txtName.getTextField().getX() + 60, txtName.getTextField().getY(),
                txtName.getTextField().getWidth() - 120, txtName.getTextField().getHeight());

        // Registering here is what lets onColorChange recolor the name field.
        KidProfileHandler.addKidDataChangeListener(this);

        defaultFemale = new DefaultAvatar(Child.AVATAR_FEMALE);
        componentsGroup.addActor(defaultFemale);
        defaultFemale.setPosition(325, 96);
        defaultFemale.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // setAvatarType is only called when the type actually changes, so clicking the
                // avatar that is already chosen does nothing. That matters because
                // DefaultAvatar.setSelected(true) resets the kid color to the avatar's default.
                if (KidProfileHandler.getAvatarType() != Child.AVATAR_FEMALE)
                    KidProfileHandler.setAvatarType(Child.AVATAR_FEMALE);
            }
        });

        defaultMale = new DefaultAvatar(Child.AVATAR_MALE);
        componentsGroup.addActor(defaultMale);
        // Stacks the male icon directly above the female one with a 5-unit gap.
        defaultMale.setPosition(
                defaultFemale.getX(),
                defaultFemale.getY() + defaultFemale.getHeight() + 5);
        defaultMale.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (KidProfileHandler.getAvatarType() != Child.AVATAR_MALE)
                    KidProfileHandler.setAvatarType(Child.AVATAR_MALE);
            }
        });

        kidPhoto = new PhotoFrame();
        componentsGroup.addActor(kidPhoto);
        kidPhoto.setPosition(35, 102);
        kidPhoto.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With a stored picture that is not the current avatar, a click just selects the
                // photo. With no picture yet, or with the photo already selected, the click opens
                // the camera so a new picture can be taken.
                if (KidProfileHandler.getAvatarType() != Child.AVATAR_PHOTO &&
                        KidProfileHandler.hasProfilePicture())
                    KidProfileHandler.setAvatarType(Child.AVATAR_PHOTO);
                else
                    ExternalAppsHandler.runProfilePictureCamera();
            }
        });
        photoLabel = new KbLabel("TU FOTO AQUÍ", new Label.LabelStyle(Assets.getFont("dosis-semibold", 21), Color.WHITE));
        kidPhoto.addActor(photoLabel);
        photoLabel.setPosition(15, 62);
    }

    public void onKidContentShow() {
        String alias = null;
        try {
            // Child.getInfo() can fail in three ways; each is only logged and the alias stays
            // null.
            alias = Child.getInfo().alias;
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
        // A null or empty alias clears the field, so its placeholder message shows instead of a
        // stale name.
        if (alias != null && !alias.isEmpty()) {
            txtName.setText(alias);
        } else
            txtName.setText("");
        // The "TU FOTO AQUÍ" hint only shows while no profile picture exists.
        photoLabel.setVisible(!KidProfileHandler.hasProfilePicture());
    }

    @Override
    public void show() {
        super.show();
        // Hidden while this section is showing; hide() restores it, so the two calls must stay
        // paired.
        screen.hideNavigationBar();
        onKidContentShow();
    }

    @Override
    public void hide() {
        super.hide();
        screen.showNavigationBar();
    }

    @Override
    public void onColorChange(Color color) {
        txtName.setBgColor(color);
    }

    @Override
    public void onAliasChange(String alias) {

    }

    @Override
    public void onProfileImgeChange(Texture profileImage) {

    }

    @Override
    public void onsetAvatarType(int avatarCode) {

    }

    /**
     * Default avatar icon: an 80x80 tinted color square drawn under the avatar artwork.
     * Unselected, the square shows the avatar's own default color and the artwork is at half
     * alpha. Selected, the square takes the kid's current color and the artwork is fully opaque.
     * The male icon uses color key 0 and the female icon key 9.
     */
    private static class DefaultAvatar extends Group implements IKidDataChangeListener {

        private Image color;
        private Image avatar;
        private boolean setKidColorToDefault = true, setColorToSelected = true;
        private int defaultColorKey = 0;
        private boolean selected = false;
        private int type = 0;

        public DefaultAvatar(int type) {
            this.type = type;
            color = Assets.getImage("kid_profile/profile_icon_color");
            if (type == Child.AVATAR_MALE) {
                defaultColorKey = 0;
                avatar = Assets.getImage("kid_profile/profile_icon_m");
            }
            else if (type == Child.AVATAR_FEMALE) {
                defaultColorKey = 9;
                avatar = Assets.getImage("kid_profile/profile_icon_f");
            }
            color.setColor(KidProfileHandler.getKidColor(defaultColorKey));
            addActor(color);
            addActor(avatar);
            setSize(80, 80);
            color.setSize(getWidth(), getHeight());
            avatar.setSize(getWidth(), getHeight());

            KidProfileHandler.addKidDataChangeListener(this);

            // The starting selection is read once from the handler; after that it changes only
            // through onsetAvatarType.
            selected = KidProfileHandler.getAvatarType() == type;
            if (selected)
                color.setColor(KidProfileHandler.getKidColor());
            else
                avatar.getColor().a = 0.5f;
        }

        public void setSelected(boolean selected) {
            if (selected) {
                // Selecting an avatar also resets the kid color to that avatar's default key, then
                // reads it back from the handler to tint the square.
                if (setKidColorToDefault) {
                    KidProfileHandler.setKidColor(defaultColorKey);
                    color.setColor(KidProfileHandler.getKidColor());
                }
                avatar.getColor().a = 1f;
            }
            else {
                // Deselecting goes back to this avatar's own default color, whatever the kid color
                // currently is.
                color.setColor(KidProfileHandler.getKidColor(defaultColorKey));
                avatar.getColor().a = 0.5f;
            }
            this.selected = selected;
        }

        @Override
        public void onColorChange(Color color) {
            // Only the selected avatar follows color changes; the other keeps showing its default
            // color.
            if (selected && setColorToSelected)
                this.color.setColor(color);
        }

        @Override
        public void onAliasChange(String alias) {

        }

        @Override
        public void onProfileImgeChange(Texture profileImage) {

        }

        @Override
        public void onsetAvatarType(int avatarCode) {
            setSelected(avatarCode == type);
        }
    }

    /**
     * Photo avatar frame. A back image and a frame image are stacked, and the kid's photo is
     * slotted between them once it arrives. Like the default avatars, it is full alpha when
     * selected and half alpha otherwise.
     */
    private static class PhotoFrame extends Group implements IKidDataChangeListener {

        private Image back, frame;
        /**
         * Set when a selection request arrives before any photo exists; the next photo change
         * applies it.
         */
        private boolean setSelectedOnPhotoChange  = false;
        private Image kidPhoto;
        private boolean selected;

        public PhotoFrame() {
            back = Assets.getImage("kid_profile/photo_B");
            addActor(back);
            frame = Assets.getImage("kid_profile/photo_A");
            addActor(frame);
            setSize(frame.getWidth(), frame.getHeight());

            KidProfileHandler.addKidDataChangeListener(this);
            // Only the field is set here; no photo image exists yet to fade.
            selected = KidProfileHandler.getAvatarType() == Child.AVATAR_PHOTO;
        }

        @Override
        public void onColorChange(Color color) {

        }

        @Override
        public void onAliasChange(String alias) {

        }

        @Override
        public void onProfileImgeChange(Texture profileImage) {
            // Replaces the previous photo image instead of stacking a new one on top.
            if (kidPhoto != null)
                kidPhoto.remove();
            kidPhoto = new Image(new Sprite(profileImage));
            // Inserting right after the back image keeps the photo above it but below the frame
            // overlay.
            addActorAfter(back, kidPhoto);
            kidPhoto.setBounds(5, 6, 142, 142);
            if (selected)
                kidPhoto.getColor().a = 1;
            else
                kidPhoto.getColor().a = 0.5f;
            if (setSelectedOnPhotoChange) {
                setSelectedOnPhotoChange = false;
                setSelected(true);
            }
        }

        public void setSelected(boolean selected) {
            // Without a photo there is nothing to fade. The call only sets the flag that makes the
            // next onProfileImgeChange select the frame, and the selected field is left unchanged.
            if (kidPhoto == null) {
                setSelectedOnPhotoChange = true;
                return;
            }

            if (selected)
                kidPhoto.getColor().a = 1f;
            else
                kidPhoto.getColor().a = 0.5f;
            this.selected = selected;
        }

        @Override
        public void onsetAvatarType(int avatarCode) {
            setSelected(avatarCode == Child.AVATAR_PHOTO);
        }
    }
}
