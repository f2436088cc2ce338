/*
 * Shows a download and install progress bar next to a store icon, and receives the install
 * manager's callbacks for one request. The callbacks update the status label and downloadProgress,
 * and act copies that fraction into the X scale of the progress strip unless an error is showing.
 * On a failure, the strip turns full red and downloadTask is cleared. A timer then hides the bar
 * after a few seconds, but only if no new task was set in the meantime. When an application
 * install is pending, a package-installer callback is registered that updates the icon and the
 * store manager once the install finishes.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.competir.welrora.learning.R;

import java.io.File;

import net.welrora.os.mobile.android.PackageInstallerContext;
import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.InstallApplicationRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.resources.ResourceStoreManager;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;
import net.welrora.os.mobile.android.business.entities.base.StoreBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceStoreResponse;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;

public class IconDownloadProgressBar extends Group implements IInstallManagerCallback, Disposable{


	private ResourceStoreManager<StoreBase, ResourceBase, ResourceInfoResponse, ResourceStoreResponse> storeManager;

	private InstallBaseRequest downloadTask = null;
	/**
	 * Normal tint of the progress strip; hideError restores it after showError turns the strip
	 * red.
	 */
	private Color loaderColor = new Color(0.12941176470588237f,0.615686274509804f,0.5254901960784314f,1f);
	/**
	 * Fraction from 0 to 1 that act applies as the strip's X scale; a callback with 45 percent
	 * stores 0.45.
	 */
	private float downloadProgress = 0f;
	/**
	 * Makes showError and hideError run only once each, and stops act from shrinking the full red
	 * error strip.
	 */
	private boolean onError = false;
	/**
	 * Set by the download-failed and install-failed callbacks and cleared by onStart; onEnd reads
	 * it to pick the abort path or the success path.
	 */
	private boolean endsWithError = false;
	private BaseIcon icon;
	private Image loaderBack;
	private Image loaderProgress;
	private Image loaderFrame;
	private Image loaderIcon;
	private KbLabel statusLabel;
	private Image cancelBtn;
	private KbLabel errorLabel; 

	public IconDownloadProgressBar(float width, float height, BaseIcon icon) {

		this.setSize(width, height);
		this.icon = icon;
		// The bar sits 40 right of and 20 above the icon's store position; loaderIcon at (-40,
		// -20) therefore lands back on that position.
		this.setPosition(icon.getStoreIconPosition().x+40, icon.getStoreIconPosition().y+20);

		loaderBack = Assets.getImage("download/download_progressbar_bkgd_color");
		addActor(loaderBack);

		loaderProgress = Assets.getImage("download/download_progressbar_advance");
		addActor(loaderProgress);
		// The strip is inset 38 by 7 inside the frame; errorLabel later copies these bounds to sit
		// over it.
		loaderProgress.setPosition(38f, 7f);		
		loaderProgress.setColor(loaderColor);

		// Children draw in the order they are added, so the frame covers the background and the
		// strip.
		loaderFrame = Assets.getImage("download/download_progressbar");
		addActor(loaderFrame);	

		loaderIcon = Assets.getImage("download/download_icon_step_one");
		addActor(loaderIcon);	
		loaderIcon.setPosition(-40f, -20f);		

		statusLabel = new KbLabel("", new Label.LabelStyle(
				Assets.getFont("dosis-regular", 25), 
				new Color(0.5411764705882353f,0.36862745098039217f,0f,1f)));
		this.addActor(statusLabel);
		statusLabel.setVisible(false);


		cancelBtn = Assets.getImage("download/download_close");
		addActor(cancelBtn);
		// Placed 5 units in from the frame's top-right corner.
		cancelBtn.setPosition(loaderFrame.getWidth() -5,loaderFrame.getHeight() -5);		
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onCancelClick();
			}
		});

		errorLabel = new KbLabel("ERROR", new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE));
		errorLabel.setBounds(loaderProgress.getX(), loaderProgress.getY(), loaderProgress.getWidth(), loaderProgress.getHeight());
		addActor(errorLabel);
		errorLabel.setAlignment(Align.center);
		errorLabel.setVisible(false);

		// Starts at scale 0, so the strip is empty until progress arrives.
		loaderProgress.setScaleX(downloadProgress);


	}

	protected void onCancelClick() {
		if (downloadTask != null){
			InstallManager.cancel(downloadTask);
		}		
	}

	/**
	 * With no task it reports false, as it does after any callback that clears downloadTask.
	 */
	public boolean isDownloading() {
		if (downloadTask==null)
			return false;
		return downloadTask.isRunning();
	}

	public void setDownloadProgress(float progress) {
		this.downloadProgress = progress;
	}

	public void setStatus(String status) {
		this.statusLabel.setText(status);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Showing the bar brings back the cancel button that showError hides; hiding the bar
		// leaves the button's own flag unchanged.
		if(visible){
			cancelBtn.setVisible(true);
		}	
	}

	public void showError() {
		if (onError)
			return;
		// The error look is a full-width red strip with the cancel button hidden.
		this.loaderProgress.setScaleX(1f);
		this.loaderProgress.setColor(Color.RED);
		this.errorLabel.setVisible(true);
		this.onError = true;
		cancelBtn.setVisible(false);
	}

	public void hideError() {
		if (!onError)
			return;
		// The strip restarts at 0; on the next act it takes downloadProgress again.
		this.loaderProgress.setScaleX(0f);
		this.loaderProgress.setColor(loaderColor);
		this.errorLabel.setVisible(false);
		this.onError = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// A hidden bar keeps its last scale and ignores new progress.
		if (!this.isVisible())
			return;
		if (!this.onError)
			this.loaderProgress.setScaleX(downloadProgress);		
	}

	protected void onShow() {
	}

	protected void onHide() {		
	}

	/**
	 * Cancela la descarga en curso al cerrar.
	 */
	protected void onClose() {
		InstallManager.cancel(this.downloadTask);
	}
	
	public void setDownloadTask(InstallBaseRequest downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	public void onStart(InstallBaseRequest request) {
		setVisible(true);
		// Cleared here so a failure from an earlier run cannot send this run's onEnd down the
		// abort path.
		endsWithError = false;
		setDownloadProgress(0f);
	}

	@Override
	public void onDownloadStart(InstallBaseRequest request) {
		setStatus(Resources.getString(R.string.popup_status_download_start));
		setVisible(true);
		setDownloadProgress(0f);
	}

	@Override
	public void onDownloadProgress(InstallBaseRequest request, Integer percentage) {
		// Progress that arrives after a failure removes the error look before the new value is
		// shown.
		hideError();
		setStatus(Resources.getString(R.string.popup_status_download_start) + " " + percentage.toString() + "%");
		setDownloadProgress((float)percentage / 100f);
		setVisible(true);
	}

	@Override
	public void onDownloadSkipped(InstallBaseRequest request) {
	}

	@Override
	public void onDownloadFailed(InstallBaseRequest request, Exception e) {
		endsWithError = true;
		setStatus(Resources.getString(R.string.popup_status_download_failed));
		showError();
		// Clearing the task lets the delayed check tell whether setDownloadTask started a new one
		// within the 5 seconds; if so, the bar stays visible.
		downloadTask = null;
		new Timer().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				if (downloadTask == null) {
					IconDownloadProgressBar.this.setVisible(false);
				}
			}
		}, 5f);
	}

	@Override
	public void onDownloadEnd(InstallBaseRequest request) {
		setStatus(Resources.getString(R.string.popup_status_download_end));
	}

	@Override
	public void onInstallStart(InstallBaseRequest request, File downloadFile) {
		setStatus(Resources.getString(R.string.popup_status_install_start));
	}

	@Override
	public void onInstallPending(InstallBaseRequest request, File downloadFile) {

		PackageInstallerContext.IPackageInstallerCallback callback;
		// Both outcomes hide the bar and report back to the request. Success marks the icon
		// downloaded and new, then adds the item to the store manager. Any exception from adding
		// is logged, not thrown.
		callback = new PackageInstallerContext.IPackageInstallerCallback() {
			@Override
			public void onInstallOK(StoreBase item) {
				setVisible(false);
				request.pendingInstallOk();
				if (icon != null) {
					icon.setDownloaded(true);
					icon.setNew(true);
				}

				try {
					if (storeManager != null) {
						storeManager.addFromStore(item);
					}
				} catch (Exception e) {
					Log.error("No se ha podido agregar desde el item desde el store: " + item.Title, e);
				}
			}

			@Override
			public void onInstallError(StoreBase item) {
				setVisible(false);
				request.pendingInstallError();
				if (icon != null)
					icon.setDownloaded(false);
			}
		};

		// Only application requests register the callback; other request types only see the status
		// set by onInstallStart.
		if (request instanceof InstallApplicationRequest) {
			InstallApplicationRequest application = (InstallApplicationRequest) request;
			String packageName = application.getPackageName();

			// The request tag is cast to StoreBase, so an application request must carry a
			// StoreBase tag.
			PackageInstallerContext.setCurrentPackageInstallCallback(callback, (StoreBase) request.getTag(), packageName);

		}
	}

	@Override
	public void onInstallFailed(InstallBaseRequest request, File downloadFile, Exception e) {
		endsWithError = true;
		setStatus(Resources.getString(R.string.popup_status_install_failed));
		showError();
		// Same path as a failed download, but the delayed hide comes after 4 seconds.
		downloadTask = null;
		new Timer().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				if (downloadTask == null) {
					IconDownloadProgressBar.this.setVisible(false);
				}
			}
		}, 4f);
	}

	@Override
	public void onInstallEnd(InstallBaseRequest request, File downloadFile) {
		setStatus(Resources.getString(R.string.popup_status_install_end));
	}

	@Override
	public void onCancel(InstallBaseRequest request) {
		// A cancel hides the bar at once and shows no error.
		downloadTask = null;
		setVisible(false);
	}

	@Override
	public void onAbort(InstallBaseRequest request, Exception e) {
		setStatus(Resources.getString(R.string.popup_status_abort));
		downloadTask = null;
		setVisible(false);
	}

	@Override
	public void onEnd(InstallBaseRequest request) {
		// After a failure, it shows the abort status and hides the bar 4 seconds later if no new
		// task was set. Otherwise it marks the icon downloaded with no pending update and hides
		// the bar at once.
		if (endsWithError) {
			setStatus(Resources.getString(R.string.popup_status_abort));
			downloadTask = null;
			new Timer().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					if (downloadTask == null) {
						IconDownloadProgressBar.this.setVisible(false);
					}
				}
			}, 4f);
		} else {
			setStatus(Resources.getString(R.string.popup_status_end));
			if (icon != null){
				icon.setDownloaded(true);
				icon.setHasUpdate(false);
			}
			downloadTask = null;
			setVisible(false);
		}
	}
	public void setStoreManager(ResourceStoreManager storeManager) {
		this.storeManager  = storeManager;
	}
	@Override
	public void dispose() {
		// Detaches this listener from a running task so later callbacks do not reach it; the child
		// images are left in place.
		if (downloadTask != null){
			downloadTask.removeListener(this);
		}		
		icon = null;
		storeManager = null;
	}

}
