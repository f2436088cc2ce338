/*
 * Refreshes the app's information from the network through InitializeEnvironment, then runs its
 * cleanup, and reports the update's success flag as the task result.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.LogHandler;
import net.welrora.os.mobile.android.common.instrumentation.Log;

public class UpdateDatabaseTask extends BaseTask {
    @Override
    protected String getTaskId() {
        return "updatedatabase";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {
            @Override
            public boolean onExecute(Intent intent) {
                try {
                    // Adapter that sends the environment's error reports to Log.error and its text
                    // messages to Log.debug; both calls below share it.
                    LogHandler handler = new LogHandler() {
                        @Override
                        public void LogError(Exception e) {
                            Log.error(e);
                        }

                        @Override
                        public void LogText(String text) {
                            Log.debug(text);
                        }
                    };

                    android.util.Log.i("updatetest", "update");
                    boolean updateSuccess = InitializeEnvironment.updateInformationOnline(false, handler);
                    android.util.Log.i("updatetest", "updateSuccess " + updateSuccess);
                    // Cleanup runs even when the update returned false but is skipped if the
                    // update throws, and its outcome does not change the returned value.
                    InitializeEnvironment.cleanInformation(handler);

                    return updateSuccess;
                } catch (Exception e) {
                    // An exception from either step is logged as a warning and the task reports
                    // failure.
                    Log.warning(e);
                }

                return false;
            }
        };
    }
}
