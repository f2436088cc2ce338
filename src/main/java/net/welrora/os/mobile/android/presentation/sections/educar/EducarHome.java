/*
 * Shows a home section with a particle backdrop, a single-layer parallax background, a foreground
 * world image, a title, a clock and ten icons arranged on a half-circle list. The background's
 * layer is tied to the list, so spinning the list moves it. Three icons launch external apps by
 * package name, and the other seven navigate to a section named by their action string. Every tap
 * handler ignores touches while the list spins fast and treats only short finger travel as a tap.
 * When shown, the section checks whether it is the default launcher and, if not, offers to open
 * the system settings.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.FiniteParallaxBackground;
import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.FiniteParallaxLayer;
import net.welrora.os.mobile.android.presentation.components.lists.circular.HalfCircleList;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.components.CategoryBgClock;
import net.welrora.ui.components.MessageBase;
import net.welrora.ui.components.ParticleActor;

public class EducarHome extends SectionBase {



    private float timer;

    private Actor world;
    private FiniteParallaxBackground background;
    private HalfCircleList list;

    public EducarHome(float width, float height, ScreenBase screen) {

        super(width, height, screen);

        timer = 0f;

        // libGDX reads this integer as a packed RGBA8888 colour.
        clearColor = new Color(379963647);

        ParticleActor particleBg = new ParticleActor("particles/background", "particles");
        addActor(particleBg);
        particleBg.setPosition(getWidth() / 2f, getHeight() / 2);

        // The background is built over this array, so slot 0 holds a placeholder until the real
        // layer is written to the same index below.
        FiniteParallaxLayer[] parallaxLayers = new FiniteParallaxLayer[]{

                new FiniteParallaxLayer(new Vector2(0, 0), new Vector2(0, 0)),
        };

        background = new FiniteParallaxBackground(parallaxLayers, true, false);
        addActor(background);
        // The background covers exactly the section's bounds.
        background.setBounds(getX(), getY(), getWidth(), getHeight());


        world = Assets.getImage("home", "world");
        addActor(world);
        // The world is centred horizontally and shifted 22 px right, with its middle 93 px above
        // the bottom edge; at a section width of 1280 and a world width of 800, x = 640 - 400 + 22
        // = 262.
        world.setPosition(getWidth() / 2 - world.getWidth() / 2 + 22, -world.getHeight() / 2 + 93);
        // A centred origin makes any rotation turn about the image's middle.
        world.setOrigin(Align.center);


        //El mundo de fondo, más quieto.
        Actor bgWorld = Assets.getImage("home", "world");
        // The background world is centred with its middle on the section's bottom edge, without
        // the 22 px and 93 px offsets used for the foreground world.
        Vector2 img0Start =
                new Vector2((getWidth() - bgWorld.getWidth()) / 2, -bgWorld.getHeight() / 2);

        // Overwrites the placeholder in the array the background scrolls, and adds this layer to the
        // background so it is drawn; it stays in place and turns from 180 to -180 degrees.
        parallaxLayers[0] = new FiniteParallaxLayer(img0Start, img0Start,
                bgWorld, new Vector2(180, 0), new Vector2(-180, 0));
        parallaxLayers[0].setOrigin(bgWorld.getWidth() / 2, bgWorld.getHeight() / 2);
        background.addActor(parallaxLayers[0]);

        Actor title = Assets.getImage("home", "title");
        addActor(title);
        title.setPosition(40, getHeight() - 90);

        CategoryBgClock bgClock = new CategoryBgClock();
        addActor(bgClock);
        // The clock sits 200 px in from the right edge and 75 px below the top.
        bgClock.setPosition(getWidth() - 200, getHeight() - 75);

        // Calls without an action string get no navigation listener; these three get their
        // app-launching listeners further down.
        Actor icono_robotica = GetHomeIcon("robotica", 440, 244);
        Actor icono_programar = GetHomeIcon("programar", 418, 343);
        Actor icono_navegar = GetHomeIcon("buscar", 418, 343);
        // The last argument is the section name passed to NavigationHandler.gotoSection on a tap.
        Actor icono_apps = GetHomeIcon("aplicaciones", 464, 6, "APPS");
        Actor icono_escribir = GetHomeIcon("escribir", 458, 112, "DISENAR");
        Actor icono_digiaventuras = GetHomeIcon("digiaventura", 134, 359, "DIGIAVENTURAS");
        Actor icono_museo = GetHomeIcon("museo", -220, 355, "MUSEO");
        Actor icono_cuentos = GetHomeIcon("cuentos", -226, 258, "CUENTOS");
        Actor icono_graficos = GetHomeIcon("recursos", -264, 140, "GRAFICOS");
        Actor icono_audios = GetHomeIcon("audios", -283, 28, "AUDIOS");

        list = new HalfCircleList(400, 30);
        addActor(list);
        // The list centre lands at the world's centre; since world y is -h/2 + 93, adding h/2
        // gives y = 93 whatever the world's height.
        list.setPosition(getWidth() / 2, world.getY() + world.getHeight() / 2);

        // Ties the background's parallax to the list's movement.
        background.setParallaxTarget(list);

        list.addItem(icono_robotica);
        list.addItem(icono_programar);
        list.addItem(icono_navegar);
        list.addItem(icono_apps);
        list.addItem(icono_escribir);
        list.addItem(icono_digiaventuras);
        list.addItem(icono_museo);
        list.addItem(icono_cuentos);
        list.addItem(icono_graficos);
        list.addItem(icono_audios);

        // A touch only counts as a tap if the list is not spinning and the finger barely moved.
        icono_robotica.addListener(new InputListener() {
            // Screen position where the current touch went down, kept per listener between
            // touchDown and touchUp.
            float startx, starty;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A list spinning faster than 20 in either direction is braked by the touch
                // instead; returning false means this listener gets no touchUp, so nothing
                // launches.
                if (list.getAngularSpeed() > 20f || list.getAngularSpeed() < -20f) {
                    list.stopMovement();
                    return false;
                }
                // Screen coordinates are used rather than the event's local x and y, so the check
                // measures finger travel on screen even if the icon moves.
                startx = Gdx.input.getX();
                starty = Gdx.input.getY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Down at (300, 200) and up at (309, 195) gives travel of 9 and 5, both under 10,
                // so the app launches; up at (312, 200) gives 12 and counts as a drag.
                if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10) {
                    try {
                        ExternalAppsHandler.runAppByPackageName("air.BlueBot");
                    } catch (Exception e) {
                        // Any failure to launch, of any exception type, becomes a toast instead of
                        // propagating.
                        screen.showToast("No es posible ejecutar la aplicación.");
                    }
                }
            }
        });
        // Same tap rules as above, launching a different package.
        icono_programar.addListener(new InputListener() {

            float startx, starty;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (list.getAngularSpeed() > 20f || list.getAngularSpeed() < -20f) {
                    list.stopMovement();
                    return false;
                }
                startx = Gdx.input.getX();
                starty = Gdx.input.getY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10) {
                    try {
                        ExternalAppsHandler.runAppByPackageName("org.scratchjr.android");
                    } catch (Exception e) {
                        screen.showToast("No es posible ejecutar la aplicación.");
                    }

                }
            }
        });

        // Same tap rules again, for a third package.
        icono_navegar.addListener(new InputListener() {
            float startx, starty;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (list.getAngularSpeed() > 20f || list.getAngularSpeed() < -20f) {
                    list.stopMovement();
                    return false;
                }
                startx = Gdx.input.getX();
                starty = Gdx.input.getY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10) {
                    try {
                        ExternalAppsHandler.runAppByPackageName("com.dirmod.caplauncher");
                    } catch (Exception e) {
                        screen.showToast("No es posible ejecutar la aplicación.");
                    }
                }
            }
        });
    }

    private void checkForNewVersion() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    private Actor GetHomeIcon(String name, float x, float y) {
        Actor icon = GetHomeIcon(name, x, y, null);

        return icon;
    }

    /**
     * x is measured leftward from the section's centre, so negative values place icons right of
     * centre; at a width of 1280, x 464 gives 176 and x -283 gives 923.
     */
    private Actor GetHomeIcon(String name, float x, float y, final String action) {
        Actor icon = Assets.getImage("home", "icon_" + name);
        addActor(icon);
        icon.setPosition(getWidth() / 2 - x, y);

        // With a null action the icon is only placed and left without a listener.
        if (action != null) {
            icon.addListener(new InputListener() {

                float startx, starty;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Same spin check as the launch icons: a fast-turning list is stopped and the
                    // touch is dropped.
                    if (list.getAngularSpeed() > 20f || list.getAngularSpeed() < -20f) {
                        list.stopMovement();
                        return false;
                    }
                    startx = Gdx.input.getX();
                    starty = Gdx.input.getY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // A tap needs under 10 px of travel on both axes before navigating.
                    if (Math.abs(startx - Gdx.input.getX()) < 10 && Math.abs(starty - Gdx.input.getY()) < 10) {
                        NavigationHandler.gotoSection(action);
                    }
                }
            });
        }

        return icon;
    }

    @Override
    public void show() {
        super.show();
        try {

            // The prompt appears only when this app is not the default launcher; otherwise show
            // does nothing extra.
            if (!RunningAppMonitor.isDefaultLauncher(ExecutionContext.getApplicationContext())) {
                String msg = "Debes seleccionar \"Activador\" y luego \"Aprender Conectados\" para poder usar tu tablet";
                screen.showInfoMessage(msg, 1, new MessageBase.IMessageCallback() {
                    @Override
                    public void onCallback() {
                        Intent intent;
                        try {
                            // Settings is approved and the navigation bar shown before the
                            // activity starts, so both are in effect when it opens.
                            RunningAppMonitor.addAppToApproved("com.android.settings");
                            RunningAppMonitor.showNavigationBar();
                            // From Lollipop on, the Home settings screen, where the launcher is
                            // chosen, opens directly; older versions get the general settings
                            // screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                            } else {
                                intent = new Intent(Settings.ACTION_SETTINGS);
                            }
                            // Starting an activity from the application context rather than an
                            // activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ExecutionContext.getApplicationContext().startActivity(intent);
                        } catch (NonInitializedException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
            }
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
    }
}
