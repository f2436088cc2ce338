/*
 * Shows the kid profile colors as a grid of tinted swatches with a cursor over the selected one.
 * Tapping a swatch passes its index to KidProfileHandler, which then calls onColorChange, and that
 * moves the cursor onto the swatch at the handler's current color key. The grid is nine columns
 * wide, and the group is sized from the cursor image, so the swatches are expected to match its
 * size. The buttons must exist before the cursor is positioned, because the cursor copies a
 * button's coordinates.
 */
package net.welrora.os.mobile.android.presentation.components.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.IKidDataChangeListener;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;

public class KidColorPicker extends Group implements IKidDataChangeListener{

    private Image selectionCursor;
    private Image[] colorButtons;
    protected int columns = 9;

    private Color[] colors;

    public KidColorPicker() {
        super();
        colors = KidProfileHandler.getKidColors();
        selectionCursor = Assets.getImage("kid_profile/color_user_select");

        this.setWidth(selectionCursor.getWidth() * columns);
        // Integer division: 18 colors give 2 rows, while 20 also give 2, leaving the two extra
        // swatches in a third row above this height.
        this.setHeight(selectionCursor.getHeight() * (colors.length/columns));

        createColorButtons();
        // Added after the buttons so the cursor draws on top of them.
        addActor(selectionCursor);
        KidProfileHandler.addKidDataChangeListener(this);
        updateSelectionCursorPosition();

        selectionCursor.addListener(new ClickListener());
    }

    private void createColorButtons(){
        // --------------------------- COLORS --------------------------- //
        int count = 0;
        int r = 0;

        colorButtons = new Image[colors.length];

        // Buttons are laid out from the last color, right to left and bottom to top
        for(int i=colors.length-1;i>=0;i--){
            // A final copy of the loop index, captured by the click listener below.
            final int colorKey = i;
            colorButtons[i] = Assets.getImage("kid_profile/color_user");
            colorButtons[i].setColor(colors[i]);

            colorButtons[i].addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    KidProfileHandler.setKidColor(colorKey);
                }
            });

            // With 18 colors and swatch width w, i=17 (count 0) lands at x = width - w, y = 0; i=9
            // (count 8) lands at x = width - 9w; i=8 wraps to row 1.
            colorButtons[i].setPosition(
                    (this.getWidth() - colorButtons[i].getWidth()*(1+count)) ,
                    colorButtons[i].getHeight() * r
            );

            addActor(colorButtons[i]);
            count ++;

            // After each full row the column counter resets and the next row goes one swatch
            // height higher.
            if(count >= columns){
                count = 0;
                r ++;
            }
        }
    }

    @Override
    public void onColorChange(Color color) {
        updateSelectionCursorPosition();
    }

    private void updateSelectionCursorPosition() {
        // The handler's color key must be a valid index into colors.
        selectionCursor.setPosition(
                colorButtons[KidProfileHandler.getKidColorKey()].getX(),
                colorButtons[KidProfileHandler.getKidColorKey()].getY()
        );
    }

    @Override
    public void onAliasChange(String alias) {

    }

    @Override
    public void onProfileImgeChange(Texture profileImage) {

    }

    @Override
    public void onsetAvatarType(int type) {

    }
}
