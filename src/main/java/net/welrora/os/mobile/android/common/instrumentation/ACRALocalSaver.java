/*
 * Writes each crash report that ACRA passes to send into its own JSON file in the log directory
 * given at construction, then passes that file to ExecutionContext.refreshContent.
 */
package net.welrora.os.mobile.android.common.instrumentation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.welrora.os.mobile.android.ExecutionContext;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRALocalSaver implements ReportSender{

	private AlarmManager mgr;
	private PendingIntent mPendingIntent;
	private File		    logDir;
	private String TAG="net.welrora.os.ACRALocalSaver";


	public ACRALocalSaver(File logDir, Context context) {
		this.logDir = logDir;
	}

	
	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		
		String id=report.getProperty(ReportField.REPORT_ID);
		id=id.replace("-", "");
		//Save to local file
		try {
			// The name joins the local time to the second with the report ID stripped of hyphens,
			// so two reports in the same second still get separate files if their IDs differ. Any
			// failure while writing is only printed as a stack trace, so send never throws.
			String uniqueLogName = "crashlog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + id +".json";
			File logFile = new File(logDir, uniqueLogName);
			FileOutputStream outputStreamWriter = new FileOutputStream(logFile);
			outputStreamWriter.write(report.toJSON().toString().getBytes());
			outputStreamWriter.close();
			ExecutionContext.refreshContent(logFile);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
