/*
 * NavigationBarButton is a navigation bar item that always shows the categories background,
 * whatever the constructor receives. It can also track selected and unselected states through
 * optional icon and background actors. selected() and unselected() act only on a real state
 * change. The state is applied by setAsSelected() or setAsUnselected(), which show or hide
 * whichever of those actors are present and resize to the matching icon.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;

public class NavigationBarButton extends NavigationBarItemBase {

    private Actor icon;
    private Actor icon_selected;
    private Actor background;
    private Actor background_selected;
    private float animTime = 0.15f;

    private boolean isSelected = false;

    public NavigationBarButton(Actor icon, Actor icon_selected, Actor background, Actor background_selected) {
        // Los actores recibidos no se usan: siempre se muestra el fondo de categorías.
        Actor bg = new Button(Assets.getSpriteDrawable("footer/options/categories_selected_menu"),Assets.getSpriteDrawable("footer/options/categories_selected_menu"));
        this.addActor(bg);
        // The item takes the background button's size, and the setAs methods change that size only
        // when the matching icon exists.
        setSize(bg.getWidth(),bg.getHeight());

        // New buttons start in the selected state.
        setAsSelected();
    }

    public void selected(){
        // A repeated call with the same state returns early, so the visibility and size work is
        // skipped.
        if(isSelected){
            return;
        }else{
            setAsSelected();
            isSelected = true;
        }
    }

    public void unselected(){

        if(!isSelected){
            return;
        }else{
            setAsUnselected();
            isSelected = false;
        }
    }

    public void setAsSelected(){
        isSelected = true;

        // Each optional actor is null-checked, so any of them may be absent without error.
        if(icon != null)
            icon.setVisible(false);
        if(icon_selected != null)
            icon_selected.setVisible(true);
        if(background != null)
            background.setVisible(false);
        if(background_selected != null)
            background_selected.setVisible(true);

        // Without a selected icon, the item keeps its current size.
        if(icon_selected!=null){
            setSize(icon_selected.getWidth(), this.icon_selected.getHeight());
        }
    }

    public void setAsUnselected(){

        isSelected = true;

        if(icon != null)
            icon.setVisible(true);
        if(icon_selected != null)
            icon_selected.setVisible(false);
        if(background != null)
            background.setVisible(true);
        if(background_selected != null)
            background_selected.setVisible(false);

        // Without an unselected icon, the item keeps its current size.
        if(icon != null){
            setSize(icon.getWidth(), icon.getHeight());
        }
    }
}
