/*
 * Runs the online update of the device blacklist status through LockingManager as a scheduled
 * task. It returns true only when the update completes without throwing, logs a network failure as
 * a warning and any other failure as an error, and returns false in both cases.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import net.welrora.os.mobile.android.business.components.LockingManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

public class DevicesBlacklistTask extends BaseTask {

    @Override
    protected String getTaskId() {
        return "devicesblacklist";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {

            @Override
            public boolean onExecute(Intent intent) {

                try {

                    LockingManager.updateStatusOnline();

                    return true;

                } catch (InternetAccessException ex) {
                    Log.warning(ex.getMessage());
                    return false;
                } catch (Exception ex) {
                    Log.error("No se ha podido ejecutar la tarea de actualización de la lista negra de dispositivos.", ex);
                    return false;
                }
            }

        };
    }

}
