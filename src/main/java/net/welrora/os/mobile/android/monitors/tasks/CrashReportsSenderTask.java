/*
 * Uploads crash logs to the backend and deletes each one once sent. Files named crashlog_*.json in
 * the current log directory are each sent with a report id taken from the file name, and a file is
 * deleted only when the upload reports success. Empty files are deleted without sending. A failure
 * on one file is logged and leaves that file for a later run, and the task returns true unless
 * something outside the per-file handling throws.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.UUID;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

public class CrashReportsSenderTask extends BaseTask {

    @Override
    protected String getTaskId() {
        return "crashreportsender";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {

            @Override
            public boolean onExecute(Intent intent) {

                try {

                    File logsDir = Log.getCurrentLogDir();
                    // Only names that start with crashlog_ and end with .json are listed. If
                    // listFiles returns null, the loop throws and the outer catch returns false.
                    File[] crashLogs = logsDir.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith("crashlog_") && filename.endsWith(".json");
                        }
                    });

                    for (File crashLog : crashLogs) {

                        // Zero-length files are deleted without being uploaded.
                        if (crashLog.length() <= 0) {
                            crashLog.delete();
                            continue;
                        }

                        try {

                            // EL ID DEL REPORTE ES LA TERCERA PARTE DEL NOMBRE DEL ARCHIVO
                            String reportId = null;

                            // For example, crashlog_x_r1.json becomes crashlog_x_r1, which splits
                            // into crashlog, x and r1, so the id is r1. The limit of 3 keeps any
                            // later underscores in the id, so crashlog_x_a_b gives a_b. A name
                            // with fewer than two underscores gets a random UUID.
                            String[] fileNameParts = crashLog.getName().replace(".json", "").split("_", 3);

                            if (fileNameParts.length == 3)
                                reportId = fileNameParts[2];
                            else
                                reportId = UUID.randomUUID().toString();

                            Log.debug("Sending log " + crashLog.getName());
                            // The file is kept when sendError returns false, so it is retried on
                            // the next run.
                            boolean result = Backend.General().sendError(reportId, crashLog);

                            if (result)
                                crashLog.delete();

                        } catch (InternetAccessException ex) {
                            Log.warning(ex.getMessage());
                        } catch (Exception ex) {
                            Log.error("An error ocurred trying to send log " + crashLog.getName(), ex);
                        }

                    }

                    return true;

                } catch (Exception ex) {
                    Log.warning(ex);
                    return false;
                }
            }

        };
    }

}
