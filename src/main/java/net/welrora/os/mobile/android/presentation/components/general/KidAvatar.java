/*
 * Draws a kid's profile avatar as stacked layers: a tinted base shape, male and female icons and,
 * once one is supplied, a photo, all sized to this group. The constructor registers it with
 * KidProfileHandler, and the color, photo and avatar-type callbacks keep it in step with that
 * handler. Only the layer matching the handler's current avatar type is shown. Children added
 * later draw above earlier ones, so the tinted base sits beneath the icons.
 */
package net.welrora.os.mobile.android.presentation.components.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.business.components.Child;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.IKidDataChangeListener;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;

public class KidAvatar extends Group implements IKidDataChangeListener{
    private Image avatarM;
    private Image avatarF;

    private Image kidPhoto;
    private Image color;

    public KidAvatar() {
        color = Assets.getImage("kid_profile/profile_icon_color");
        avatarM = Assets.getImage("kid_profile/profile_icon_m");
        avatarF = Assets.getImage("kid_profile/profile_icon_f");
        // This default tint is replaced straight away by the handler's color in setAvatarColor
        // below.
        color.setColor(new Color(22/255f,192/255f,49/255f,1));

        addActor(color);
        addActor(avatarM);
        addActor(avatarF);

        setAvatarColor(KidProfileHandler.getKidColor());
        KidProfileHandler.addKidDataChangeListener(this);

        // Calls the superclass so the icons keep their asset size; the override would resize every
        // child.
        super.setSize(color.getWidth(),color.getHeight());

        // Centering the origin makes rotation and scaling pivot on the middle of the avatar.
        this.setOrigin(this.getWidth()/2.0f, this.getHeight()/2.0f);

        avatarM.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_MALE);
        avatarF.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_FEMALE);
    }

    public KidAvatar(float w, float h) {
        this();
        // The override stretches every layer to w by h, so the origin is recomputed for the new
        // size.
        setSize(w, h);
        this.setOrigin(this.getWidth()/2.0f, this.getHeight()/2.0f);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        color.setSize(width, height);
        avatarM.setSize(width, height);
        avatarF.setSize(width, height);
        // kidPhoto stays null until the first profile image arrives.
        if(kidPhoto != null) this.kidPhoto.setSize(width,height);
    }

    public void setAvatarColor(Color color) {
        this.color.setColor(color);
    }
    @Override
    public void onColorChange(Color color) {
        setAvatarColor(color);
    }

    @Override
    public void onAliasChange(String alias) {

    }

    @Override
    public void onProfileImgeChange(Texture profileImage) {
        // The old photo is detached so that only one photo actor is ever a child.
        if(kidPhoto != null)this.kidPhoto.remove();
        this.kidPhoto = new Image(new Sprite(profileImage)) ;
        addActor(kidPhoto);
        this.kidPhoto.setBounds(0,0,getWidth(),getHeight());

        kidPhoto.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_PHOTO);
    }

    @Override
    public void onsetAvatarType(int type) {
        if(kidPhoto != null) {
            kidPhoto.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_PHOTO);
            // Re-adding moves the photo to the end of the child list, so it draws above the icons.
            addActor(kidPhoto);
        }
        avatarM.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_MALE);
        avatarF.setVisible(KidProfileHandler.getAvatarType() == Child.AVATAR_FEMALE);
    }
}
