/*
 * Shows file search results as a grid of icons below a search bar, with a centered message when
 * nothing matches. A query arrives either through onSetParams or through the search bar.
 * searchAsync runs FilesUtil.searchFiles in-line, stores the hits in contentsArray and clears
 * contentsLoaded. The next act() frame then builds the icons and hides the loading indicator.
 * onResume likewise only sets a flag that act() acts on, and clicking an icon opens the file in a
 * way that depends on its type.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.FileIconFactory;
import net.welrora.os.mobile.android.presentation.components.icons.files.BaseFileIcon;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;
import net.welrora.ui.components.SearchBar;

public class SearchResultSection extends BaseContentShowSection {

	private ArrayList<File> contentsArray = null;
	private SearchBar header;
	private Group body;
	private boolean contentsLoaded = true, refreshSearch;
	private Group noResultMessage;
	private String currentQuery = "";

	public SearchResultSection(float w, float h, ScreenBase canvas) {
		super(w, h, canvas);

		columnsCount = 4;

		// Header
		header = new SearchBar(w) {

			@Override
			protected void onSearch(String value) {
				searchAsync(value);
			}
			
			@Override
			protected void onCloseBtn() {
				NavigationHandler.sectionBack();
			}
			
			@Override
			protected void onKeyEntry(char character, KbTextField textField) {
				// Any key typed in the search bar hides a leftover no-results message.
				noResultMessage.setVisible(false);
			}
		};
		addActor(header);
		header.setPosition(0, this.getHeight() - header.getHeight());			
		
		// Body
		body = new Group();
		addActor(body);
		// The body fills the area below the header, leaving a 20-unit gap.
		body.setBounds(0, 0, getWidth(), this.getHeight() - header.getHeight() - 20);
		
		initializeList(body, false);
				
		// Message
		noResultMessage = new Group();
		Image messageBg = Assets.getImage("search/no_results");
		noResultMessage.setSize(messageBg.getWidth(), messageBg.getHeight());
		noResultMessage.addActor(messageBg);
		noResultMessage.setPosition((int) ((getWidth() - noResultMessage.getWidth()) / 2), 
				(int) ((getHeight() - noResultMessage.getHeight()) / 1.66f));
		addActor(noResultMessage);
		noResultMessage.setVisible(false);
		KbLabel messageText = new KbLabel("No se han encontrado resultados que coincidan.\n¡VUELVE A INTENTARLO!", 
				new Label.LabelStyle(Assets.getFont("dosis-regular", 25), new Color(34f/255f, 106f/255f, 139f/255f, 1)));
		noResultMessage.addActor(messageText);
		messageText.setSize(noResultMessage.getWidth(), noResultMessage.getHeight());
		messageText.setAlignment(Align.center, Align.center);
	}
	
	@Override
	public void onSetParams(Object[] params) {

        screen.showLoading();

		noResultMessage.setVisible(false);

		String searchQuery = "";
		contentsArray = new ArrayList<File>();
		// params[0] is an optional query string and params[1] an optional list of preloaded
		// results.
		if (params.length > 0 && params[0] instanceof String)
			searchQuery = (String) params[0];
		currentQuery = searchQuery;
		if (params.length > 1 && params[1] instanceof ArrayList<?>) {
			ArrayList<?> array = (ArrayList<?>) params[1];
			for (Object obj : array) {
				if (obj instanceof EntityBase)
					contentsArray.add((File) obj);
			}
		}
		
		// With the flag cleared, act() builds icons from contentsArray on the next frame. If the
		// search below finds hits it replaces contentsArray first; if it finds none, the preloaded
		// list is what gets shown.
		contentsLoaded = false;
		header.textInput.setText(searchQuery);
		clearContents();
		screen.showLoading();
		searchAsync(currentQuery);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (!contentsLoaded)
			createContents();
		
		// The flag is cleared before refreshSearch runs, so each resume triggers a single refresh.
		if (refreshSearch) {
			refreshSearch = false;
			refreshSearch();
		}
	}
	
	@Override
	public void updateContents() {
	}
	
	@Override
	protected void onDeleteElement(BaseIcon folder) {
	}

	@Override
	public void onResume() {
		deferedRefreshSearch();
	}

	private void deferedRefreshSearch() {
		clearContents();
		screen.showLoading();
		refreshSearch = true;
	}

	/**
	 * currentQuery is cleared first. searchAsync sets it again only for a non-blank query, so a
	 * blank one leaves it empty.
	 */
	private void refreshSearch() {
		String q = currentQuery;
		currentQuery = "";
		searchAsync(q);
	}

	private void searchAsync(String query) {
		// A blank or whitespace-only query never reaches FilesUtil; it shows the no-results
		// message straight away.
		if (query.trim().isEmpty()) {
			clearContents();
			noResultMessage.setVisible(true);
			screen.hideLoading();
		}
		else {
			noResultMessage.setVisible(false);
			currentQuery = query;
			clearContents();
			screen.showLoading();
			onSearchResult(FilesUtil.searchFiles(query), query);
		}
	}

	private void onSearchResult(ArrayList<File> result, String query) {
		// On hits the loading indicator stays up until createContents hides it. With no hits,
		// contentsArray and contentsLoaded are left as they were.
		if (result.size() > 0) {
			contentsArray = result;
			contentsLoaded = false;
			KeyboardUtil.setKeyboardVisible(false);
		}
		else {
			noResultMessage.setVisible(true);
			screen.hideLoading();
		}
	}
	
	private void createContents() {
		clearContents();
		
		Log.d("Educar", "results: " + contentsArray.size());
		Log.d("Educar", "results: " + contentsArray.toString());
		Log.d("Educar", "search results");
		
		/*Paths*/
		ArrayList<FileHandle> cleanList = new ArrayList<>();
		// Removes duplicate files while keeping the first occurrence in order. libgdx FileHandle
		// equality compares type and path, so the same file listed twice yields one icon.
		SUB: for (File f : contentsArray) {
			FileHandle fh = new FileHandle(f);
			if (cleanList.contains(fh))
				continue SUB;
			cleanList.add(fh);
			Log.d("Educar", fh.path());
		}
		
		for (FileHandle file : cleanList) {
			final BaseFileIcon icon = FileIconFactory.createFileIcon(file, screen.getImageResolver());
			// Files that the factory cannot make an icon for are skipped.
			if (icon == null)
				continue;
			icon.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					onFileOpen(icon.getFile().file());
				}
			});
			
			addIcon(icon);
		}
		screen.hideLoading();
		
		// Set last, so act() builds the grid only once per result set.
		contentsLoaded = true;
	}

	@Override
	public SearchBar getHeader() {
		return header;
	}

	@Override
	public void showNoContentsMessage() {
		noResultMessage.setVisible(true);
	}

	@Override
	protected void onFileOpen(File file) {
		// Files of unknown type are ignored. Video and book files go through the base section's
		// handler, photos open in the external image viewer, and music and recordings play through
		// AudioHandler.
		KidContentHandler.FileType type = KidContentHandler.getFileType(new FileHandle(file));
		if (type == null)
			return;
		switch (type) {
			case VIDEO:
				super.onFileOpen(file);
				break;
			case PHOTO:
				ExternalAppsHandler.runImageViewer(file.getAbsolutePath(), null, 0);
				break;
			case MUSIC:
				AudioHandler.play(file);
				break;
			case BOOK:
				super.onFileOpen(file);
				break;
			case RECORDING:
				AudioHandler.play(file);
				break;
		}
	}
}
