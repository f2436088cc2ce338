/*
 * Keeps named sections and shows one at a time inside the content group, swapping them when
 * gotoSection is called. It forwards lifecycle events (show, pause, resume and soft keyboard
 * changes) to whichever section is current. Optional overlays sit directly on the stage around
 * that group: a navigation bar with a translucent cover, a low-space alert, a memory stats panel
 * and a keyboard-close button. Sections must be registered with addSection before any navigation
 * to them. setNavigationBar must run before showNavigationBarAlpha or hideNavigationBarAlpha,
 * since it creates the cover image.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.monitors.DeviceHealthMonitor;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.ISectionsHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.utils.SoftKeyboardStateHelper;
import net.welrora.ui.components.MemoryStats;

public class StageBase extends Stage implements ISectionsHandler, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Keyed by the name given to addSection; each section object is reused on every later visit,
     * detached from content and re-attached rather than recreated.
     */
    private HashMap<String, SectionBase> sections = new HashMap<String, SectionBase>();

    /**
     * Starts empty so the first gotoSection to any registered key counts as a change of section.
     */
    private String currentSectionKey = ""; // la sección actual
    /**
     * Recorded on every change of section; sectionBack navigates to it, so two backs in a row
     * alternate between the last two sections.
     */
    private String prevSectionKey = "";

    private SectionBase currentSection = null; // la sección actual
    private MemoryStats stats;

    // optional
    protected Actor             navigationBar;
    protected Image      navigationBarAlpha;
    protected Actor             lowSpaceAlert;
    private Image               closeKeyboardBtn = null;

    /**
     * Parent of the current section; its bounds are the area sections get, and setNavigationBar
     * shrinks them.
     */
    protected Group content = new Group();

    public StageBase(final Viewport viewport) {
        super(viewport);
        addActor(content);
        content.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Only the first pointer reaches actors; a touch from any other finger returns false without
     * being handled.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // disable multi touch
        if (pointer != 0)
            return false;

        return super.touchDown(x, y, pointer, button);
    }

    public void showStats() {
        // Acts as a toggle: a second call removes the panel, whereas hideStats only ever removes
        // it.
        if (stats != null) {
            stats.remove();
            stats = null;
        } else {
            stats = new MemoryStats();
            addActor(stats);
            // Pinned to the top-left corner, since stage y grows upward.
            stats.setPosition(0, getHeight() - stats.getHeight());
        }
    }

    public void hideStats() {
        if (stats != null)
            stats.remove();
        stats = null;
    }


    public float sectionsWidth() {
        return content.getWidth();
    }
    public float sectionsHeight() {
        return content.getHeight();
    }

    public void setNavigationBar(Actor navigationBar) {
        this.navigationBar = navigationBar;
        addActor(this.navigationBar);
        this.navigationBar.setWidth(getWidth());

        // Content starts above a strip the bar's height: with a stage 800 high and a bar 100 high,
        // content gets y=100 and height 700.
        content.setBounds(0, navigationBar.getHeight(), getWidth(), getHeight() - navigationBar.getHeight());

        navigationBarAlpha = Assets.getImage("backgrounds/white");
        navigationBarAlpha.setColor(1, 1, 1, 0.9f);
        // The cover spans the bar plus 3 extra pixels of height.
        navigationBarAlpha.setBounds(navigationBar.getX(), navigationBar.getY(), navigationBar.getWidth(), navigationBar.getHeight() + 3);
        // Returning true from touchDown claims the touch, so while the cover is visible taps in
        // its area do not reach the bar beneath it.
        navigationBarAlpha.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        addActor(navigationBarAlpha);

        navigationBarAlpha.setVisible(false);
    }


    public void setLowSpaceAlert(Actor lowSpaceAlert) {
        this.lowSpaceAlert = lowSpaceAlert;
        addActor(this.lowSpaceAlert);
        // Centred along the top edge: a 480-wide stage and a 200-wide alert give x=140.
        this.lowSpaceAlert.setPosition((getWidth() - this.lowSpaceAlert.getWidth()) / 2, getHeight() - this.lowSpaceAlert.getHeight());
    }

    public void addSection(String key, SectionBase section) {
        // A duplicate key is only logged; the section registered first keeps the key.
        if (sections.containsKey(key))
            Log.error("la seccion \"" + key + "\" ya existe y se intentto agregar denuevo");
        else {
            sections.put(key, section);
            section.setKey(key);
        }
    }
    public Rectangle getSectionsBounds() {
        return new Rectangle(content.getX(), content.getY(), content.getWidth(), content.getHeight());
    }

    @Override
    public String getCurrentSectionKey() {
        return currentSectionKey;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        if (currentSection != null)
            currentSection.onSoftKeyboardOpened(keyboardHeightInPx);

        if (closeKeyboardBtn == null) {
            closeKeyboardBtn = Assets.getImage("common/keyboard_close");

            closeKeyboardBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float y, float y1) {
                    KeyboardUtil.setKeyboardVisible(false);
                }
            });
            closeKeyboardBtn.setVisible(false);

            getRoot().addActor(closeKeyboardBtn);
        }

        if (closeKeyboardBtn != null) {
            // Adding again moves the button to the end of the root's children, so it draws over
            // anything added since it was created.
            getRoot().addActor(closeKeyboardBtn);
            closeKeyboardBtn.setVisible(true);
            // Starts one button-height below the keyboard's top edge and fully transparent; after
            // 0.3 s it slides up over 0.2 s to sit on that edge and turns opaque at once. With a
            // 600 px keyboard and an 80 px button it moves from y=520 to y=600.
            closeKeyboardBtn.setPosition(0, keyboardHeightInPx - closeKeyboardBtn.getHeight());
            closeKeyboardBtn.setColor(new Color(1, 1, 1, 0));
            closeKeyboardBtn.addAction(Actions.sequence(Actions.delay(.3f), Actions.moveTo(0, keyboardHeightInPx, 0.2f)));
            closeKeyboardBtn.addAction(Actions.sequence(Actions.delay(.3f), Actions.color(new Color(1, 1, 1, 1), 0f)));
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        if (currentSection != null)
            currentSection.onSoftKeyboardClosed();

        if (closeKeyboardBtn != null)
            closeKeyboardBtn.setVisible(false);
    }
    public void show() {
        if (currentSection != null){
            currentSection.show();
        }
    }
    public void hide() {
    }

    public void setBackground(Actor background) {
        addActor(background);
        // Index 0 places the background behind content and the other overlays.
        background.setZIndex(0);
    }

    public void hideNavigationBar() {
        if (navigationBar != null)
            navigationBar.setVisible(false);
    }
    public void showNavigationBar() {
        if (navigationBar != null)
            navigationBar.setVisible(true);
    }
    public void hideNavigationBarAlpha() {
        navigationBarAlpha.setVisible(false);
    }
    public void showNavigationBarAlpha() {
        navigationBarAlpha.setVisible(true);
    }



    public void gotoSection(String key, SectionTransitions transition) {
        if (!sections.containsKey(key))
            Log.error("la seccion \"" + key + "\" no existe");
        else {
            // Navigating to the section already current does nothing, with no hide or show.
            if (currentSectionKey.equals(key)) {
                // si se navega a la section actual... no hace nada
            } else {
                prevSectionKey = currentSectionKey;
                currentSectionKey = key;

                // With NONE the outgoing section is hidden and detached before the incoming one is
                // attached and shown.
                if (transition == SectionTransitions.NONE) {
                    if (currentSection != null) {
                        currentSection.hide();
                        currentSection.remove();
                    }
                    currentSection = sections.get(key);
                    content.addActor(currentSection);
                    currentSection.show();
                }
            }
        }
    }
    public SectionBase getCurrentSection(){
        return currentSection;
    }

    public void gotoSection(String key, Object[] params, SectionTransitions transition) {
        if (!sections.containsKey(key))
            Log.error("la seccion \"" + key + "\" no existe");
        else {
            // Re-navigating to the current section hands it the new params through onSetParams
            // instead of showing it again.
            if (currentSectionKey.equals(key)) {
                // asigna los parametros
                currentSection.onSetParams(params);
            } else {
                prevSectionKey = currentSectionKey;
                currentSectionKey = key;

                if (transition == SectionTransitions.NONE) {
                    if (currentSection != null) {
                        currentSection.hide();
                        currentSection.remove();
                    }
                    currentSection = sections.get(key);
                    content.addActor(currentSection);
                    // The params reach the new section through show(params).
                    currentSection.show(params);
                }
            }
        }
    }

    @Override
    public void sectionBack(SectionTransitions transition) {
        // Routes the recorded previous key through NavigationHandler rather than calling
        // gotoSection here directly.
        NavigationHandler.gotoSection(prevSectionKey, transition);
    }


    @Override
    public void onResume() {
        if (currentSection != null)
            currentSection.onResume();
    }
    @Override
    public void onPause() {
        if (currentSection != null)
            currentSection.onPause();
    }

    @Override
    public void act(float delta) {
        // Checked on every frame after actors have acted, so the alert follows
        // DeviceHealthMonitor's state without any callback.
        super.act(delta);

        if (lowSpaceAlert != null) {
            if (DeviceHealthMonitor.isLowSpace())
                lowSpaceAlert.setVisible(true);
            else
                lowSpaceAlert.setVisible(false);
        }
    }


    public void releaseResources() {
        // Releases every registered section, not only the current one.
        for(SectionBase s : sections.values()){
            s.releaseResources();
        }
    }

}
