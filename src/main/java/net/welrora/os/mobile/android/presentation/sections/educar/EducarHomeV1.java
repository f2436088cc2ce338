/*
 * Builds a home section with a particle backdrop, a world image, a title, a clock and nine icons
 * placed at fixed positions with no list or parallax. Icons given an action string navigate to
 * that section on click; the robotica and programar icons get no listener, so tapping them does
 * nothing.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.ui.components.CategoryBgClock;
import net.welrora.ui.components.ParticleActor;

public class EducarHomeV1 extends SectionBase {
    private float timer;

    private Actor world;

    public EducarHomeV1(float width, float height, ScreenBase screen) {

        super(width, height, screen);

        timer = 0f;

        clearColor = new Color(379963647);


        ParticleActor particleBg = new ParticleActor("particles/background", "particles");
        addActor(particleBg);
        particleBg.setPosition(getWidth() / 2f, getHeight() / 2);

        world = Assets.getImage("home", "world");
        addActor(world);
        // Centred horizontally plus 22 px, with the world's middle 93 px above the bottom edge.
        world.setPosition(getWidth() / 2 - world.getWidth() / 2 + 22, -world.getHeight() / 2 + 93);
        world.setOrigin(Align.center);

        Actor title = Assets.getImage("home", "title");
        addActor(title);
        title.setPosition(40, getHeight() - 90);

        CategoryBgClock bgClock = new CategoryBgClock();
        addActor(bgClock);
        // The clock sits 250 px in from the right edge.
        bgClock.setPosition(getWidth() - 250, getHeight() - 75);


        // No action string is passed, so these two icons get no click listener.
        GetHomeIcon("robotica", 440, 244);
        GetHomeIcon("programar", 418, 343);
        GetHomeIcon("aplicaciones", 464, 6, "APPS");
        GetHomeIcon("escribir", 458, 112, "DISENAR");
        GetHomeIcon("digiaventura", 134, 359, "DIGIAVENTURAS");
        GetHomeIcon("museo", -220, 355, "MUSEO");
        GetHomeIcon("cuentos", -226, 258, "CUENTOS");
        GetHomeIcon("recursos", -264, 140, "GRAFICOS");
        GetHomeIcon("audios", -283, 28, "AUDIOS");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }


    private Actor GetHomeIcon(String name, float x, float y) {
        Actor icon = GetHomeIcon(name, x, y, null);

        return icon;
    }

    private Actor GetHomeIcon(String name, float x, float y, final String action) {
        Actor icon = Assets.getImage("home", "icon_" + name);
        addActor(icon);
        // x counts leftward from the centre; negative values place the icon right of centre.
        icon.setPosition(getWidth() / 2 - x, y);

        if (action != null) {
            // libGDX's ClickListener calls clicked only when the touch is released over the icon
            // after going down on it.
            icon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    NavigationHandler.gotoSection(action);
                }
            });
        }

        return icon;
    }
}
