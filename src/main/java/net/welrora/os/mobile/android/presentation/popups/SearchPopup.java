/*
 * Full-screen search overlay: show slides a search bar in from the top edge and fades in a dimmed
 * backdrop, and the bar's search callback runs a file search. A blank query or an empty result
 * shows a no-results message, while a non-empty result is stored together with its query. The next
 * act call then clears the popup and navigates to the search section with both. hide animates the
 * bar out and starts a timer, and when that timer expires act hides the popup and detaches it from
 * its parent.
 */
package net.welrora.os.mobile.android.presentation.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.navigation.constants.KidSections;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;
import net.welrora.ui.components.SearchBar;

public class SearchPopup extends Group {


    /**
     * Duration in seconds of the slide and fade animations, and the starting value of both timers.
     */
    private float transitionTime = 0.3f;
    /**
     * Counts down the hide animation; while it is above zero, act does not use a stored result.
     */
    private float hideTimer = 0f;
    private float showTimer = 0f;
    private Image backAlpha;
    private SearchBar searchBar;
    private Group noResultMessage;

    private ScreenBase screen;
    /**
     * Pending search hits, set together with query by onSearchResult and consumed by act.
     */
    private ArrayList<File> result = null;
    private String query = null;


    public SearchPopup(final float width, float height, ScreenBase screen) {
        setSize(width, height);
        this.screen = screen;
        result = null;
        query = null;
        backAlpha = Assets.getImage("search/bg_alpha");
        addActor(backAlpha);
        // Extends 100 units beyond every edge, so the backdrop is 200 units wider and taller than
        // the popup; a click on it hides the popup.
        backAlpha.setBounds(-100, -100, getWidth() + 200, getHeight() + 200);
        // Starts fully transparent; show fades it to 0.9 alpha.
        backAlpha.addAction(Actions.alpha(0f));
        backAlpha.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        searchBar = new SearchBar(width) {
            @Override
            protected void onSearch(String search) {
                SearchPopup.this.search(search);
            }

            @Override
            protected void onCloseBtn() {
                SearchPopup.this.hide();
            }

            @Override
            protected void onKeyEntry(char ignoredCharacter, KbTextField ignoredTextField) {
                // Any key press hides the no-results message left by the previous search.
                noResultMessage.setVisible(false);
            }
        };
        addActor(searchBar);
        // Bottom edge sits on the popup's top edge, out of view; show slides it down by its own
        // height.
        searchBar.setPosition(0, getHeight());

        noResultMessage = new Group();
        Image noMBg = Assets.getImage("search/no_results");
        noResultMessage.setSize(noMBg.getWidth(), noMBg.getHeight());
        noResultMessage.addActor(noMBg);
        // Centered horizontally, and dividing by 1.66 instead of 2 lifts it above center: for a
        // height of 800 and a message of 200, y = 600 / 1.66 ≈ 361 instead of 300.
        noResultMessage.setPosition((int) ((getWidth() - noResultMessage.getWidth()) / 2), (int) ((getHeight() - noResultMessage.getHeight()) / 1.66f));
        addActor(noResultMessage);
        noResultMessage.setVisible(false);

        KbLabel messageText = new KbLabel("No se han encontrado resultados que coincidan.\n¡VUELVE A INTENTARLO!", new Label.LabelStyle(Assets.getFont("dosis-regular", 25), new Color(34f / 255f, 106f / 255f, 139f / 255f, 1)));
        noResultMessage.addActor(messageText);
        messageText.setSize(noResultMessage.getWidth(), noResultMessage.getHeight());
        messageText.setAlignment(Align.center, Align.center);


        setVisible(false);
    }

    public void show() {
        result = null;
        query = null;
        // Pending state is reset first so no old result triggers navigation, even when the search
        // section is already current and the popup stays hidden.
        if (NavigationHandler.getCurrentSectionKey().equals(KidSections.SEARCH)) {
            return;
        }
        setVisible(true);
        searchBar.addAction(Actions.moveTo(0, getHeight() - searchBar.getHeight(), transitionTime));
        backAlpha.addAction(Actions.alpha(.9f, transitionTime));
        showTimer = transitionTime;

        searchBar.textInput.setText("");
        searchBar.textInput.setFocus();

        noResultMessage.setVisible(false);
    }

    public void hide() {

        searchBar.addAction(Actions.moveTo(0, getHeight(), transitionTime));
        backAlpha.addAction(Actions.alpha(0f, transitionTime));
        hideTimer = transitionTime;
        KeyboardUtil.setKeyboardVisible(false);
        noResultMessage.setVisible(false);
        screen.hideLoading();

    }

    /**
     * Called from the search bar callback: a blank or whitespace-only query shows the no-results
     * message without searching.
     */
    private void search(String query) {
        if (query.trim().isEmpty()) {
            noResultMessage.setVisible(true);
        } else {
            noResultMessage.setVisible(false);
            onSearchResult(FilesUtil.searchFiles(query), query);
        }
    }

    /**
     * Same branches as search, but it also drives the screen's loading indicator, pauses its image
     * resolver and reopens the keyboard on a blank query.
     */
    private void searchAsync(String query) {
        if (query.trim().isEmpty()) {
            screen.hideLoading();
            noResultMessage.setVisible(true);
            KeyboardUtil.setKeyboardVisible(true);
        } else {
            noResultMessage.setVisible(false);
            screen.showLoading();
            screen.getImageResolver().pause();
            onSearchResult(FilesUtil.searchFiles(query), query);
        }
    }

    /**
     * Ignored once the popup is invisible, which after hide happens only when the hide timer
     * expires. A non-empty list is only stored; navigation happens in act.
     */
    private void onSearchResult(final ArrayList<File> contents, final String query) {
        if (!isVisible()) {
            return;
        }
        if (contents.size() > 0) {
            result = contents;
            this.query = query;
        } else {
            screen.hideLoading();
            noResultMessage.setVisible(true);
            KeyboardUtil.setKeyboardVisible(true);
        }
    }

    private void gotoSearchSection(final ArrayList<File> contents, final String query) {
        // Puts the bar, backdrop and text field back into their hidden starting state at once,
        // with no animation, so a later show starts from the same place.
        searchBar.setPosition(0, getHeight());
        backAlpha.addAction(Actions.alpha(0f));
        setVisible(false);
        remove();
        searchBar.textInput.setText("");
        KeyboardUtil.setKeyboardVisible(false);
        // The search section receives an argument array holding the query first and the file list
        // second.
        NavigationHandler.gotoSection(KidSections.SEARCH, new Object[]{query, contents}, SectionTransitions.NONE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (showTimer > 0f) {
            showTimer -= delta;
            if (showTimer <= 0) {
                showTimer = 0f;
            }
        }
        // The hide countdown takes priority: while it runs, the else branch that navigates is
        // skipped.
        if (hideTimer > 0f) {
            hideTimer -= delta;
            if (hideTimer <= 0f) {
                hideTimer = 0f;
                // Detaches from the parent; show only sets visibility and does not add the popup
                // back.
                setVisible(false);
                remove();
                searchBar.textInput.setText("");
            }
        } else {
            // Cleared right after navigating so that one result triggers only one section change.
            if (result != null && query != null) {
                gotoSearchSection(result, query);
                result = null;
                query = null;
            }
        }


    }


}
