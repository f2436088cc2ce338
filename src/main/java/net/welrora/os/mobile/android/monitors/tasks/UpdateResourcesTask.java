/*
 * Builds a background task that brings installed libraries and applications in line with the local
 * store catalogue, and installs any store item in the "required" category that is missing. Its
 * single executor first collects candidates in two passes over Storage. The first pass takes
 * installed items whose Md5 differs from their store entry and that the store manager reports as
 * required. The second takes required store items with no installed counterpart. Every candidate
 * then goes to the matching store manager with a listener: library listeners only log each stage,
 * while the application listener also registers a PackageInstallerContext callback so a confirmed
 * install is recorded through the same ApplicationsStoreManager.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.PackageInstallerContext;
import net.welrora.os.mobile.android.business.components.Installer.InstallApplicationRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManagerCallback;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryStoreManager;
import net.welrora.os.mobile.android.business.entities.base.StoreBase;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

public class UpdateResourcesTask extends BaseTask {

    @Override
    protected String getTaskId() {
        return "updateresources";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {
            @Override
            public boolean onExecute(Intent intent) {
                try {
                    // Separate candidate lists for libraries and applications; they are only
                    // filled here and consumed by the loops at the end, so every library install
                    // call is issued before any application install call.
                    ArrayList<StoreLibrary> libraryItemsToInstall = new ArrayList<StoreLibrary>();
                    ArrayList<StoreApplication> applicationsItemsToInstall = new ArrayList<StoreApplication>();

                    /*
                    * Revisamos si hay cosas instaladas que debieran actualizarse
                    * */
                    {
                        // Libros
                        LibraryStoreManager books = new LibraryStoreManager();
                        // Walks every installed library and looks up the store entry with the same
                        // Key; installed items with no store entry are never queued.
                        for (Library item : Storage.Library().getAll()) {
                            StoreLibrary storeItem = Storage.LibraryStore().get(item.Key);
                            // Condition order matters: the null check guards storeItem.Md5, and
                            // isRequired is evaluated only once the hashes differ. The store
                            // entry, not the installed item, is queued because install takes store
                            // items. An installed item whose Md5 is null makes equals throw, which
                            // the outer catch turns into a false result before any install starts.
                            if (storeItem != null && !item.Md5.equals(storeItem.Md5) && books.isRequired(item)) {
                                libraryItemsToInstall.add(storeItem);
                            }
                        }

                        // Aplicaciones
                        ApplicationsStoreManager apps = new ApplicationsStoreManager();
                        // Same rule as the library pass, applied to installed applications and the
                        // application store.
                        for (Application item : Storage.Applications().getAll()) {
                            StoreApplication storeItem = Storage.ApplicationsStore().get(item.Key);
                            if (storeItem != null && !item.Md5.equals(storeItem.Md5) && apps.isRequired(item)) {
                                applicationsItemsToInstall.add(storeItem);
                            }
                        }
                    }

                    /**
                     * Revisamos lo que hubiere en la tienda que no se encuentre instalado y que siendo <em>requerido</em> no se encuentre instalado
                     * */
                    for (StoreLibrary storeItem : Storage.LibraryStore().getByCategory("required")) {
                        // Only the "required" category is scanned; a key that doesn't exist
                        // locally is queued even though no earlier copy was ever installed.
                        if (!Storage.Library().exists(storeItem.Key)) {
                            libraryItemsToInstall.add(storeItem);
                        }
                    }

                    for (StoreApplication storeItem : Storage.ApplicationsStore().getByCategory("required")) {
                        if (!Storage.Applications().exists(storeItem.Key)) {
                            applicationsItemsToInstall.add(storeItem);
                        }
                    }

                    /**
                     * Libros
                     * */
                    final LibraryStoreManager libraryStore = new LibraryStoreManager();
                    // Every override calls super first and then logs the stage with the download
                    // URL or the temp file path; failures are logged through Log.error but never
                    // rethrown, so they cannot change the value onExecute returns.
                    InstallManagerCallback libraryStoreListener = new InstallManagerCallback() {
                        @Override
                        public void onDownloadStart(InstallBaseRequest request) {
                            super.onDownloadStart(request);
                            Log.debug("Library onDownloadStart: " + request.getUrl());
                        }

                        @Override
                        public void onDownloadFailed(InstallBaseRequest request, Exception exception) {
                            super.onDownloadFailed(request, exception);
                            Log.debug("Library onDownloadFailed: " + request.getUrl());
                            Log.error(exception);
                        }

                        @Override
                        public void onDownloadEnd(InstallBaseRequest request) {
                            super.onDownloadEnd(request);
                            Log.debug("Library onDownloadEnd: " + request.getUrl());
                        }

                        @Override
                        public void onInstallStart(InstallBaseRequest request, File tempFile) {
                            super.onInstallStart(request, tempFile);
                            Log.debug("Library onInstallStart: " + tempFile.getAbsolutePath());
                        }

                        @Override
                        public void onInstallFailed(InstallBaseRequest request, File tempFile, Exception exception) {
                            super.onInstallFailed(request, tempFile, exception);
                            Log.debug("Library onInstallFailed: " + tempFile.getAbsolutePath());
                            Log.error(exception);
                        }

                        @Override
                        public void onInstallEnd(InstallBaseRequest request, File tempFile) {
                            super.onInstallEnd(request, tempFile);
                            Log.debug("Library onInstallEnd: " + tempFile.getAbsolutePath());
                        }
                    };

                    /**
                     * Aplicaciones
                     * */
                    final ApplicationsStoreManager applicationsStore = new ApplicationsStoreManager();
                    // Mirrors the library listener, but also overrides onInstallPending to tie a
                    // pending install to this task's applicationsStore instance.
                    InstallManagerCallback applicationsStoreListener = new InstallManagerCallback() {
                        @Override
                        public void onDownloadStart(InstallBaseRequest request) {
                            super.onDownloadStart(request);
                            Log.debug("Applications onDownloadStart: " + request.getUrl());
                        }

                        @Override
                        public void onDownloadFailed(InstallBaseRequest request, Exception exception) {
                            super.onDownloadFailed(request, exception);
                            Log.debug("Applications onDownloadFailed: " + request.getUrl());
                            Log.error(exception);
                        }

                        @Override
                        public void onDownloadEnd(InstallBaseRequest request) {
                            super.onDownloadEnd(request);
                            Log.debug("Applications onDownloadEnd: " + request.getUrl());
                        }

                        @Override
                        public void onInstallStart(InstallBaseRequest request, File tempFile) {
                            super.onInstallStart(request, tempFile);
                            Log.debug("Applications onInstallStart: " + tempFile.getAbsolutePath());
                        }

                        @Override
                        public void onInstallPending(InstallBaseRequest request, File downloadFile) {
                            // Runs when the outcome is reported through PackageInstallerContext:
                            // on success the item is recorded with the applicationsStore captured
                            // above, and a failure to record it is only logged as a warning.
                            PackageInstallerContext.IPackageInstallerCallback callback = new PackageInstallerContext.IPackageInstallerCallback() {
                                @Override
                                public void onInstallOK(StoreBase storeItem) {
                                    try {
                                        // The cast throws for any StoreBase that isn't a
                                        // StoreApplication, and the catch logs that as a warning.
                                        applicationsStore.addFromStore((StoreApplication) storeItem);
                                    } catch (Exception ex) {
                                        Log.warning(ex);
                                    }
                                }

                                @Override
                                public void onInstallError(StoreBase storeItem) {

                                }
                            };

                            // Registration happens only for InstallApplicationRequest, the only
                            // request type here with getPackageName. The request tag is cast to
                            // StoreBase, so a tag of another type would throw from inside this
                            // listener.
                            if (request instanceof InstallApplicationRequest) {
                                String packageName = ((InstallApplicationRequest) request).getPackageName();
                                PackageInstallerContext.setCurrentPackageInstallCallback(callback, (StoreBase) request.getTag(), packageName);
                            }
                        }

                        @Override
                        public void onInstallFailed(InstallBaseRequest request, File tempFile, Exception exception) {
                            super.onInstallFailed(request, tempFile, exception);
                            Log.debug("Applications onInstallFailed: " + tempFile.getAbsolutePath());
                            Log.error(exception);
                        }

                        @Override
                        public void onInstallEnd(InstallBaseRequest request, File tempFile) {
                            super.onInstallEnd(request, tempFile);
                            Log.debug("Applications onInstallEnd: " + tempFile.getAbsolutePath());

                        }
                    };

                    // All library installs share one manager and one listener; the two true flags
                    // are passed through unchanged for every item.
                    for (StoreLibrary storeLibrary : libraryItemsToInstall) {
                        libraryStore.install(storeLibrary, true, true, libraryStoreListener);
                    }

                    for (StoreApplication storeApplication : applicationsItemsToInstall) {
                        applicationsStore.install(storeApplication, true, true, applicationsStoreListener);
                    }

                    // True only means every candidate was collected and every install call
                    // returned without throwing; failures reported later through the listeners are
                    // logged and do not affect it.
                    return true;
                } catch (Exception ex) {
                    // Any exception, from a storage lookup, an Md5 comparison or an install call,
                    // skips the remaining installs and is logged as a warning.
                    Log.warning(ex);
                    return false;
                }
            }
        };
    }
}
