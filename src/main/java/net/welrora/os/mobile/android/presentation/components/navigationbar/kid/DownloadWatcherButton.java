/*
 * Shows the progress and result of app installs in the kid navigation bar and lets the child jump
 * to where an install came from. An InstallManager listener records the started request, shows the
 * installing icon and keeps the button up with no countdown. Abort shows the error icon, and
 * install end or end shows the ready icon; each starts a 60 second countdown, after which act
 * hides the button. Clicking copies the request's category and section data into CategoryState and
 * NavigationHandler.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.File;

import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.Installer.InstallManagerCallback;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.navigation.SectionTransitions;
import net.welrora.os.mobile.android.presentation.sections.kid.CategoryState;

public class DownloadWatcherButton extends NavigationBarItemBase {
	/**
	 * Seconds left before the button hides; 0 means no countdown is running, so visibility stays
	 * as it is.
	 */
	float hideTimer = 0;
	private InstallBaseRequest request = null;
	private Actor imgInstalling_a;
	private Image imgInstalling_b;
	private Actor imgInstallError;
	private Actor imgInstallOk;
	
	public DownloadWatcherButton() {
		imgInstalling_a =  new Button(Assets.getSpriteDrawable("footer/options/download_icon"));
		addActor(imgInstalling_a);
		imgInstalling_a.setVisible(false);
		
		imgInstalling_b =  Assets.getImage("footer/options/download_icon_b");
		addActor(imgInstalling_b);
		imgInstalling_b.setVisible(false);
		
		imgInstallError =  new Button(Assets.getSpriteDrawable("footer/options/download_icon_error"));
		addActor(imgInstallError);
		imgInstallError.setVisible(false);
		
		imgInstallOk =  new Button(Assets.getSpriteDrawable("footer/options/download_icon_ready"));
		addActor(imgInstallOk);
		imgInstallOk.setVisible(false);
		// The ready icon is offset from the shared origin of the other indicators.
		imgInstallOk.setY(-10);
		imgInstallOk.setX(-5);
		
		this.setSize(imgInstalling_a.getWidth(), imgInstalling_a.getHeight());
		this.setVisible(false);
		
		InstallManager.addListener(new InstallManagerCallback() {
			@Override
			public void onStart(InstallBaseRequest r) {
				super.onStart(r);
				
				request = r;
				hideIndicators();
				imgInstalling_a.setVisible(true);
				setVisible(true);
				hideTimer = 0;
			}
			
			@Override
			public void onCancel(InstallBaseRequest r) {
				super.onCancel(r);
				hideIndicators();
				// Cancel clears every indicator but neither hides the button nor starts a
				// countdown.
				hideTimer = 0;
			}
			
			@Override
			public void onAbort(InstallBaseRequest r, Exception e) {
				super.onAbort(r, e);
				hideIndicators();
				imgInstallError.setVisible(true);
				hideTimer = 60;
			}
			
			@Override
			public void onInstallEnd(InstallBaseRequest r, File installFile) {
				super.onInstallEnd(r, installFile);
				hideIndicators();
				imgInstallOk.setVisible(true);
				hideTimer = 60;
			}
			
			@Override
			public void onEnd(InstallBaseRequest r) {
				super.onEnd(r);
				hideIndicators();
				imgInstallOk.setVisible(true);
				hideTimer = 60;
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The timer counts down only while positive and hides the button once it reaches zero. The
		// 60 set on abort hides it after about 60 seconds of frames, and a new onStart setting 0
		// stops the countdown.
		if (hideTimer > 0) {
			hideTimer -= delta;
			
			if (hideTimer <= 0) {
				setVisible(false);
			}
		}
	}
	
	/**
	 * Returns the last request taken from onStart or onClick; it is not cleared when an install
	 * ends.
	 */
	public InstallBaseRequest getRequest() {
		return request;
	}

	/**
	 * Shows exactly one of the pair: it turns off from and shows to when from was visible, and
	 * does the reverse otherwise.
	 */
	private void switchIndicators(Actor from, Actor to) {
		if (from.isVisible()) {
			from.setVisible(false);
			to.setVisible(true);
		} else {
			from.setVisible(true);
			to.setVisible(false);
		}
	}
	
	private void hideIndicators() {
		imgInstalling_a.setVisible(false);
		imgInstalling_b.setVisible(false);
		imgInstallOk.setVisible(false);
		imgInstallError.setVisible(false);
	}
	
	@Override
	protected void onClick() {
		if (request == null) { // Sin petición propia, usa la instalación en primer plano
			request = InstallManager.getForegroundCurrentRequest();
		}
		
		if (request != null) {
			try {
				// Each data value is cast to String, so a value of another type throws into the
				// catch below, which hides the button.
				String typeStr = (String)request.getData("categoryType");
				CategoryState.setCurrentCategoryType(typeStr);
				
				String categoryStr = (String)request.getData("categoryKey");
				CategoryState.setCurrentCategory(categoryStr);
				
				String section = (String)request.getData("section");
				NavigationHandler.gotoSection(section, new Object[] {request.getData("type")}, SectionTransitions.NONE);
				NavigationHandler.gotoSection(section, new Object[] {request.getData("type")}, SectionTransitions.NONE);
				
				// The button is hidden only after a successful install; while installing or after
				// an error it stays shown.
				if (imgInstallOk.isVisible()) {
					setVisible(false);
				}
			} catch (Exception e) {
				setVisible(false);
				Log.error(e);
			}
		}
	}
}
