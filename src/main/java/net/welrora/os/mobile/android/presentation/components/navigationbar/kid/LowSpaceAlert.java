/*
 * LowSpaceAlert is a fixed-size banner that warns the disk is full. It places a title and a
 * message at hard-coded positions over a background image. A click anywhere on it asks the given
 * screen to show advice on freeing space.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;

public class LowSpaceAlert extends Group {

    public LowSpaceAlert(final ScreenBase screen) {
        Image bg = Assets.getImage("common/info_empty");
        addActor(bg);
        // The group takes the background's size, so the click area matches the visible banner.
        setSize(bg.getWidth(), bg.getHeight());

        KbLabel title = new KbLabel("ATENCIÓN:", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
        // Title and message sit side by side on the same 42-high band at y 13. Each is centred
        // within its own box.
        title.setBounds(69, 13, 120, 42);
        title.setAlignment(Align.center);
        addActor(title);

        KbLabel message = new KbLabel("DISCO SIN ESPACIO", new Label.LabelStyle(Assets.getFont("dosis-regular", 25), Color.WHITE));
        message.setBounds(188, 13, 198, 42);
        message.setAlignment(Align.center);
        addActor(message);

        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Keeps the default ClickListener behaviour before adding the info message.
                super.clicked(event, x, y);

                screen.showInfoMessage("Para liberar espacio debes eliminar fotos, audios,\nvideos y/o cualquier información que ocupe\nmucho espacio.");
            }
        });
    }
}
