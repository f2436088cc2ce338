/*
 * Lists the applications returned by Parent.getEnabledApplications as icons in the Educar content
 * layout, with no background or category icon. Each show reloads the list, clears the previous
 * icons and adds one icon per application. Tapping an icon closes the keyboard and launches that
 * app by package name, showing an error message if the launch throws.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import android.util.Log;

import java.util.List;

import net.welrora.os.mobile.android.business.components.Parent;
import net.welrora.os.mobile.android.business.components.ParentApplication;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.components.icons.applications.BaseAppIcon;
import net.welrora.os.mobile.android.presentation.components.icons.applications.MyApplicationsAppIcon;
import net.welrora.os.mobile.android.presentation.handlers.ExternalAppsHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class AppsSection extends EducarContentSectionBase
{

	private List<ParentApplication> apps;	
	
	public AppsSection(float width, float height, final ScreenBase screen)
	{
		super(width, height, screen);	
		body.setY(-30);
	}
	
	@Override
	protected String getBackgroundId()
	{
		return null;
	}

	@Override
	protected String getCategoryIconId()
	{
		return null;
	}

	@Override
	protected String getTitle()
	{
		return "APLICACIONES";
	}
	
	
	private void createApps(List<ParentApplication> apps)
	{
		BaseAppIcon appIcon;
		// Clearing first means repeated show calls replace the icons instead of adding duplicates.
		clearContents();
		
		for(final ParentApplication app : apps)
		{
			appIcon = new MyApplicationsAppIcon(app.getApplicationInfo(), screen.getImageResolver()) {
				@Override
				protected void onClick()
				{
					onMyApplicationClick(this);
				}
			};		
				
			addIcon(appIcon, " app");
		}
		
		// The loading indicator is hidden only after every icon has been added.
		screen.hideLoading();
	}	
	
	protected void onMyApplicationClick(BaseAppIcon icon)
	{
		KeyboardUtil.setKeyboardVisible(false);

		try
		{
			ExternalAppsHandler.runAppByPackageName(icon.getPackageName());
		}
		catch(Exception ex)
		{
			screen.showErrorMessage("No es posible ejecutar la aplicación.");
		}
	}

	@Override
	public void show()
	{
		super.show();
		
		try
		{			
			apps = Parent.getEnabledApplications(); 		
			Log.d("educar", "APPS " + apps.size());
			createApps(apps);		
			
		}
		catch (Exception e)

		{
			// If loading the list fails, only a stack trace is printed and createApps is skipped,
			// so the earlier icons stay in place.
			e.printStackTrace();			
		}		
	}
	
}
