/*
 * KidButton is the child's profile button in the navigation bar, and it switches between a compact
 * unselected look and a wider selected look. The wider look shows a coloured name tag. The
 * constructor builds the unselected button, the avatar and the name tag. It then registers with
 * KidProfileHandler so colour and alias changes reach the tag, and sets the unselected state
 * instantly. selected() and unselected() animate between the two states, and isSelected makes
 * repeated calls do nothing. Draw order matters throughout: the name tag is the first child, so it
 * sits behind everything. The avatar is re-added after each button swap so it stays on top.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.components.Child;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.KidAvatar;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.os.mobile.android.presentation.handlers.IKidDataChangeListener;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;
import net.welrora.ui.components.KbLabel;

/**
 * Botón del niño en el Navigation Bar.
 * @see net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarBase
 *
 */
public class KidButton extends NavigationBarItemBase implements IKidDataChangeListener {

    /**
     * Duration in seconds shared by every move and size animation in this button.
     */
    private float animTime = 0.15f;

    private Actor btnUnselected;
    private Actor btnSelected;
    private boolean isSelected = false;
    /**
     * Created at field initialisation, so it is the first child of the group and is drawn beneath
     * the button and the avatar.
     */
    private NameLabel nameLabel = new NameLabel();
    private KidAvatar avatar;

    public KidButton() {
        addActor(nameLabel);
        // The tag sits to the right of the button, and selected() widens the group to reach its
        // right edge.
        nameLabel.setPosition(30, 25);
        nameLabel.setVisible(false);

        btnUnselected = new Button(Assets.getSpriteDrawable("footer/options/user_C"),Assets.getSpriteDrawable("footer/options/user_select_C"));
        btnSelected = Assets.getImage("footer/options/user_select_menu_C");
        btnSelected.setPosition(0,-5);

        this.addActor(btnUnselected);
        // The group takes the unselected button's size here, before the avatar is created, so the
        // avatar starts with the same bounds as that button.
        setSize(btnUnselected.getWidth(),btnUnselected.getHeight());

        //Mostrar el Avatar del alumno.
        avatar = new KidAvatar(getWidth(),getHeight());
        addActor(avatar);

        // Registers through a static handler, so the handler keeps a reference to this button from
        // construction onward.
        KidProfileHandler.addKidDataChangeListener(this);

        setAsUnselected();
    }

    public void selected(){

        try {
            // The alias is refreshed from the stored child info on every call, even when the
            // button is already selected. If the lookup fails, the warning is logged and the tag
            // keeps its previous text.
            this.setAlias(Child.getInfo().alias);
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }


        if(isSelected){
            return;
        }else{

            //update button
            removeActor(btnUnselected);
            this.addActor(btnSelected);
            // The selected image starts centred on the current bounds and 5 units lower, then
            // slides to (0,-5). For example, a group 50 wide and an image 60 wide start at x =
            // (50-60)/2 = -5.
            btnSelected.setPosition((getWidth()-btnSelected.getWidth())/2f,(getHeight()-btnSelected.getHeight())/2f-5);
            btnSelected.addAction(Actions.moveTo(0,-5,animTime));
            //update  avatar
            removeActor(avatar);
            // Removing and re-adding the avatar moves it to the end of the child list, so it is
            // drawn over the selected image that was just added.
            this.addActor(avatar);
            // The avatar is inset from the selected image by 15 in width and 5 in height. It then
            // slides to x 7.5, which leaves it centred horizontally.
            avatar.setSize(btnSelected.getWidth()-15,btnSelected.getHeight()-5);
            avatar.setPosition(btnSelected.getX()+2.5f, btnSelected.getY());
            avatar.addAction(Actions.moveTo(7.5f, -5,animTime));

            nameLabel.setColor(KidProfileHandler.getKidColor());
            nameLabel.setVisible(true);
            // The group grows to the tag's right edge (30 plus the tag width), so the whole tag
            // lies inside its bounds. The height matches the selected image.
            addAction(Actions.sizeTo(nameLabel.getX()+nameLabel.getWidth(), btnSelected.getHeight(),animTime));
            nameLabel.setPosition(30, 25);

            isSelected = true;
        }
    }

