/*
 * Shows a scrollable six-column grid of selectable icons for the apps the parent can manage, or a
 * centred empty-state panel when none qualify. The constructor only builds the layout, and each
 * call to start (from show and onResume) reloads the data. It gathers every package known to the
 * store table or the stored applications table. It then keeps the apps from
 * Parent.getApplications() that are outside that set, not excluded or blacklisted, not
 * OS-essential and not required by the store. createApps turns the survivors into icons.
 */
package net.welrora.os.mobile.android.presentation.sections.parent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.welrora.os.mobile.android.business.components.Parent;
import net.welrora.os.mobile.android.business.components.ParentApplication;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.SelectionAppIcon;
import net.welrora.os.mobile.android.presentation.components.lists.ContentVerticalGroup;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarContentSectionHeader;
import net.welrora.os.mobile.android.presentation.sections.kid.KidContentsSection;
import net.welrora.ui.components.KbLabel;

public class AdminAppsSection extends SectionBase {

    /**
     * Apps that passed the filters in the most recent start; cleared and refilled on each run.
     */
    private ArrayList<ParentApplication> apps = new ArrayList<>();

    private ContentVerticalGroup contents;
    private Group noAppsMsg;

    public AdminAppsSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        clearColor = new Color(0x158A93FF);

        contents = new ContentVerticalGroup();
        contents.setWidth(1020);
        contents.setColumnsCount(6);
        ScrollPane scroll = new ScrollPane(contents);
        // Leaves 100 px above the scroll area for the header; the x offset centres the 1020-wide
        // grid, e.g. a 1280-wide section puts it at x = 130.
        scroll.setSize(1020, getHeight() - 100);
        scroll.setPosition((getWidth() - 1020) / 2, 0);
        addActor(scroll);

        noAppsMsg = new Group();
        Image noAppsBg = Assets.getImage("parental_mode/content/admin_applications/admin_apps_empty_bkgd");
        noAppsMsg.addActor(noAppsBg);
        noAppsMsg.setSize(noAppsBg.getWidth(), noAppsBg.getHeight());
        // Centred in the section, then lowered by 30 px.
        noAppsMsg.setPosition((getWidth() - noAppsMsg.getWidth()) / 2, (getHeight() - noAppsMsg.getHeight()) / 2 - 30);
        noAppsMsg.setVisible(false);
        addActor(noAppsMsg);

        KbLabel noAppsTitle = new KbLabel("NO TIENE APLICACIONES INSTALADAS", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0x518276FF)));
        noAppsTitle.setWidth(noAppsMsg.getWidth());
        noAppsTitle.setAlignment(Align.center);
        noAppsMsg.addActor(noAppsTitle);
        noAppsTitle.setY(165);

        KbLabel noAppsText = new KbLabel("Para instalar nuevas aplicaciones regrese a Android.", new Label.LabelStyle(Assets.getFont("dosis-regular", 25), new Color(0x518276FF)));
        noAppsText.setWidth(noAppsMsg.getWidth());
        noAppsText.setAlignment(Align.center);
        noAppsMsg.addActor(noAppsText);
        noAppsText.setY(100);

        EducarContentSectionHeader header = new EducarContentSectionHeader(this);
        addActor(header);
        // The header's own y is raised by 45 px after it is added.
        header.setY(header.getY() + 45);
        header.setCategoryTitle("APLICACIONES");
    }

    @Override
    public void show() {
        super.show();
        // Rebuilding on every show keeps the grid in step with apps installed or removed since it
        // was last visible.
        start();
    }

    public void start() {
        try {
            // Emptied before any lookup, so if a lookup throws, the grid stays empty and the
            // empty-state panel keeps its previous visibility.
            contents.clear();
            ArrayList<ParentApplication> installedApps = Parent.getApplications();
            // Packages from the store table and the installed-applications table are merged into
            // one exclusion list; the contains check skips a package already added from the store
            // table.
            ArrayList<StoreApplication> applications = Storage.ApplicationsStore().getAll();
            ArrayList<Application> installedApplications = Storage.Applications().getAll();
            ArrayList<String> packages = new ArrayList<>();
            List<String> osEssentialPackages = ApplicationsManager.getOSEssentialPackages();

            for (StoreApplication a : applications)
                packages.add(a.PackageName);

            for (Application a : installedApplications)
                if (!packages.contains(a.PackageName))
                    packages.add(a.PackageName);

            // The field is reset only after the lookups above succeed, so a failure there leaves
            // the previous list in place.
            apps.clear();

            // An app is kept only if it passes all five checks: its package is not in the merged
            // list, not excluded, not blacklisted, not OS-essential, and not marked required by
            // the store manager.
            for (ParentApplication app : installedApps) {
                if (!(packages.contains(app.getPackageName())) && !Storage.ExcludedApplications().existsById(app.getPackageName()) && !Storage.BlackListApplications().existsById(app.getPackageName())) {
                    if (!osEssentialPackages.contains(app.getPackageName()) && !new ApplicationsStoreManager().isRequired(app.getPackageName())) {
                        apps.add(app);
                    }
                }
            }

            // The panel and the grid are mutually exclusive: with no apps the grid stays cleared
            // and only the message shows.
            if (apps.size() > 0) {

                noAppsMsg.setVisible(false);
                createApps(apps);
            } else {
                noAppsMsg.setVisible(true);
            }
        } catch (NonInitializedException e) {
            // Each checked failure is only logged as a warning; the section stays open with
            // whatever state it reached.
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
    }

    public void createApps(ArrayList<ParentApplication> apps) {
        contents.clear();
        // The screen's image resolver is cleared before new icons are created with it, so the
        // icons of one rebuild share the resolver only with each other.
        screen.getImageResolver().clear();

        for (ParentApplication appInfo : apps) {

            BaseAppIcon icon = new SelectionAppIcon(appInfo, screen.getImageResolver()) {
                @Override
                protected void onClick() {
                    super.onClick();
                    // After the icon's own click handling, the shared flag in KidContentsSection
                    // is raised to true.
                    KidContentsSection.updateApps.set(true);
                }
            };
            contents.addActor(icon);
        }
    }

    @Override
    public void onResume() {
        // Resuming reruns the full reload, like show.
        start();
    }
}