    public void unselected(){

        if(!isSelected){
            return;
        }else{

            //update button
            removeActor(btnSelected);
            this.addActor(btnUnselected);
            addAction(Actions.sizeTo(btnUnselected.getWidth(),btnUnselected.getHeight(),animTime));
            // The unselected button starts centred against the selected image's width, then slides
            // back to the origin while the group shrinks to its own size.
            btnUnselected.setPosition((btnSelected.getWidth()-btnUnselected.getWidth())/2f,(getHeight()-btnUnselected.getHeight())/2f);
            btnUnselected.addAction(Actions.moveTo(0,0,animTime));
            //update  avatar
            removeActor(avatar);
            // Re-added for the same reason as in selected(): the avatar must be drawn over the
            // button that was just swapped in.
            this.addActor(avatar);
            avatar.setSize(btnUnselected.getWidth(),btnUnselected.getHeight());
            avatar.setPosition(btnUnselected.getX(),btnUnselected.getY());
            avatar.addAction(Actions.moveTo(0,0,animTime));
            nameLabel.setVisible(false);

            isSelected = false;
        }
    }

    private void setAsSelected() {
        isSelected = true;
        removeActor(btnUnselected);
        this.addActor(btnSelected);
        setSize(btnSelected.getWidth(),btnSelected.getHeight());
        this.addActor(avatar);
        avatar.setBounds(btnSelected.getX(),btnSelected.getY(),btnSelected.getWidth(),btnSelected.getHeight());
    }

    /**
     * Switches to the unselected state at once, without animation, for the constructor.
     * removeActor is harmless when the selected image was never added.
     */
    private void setAsUnselected(){
        isSelected = false;
        removeActor(btnSelected);
        this.addActor(btnUnselected);
        setSize(btnUnselected.getWidth(),btnUnselected.getHeight());
        // In scene2d, addActor detaches an actor from its current parent first, so this also moves
        // an existing avatar to the top.
        this.addActor(avatar);
        avatar.setBounds(btnUnselected.getX(),btnUnselected.getY(),btnUnselected.getWidth(),btnUnselected.getHeight());
    }

    /**
     * Setea el alias en el botón
     * @param alias
     */
    public void setAlias(String alias){
        nameLabel.setAlias(alias);
    }

    /**
     * The name tag is a tinted background image with a white upper-case label placed between a
     * 50-unit left margin and a 3-unit right margin.
     */
    private class NameLabel extends Group{
        private float leftMargin = 50;
        private float rightMargin = 3;

        private Image bg;
        private KbLabel label;

        public NameLabel(){
            bg = Assets.getImage("footer/options/user_tag_name");
            this.addActor(bg);
            setSize(bg.getWidth(),bg.getHeight());
            // This runs before the label exists. That works because the overridden setColor
            // touches only the background.
            setColor(KidProfileHandler.getKidColor());

            label = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-semibold",25), Color.WHITE));
            setAlias("¿TU NOMBRE?");
            // The vertical offset is computed from the background height before the background is
            // moved down at the end of the constructor.
            label.setPosition(leftMargin,(bg.getHeight()-label.getPrefHeight())/2f-5);
            label.setMaxWidth(getWidth()-leftMargin-rightMargin);
            label.setWidth(getWidth()-leftMargin-rightMargin);
            this.addActor(label);

            // The background is shifted so its vertical centre sits 2 units below the group's
            // origin.
            bg.setPosition(0,-bg.getHeight()/2f-2);
        }

        @Override
        public void setColor(Color color){
            // Only the background is tinted. The label keeps its white font colour, and the
            // group's own colour is left unchanged.
            bg.setColor(color);
        }

        public void setAlias(String name){
            // A null or empty alias falls back to the placeholder text.
            if(name==null || name.isEmpty()){
                name = "¿TU NOMBRE?";
            }

            String parsedText = name;
            // Names longer than 15 characters are cut to 13 characters plus "...". A 20-character
            // name therefore shows as 16 characters, while a name of exactly 15 is kept whole.
            if(name.length()>15){
                parsedText = parsedText.substring(0,13)+"...";
            }

            label.setText(parsedText.toUpperCase());
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // The position is recomputed every frame, so text changed by setAlias is re-centred.
            // With a width of 200 the free span is 147, and a label 100 wide gets x = 50 + 23.5 =
            // 73.5. A label too wide for the span is pinned to the left margin.
            if(getWidth()-leftMargin-rightMargin>=label.getPrefWidth()){
                label.setX(leftMargin + (getWidth()-leftMargin-rightMargin-label.getPrefWidth())/2f);
            }else{
                label.setX(leftMargin);
            }
        }
    }

    //region" IKidDataChangeListener Methods "
    @Override
    public void onColorChange(Color color) {
        // Profile colour changes from KidProfileHandler retint the name tag.
        this.nameLabel.setColor(color);
    }

    @Override
    public void onAliasChange(String alias) {
        // Alias changes go through the same placeholder and truncation rules as setAlias.
        this.nameLabel.setAlias(alias);
    }

    @Override
    public void onProfileImgeChange(Texture profileImage) {

    }

    @Override
    public void onsetAvatarType(int avatarType) {

    }
    //endregion
}
