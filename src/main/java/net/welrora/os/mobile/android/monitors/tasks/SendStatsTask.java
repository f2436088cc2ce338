/*
 * Collects device usage statistics into one text payload, sends it to the backend, then deletes
 * the rotated log files it read. execute starts the task as a service with an explicit intent
 * carrying the feedback and sendAllStats flags. The executor reads those extras and builds the
 * payload in seven blocks: resource logs, section logs, OS essential packages, stored
 * applications, the child's applications, library items and free space. Each block runs when its
 * option flag is true or sendAllStats is set, and catches its own errors so the others still run.
 * Progress lines reach the user as toasts only when feedback is on.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.IMessagesHandler;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

import org.apache.commons.io.FileUtils;

public class SendStatsTask extends BaseTask {
	/**
	 * Kept static because execute is static and the running task is a different object. When it is
	 * null, toasts go to ExecutionContext's handler.
	 */
	private static IMessagesHandler _messageHandler = null;
	private static void setMessageHandler(IMessagesHandler messageHandler) { _messageHandler = messageHandler; }
	private static IMessagesHandler getMessageHandler() { return _messageHandler != null ? _messageHandler : ExecutionContext.getMessagesHandler(); }
	
	/**
	 * Returns true as soon as the start request is issued without an exception, so the result says
	 * nothing about whether collection or upload later succeed. The handler is stored first so it
	 * is in place before the task can publish progress.
	 */
	public static boolean execute(Context context, boolean sendAllStats, IMessagesHandler messageHandler) {
		try {
			setMessageHandler(messageHandler);
			Intent intent = new Intent(context, SendStatsTask.class);
			intent.putExtra("forceExecution", true);
			intent.putExtra("sendAllStats", sendAllStats);
			intent.putExtra("showFeedbackToUser", true);
			context.startService(intent);
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected String getTaskId() {
		return "sendstats";
	}

	@Override
	public TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
		return new TaskExecutor(callback, intent, this.getTaskId()) {
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				getMessageHandler().showToast(values[0]);
			}
			
			// Drops the message when feedback is off, so runs without the showFeedbackToUser extra
			// produce no toasts.
			private void informToUser(boolean showFeedbackToUser, String message) {
				if (showFeedbackToUser)
					publishProgress(message);
			}

			@Override
			public boolean onExecute(Intent intent) {
				final boolean showFeedbackToUser, sendAllStats;

				boolean showFeedbackToUserTemp = false, sendAllStatsTemp = false;

				// Both flags default to false when the intent lacks them or reading fails, which
				// limits the run to the blocks enabled in Options.
				try {
					showFeedbackToUserTemp = intent.getBooleanExtra("showFeedbackToUser", false);
					sendAllStatsTemp = intent.getBooleanExtra("sendAllStats", false);
				} catch (Exception e) {
					Log.warning(e);
				}

				showFeedbackToUser = showFeedbackToUserTemp;
				sendAllStats = sendAllStatsTemp;

				try {
					informToUser(showFeedbackToUser, "######################################################");
					StringBuffer stats = new StringBuffer();
					// Holds the rotated logs queued for deletion. They are deleted only after the
					// send step finishes without throwing, so a network failure keeps them for the
					// next run. A log is queued even when its block is disabled, so a disabled log
					// is deleted without being sent.
					ArrayList<File> filesToDelete = new ArrayList<File>();
					
					{
						informToUser(showFeedbackToUser, "Obteniendo archivos de uso de recursos");
						try {
							// The file returned by getActualResourceFile is excluded by name, so
							// only the other files ending in resources.log are read and deleted.
							final File currentLogFile = Log.getActualResourceFile();
							File[] logs = Log.getCurrentLogDir().listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									return filename.endsWith("resources.log") && !filename.equals(currentLogFile.getName());
								}
							});

							// listFiles returns null when the directory is missing or cannot be
							// read, and then nothing is queued.
							if (logs != null) {
								for (File log : logs) {
									if (!log.isDirectory()) {
										if (Storage.Options().getBoolean("sendstats_resources_log_enabled", false) || sendAllStats) {
											informToUser(showFeedbackToUser, "Procesando: " + log.getName());
											// Carriage returns are dropped and line feeds become
											// the two characters backslash and n, so a whole log
											// fits on one payload line. For example, a file
											// holding a, CRLF, b yields LOG_RESOURCES=a\nb with a
											// literal backslash-n, followed by one real newline.
											String logText = FileUtils.readFileToString(log).replace("\r", "");
											logText = logText.replace("\n", "\\n");
											
											// An empty file adds no line but stays queued for
											// deletion.
											if (logText.length() > 0) {
												stats.append("LOG_RESOURCES=");
												stats.append(logText);
												stats.append("\n");
											}
										}
										
										filesToDelete.add(log);
									}
								}
							}

							// The option is read again only to report LISTO or OMITIDO for this
							// block.
							if (Storage.Options().getBoolean("sendstats_resources_log_enabled", false) || sendAllStats) {
								informToUser(showFeedbackToUser, "LISTO");
							}
							else
								informToUser(showFeedbackToUser, "OMITIDO");
						}
						catch(Exception e) {
							Log.error("SendStatsTask, log de recursos", e);
						}
					}

					{
						informToUser(showFeedbackToUser, "Obteniendo archivos de uso de secciones visitadas");
						try {
							// Uses the same scheme as the resource block, with the current section
							// file, names ending in sections.log and the LOG_SECTIONS key.
							final File currentLogFile = Log.getActualSectionFile();
							File[] logs = Log.getCurrentLogDir().listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									return filename.endsWith("sections.log") && !filename.equals(currentLogFile.getName());
								}
							});

							if (logs != null) {
								for (File log : logs) {
									if (!log.isDirectory()) {
										if (Storage.Options().getBoolean("sendstats_sections_log_enabled", false) || sendAllStats) {
											informToUser(showFeedbackToUser, "Procesando: " + log.getName());
											String logText = FileUtils.readFileToString(log).replace("\r", "");
											logText = logText.replace("\n", "\\n");
											
											if (logText.length() > 0) {
												stats.append("LOG_SECTIONS=");
												stats.append(logText);
												stats.append("\n");
											}
										}
										
										filesToDelete.add(log);
									}
								}
							}

							if (Storage.Options().getBoolean("sendstats_sections_log_enabled", false) || sendAllStats) {
								informToUser(showFeedbackToUser, "LISTO");
							}
							else
								informToUser(showFeedbackToUser, "OMITIDO");
						}
						catch(Exception e) {
							Log.error("SendStatsTask, log de secciones", e);
						}
					}
					
					{
						informToUser(showFeedbackToUser, "Obteniendo listado de aplicaciones del OS instaladas");
						if (Storage.Options().getBoolean("sendstats_os_applications_enabled", false) || sendAllStats) {
							try {
								StringBuffer applicationsText = new StringBuffer();
								// Each package becomes package|versionName|versionCode, with
								// entries joined by a literal backslash-n so the whole list is one
								// OS_APPLICATIONS line.
								List<String> applications = ApplicationsManager.getOSEssentialPackages();
								
								for(String application : applications) {
									applicationsText.append(getApplicationInfo(application) + "\\n");
								}
								
								if (applicationsText.length() > 0) {
									stats.append("OS_APPLICATIONS=");
									stats.append(applicationsText);
									stats.append("\n");
								}

								informToUser(showFeedbackToUser, "LISTO");
							}
							catch(Exception e) {
								Log.error("SendStatsTask, listado de aplicaciones del OS instaladas", e);
							}
						}
						else
							informToUser(showFeedbackToUser, "OMITIDO");
					}

					{
						informToUser(showFeedbackToUser, "Obteniendo listado de aplicaciones instaladas");
						if (Storage.Options().getBoolean("sendstats_applications_enabled", false) || sendAllStats) {
							try {
								StringBuffer applicationsText = new StringBuffer();
								ArrayList<Application> applications = Storage.Applications().getAll();
								
								for(Application application : applications) {
									// Entries are prefixed with the stored Key, giving
									// Key|package|versionName|versionCode.
									applicationsText.append(application.Key + "|" + getApplicationInfo(application.PackageName) + "\\n");
								}
								
								if (applicationsText.length() > 0) {
									stats.append("APPLICATIONS=");
									stats.append(applicationsText);
									stats.append("\n");
								}

								informToUser(showFeedbackToUser, "LISTO");
							}
							catch(Exception e) {
								Log.error("SendStatsTask, listado de aplicaciones instaladas", e);
							}
						}
						else
							informToUser(showFeedbackToUser, "OMITIDO");
					}

					{
						informToUser(showFeedbackToUser, "Obteniendo listado de aplicaciones del niño (Mis aplicaciones)");
						if (Storage.Options().getBoolean("sendstats_kid_applications_enabled", false) || sendAllStats) {
							try {
								StringBuffer myApplicationsText = new StringBuffer();
								ArrayList<MyApplication> myApplications = Storage.MyApplications().getAll();
	
								for(MyApplication myApplication : myApplications) {
									// Entries use the same package|versionName|versionCode format
									// as the OS list.
									myApplicationsText.append(getApplicationInfo(myApplication.PackageName) + "\\n");
								}
								
								if (myApplicationsText.length() > 0) {
									stats.append("KID_APPLICATIONS=");
									stats.append(myApplicationsText);
									stats.append("\n");
								}

								informToUser(showFeedbackToUser, "LISTO");
							}
							catch(Exception e) {
								Log.error("SendStatsTask, listado de aplicaciones del niño", e);
							}
						}
						else
							informToUser(showFeedbackToUser, "OMITIDO");
					}

					{
						informToUser(showFeedbackToUser, "Obteniendo listado de recursos de biblioteca instalados");
						if (Storage.Options().getBoolean("sendstats_library_enabled", false) || sendAllStats) {
							try {
								StringBuffer resourcesText = new StringBuffer();
								ArrayList<Library> resources = Storage.Library().getAll();
	
								for(Library resource : resources) {
									// Library items are described from stored fields only, as
									// Key|Title|Type, with no package lookup.
									resourcesText.append(resource.Key + "|" + resource.Title + "|" + resource.Type + "\\n");
								}
								
								if (resourcesText.length() > 0) {
									stats.append("LIBRARY=");
									stats.append(resourcesText);
									stats.append("\n");
								}

								informToUser(showFeedbackToUser, "LISTO");
							}
							catch(Exception e) {
								Log.error("SendStatsTask, listado de recursos de biblioteca instaladas", e);
							}
						}
						else
							informToUser(showFeedbackToUser, "OMITIDO");
					}

					{
						informToUser(showFeedbackToUser, "Obteniendo espacio disponible");
						if (Storage.Options().getBoolean("sendstats_storage_space_enabled", false) || sendAllStats) {
							try {
								// The percentage is cast to int, which drops any fraction: 37.9 is
								// sent as AVAILABLE_SPACE=37.
								stats.append("AVAILABLE_SPACE=" + String.valueOf((int)InformationUtil.getAvailableFreeSpacePercentage()) + "\n");
								informToUser(showFeedbackToUser, "LISTO");
							}
							catch(Exception e) {
								Log.error("SendStatsTask, espacio disponible", e);
							}
						}
						else
							informToUser(showFeedbackToUser, "OMITIDO");
					}
					
					// The backend is called only when some block produced text. With an empty
					// payload the run still deletes the queued logs and returns true.
					if (stats.length() > 0) {
						informToUser(showFeedbackToUser, "--------------------------------------------");
						// With feedback on, the full payload is also shown as a toast between
						// separator lines.
						informToUser(showFeedbackToUser, stats.toString());
						informToUser(showFeedbackToUser, "--------------------------------------------");
						
						Backend.General().sendStats(stats.toString());
					}
					
					// Reached only after a successful send or an empty payload. The delete result
					// is not checked, so a file that cannot be removed would be listed again on
					// the next run.
					for(File file : filesToDelete) {
						file.delete();
					}
					
					informToUser(showFeedbackToUser, "FIN!");
					informToUser(showFeedbackToUser, "######################################################");

					return true;
				}
				catch(InternetAccessException iae) {
					Log.warning(iae.getMessage());
					return false;
				}
				catch(Exception e) {
					Log.warning(e);
					return false;
				}
			}
		};
	}
	
	/**
	 * Formats one entry as package|versionName|versionCode. A null name gives NULL|N/A|0, and a
	 * name the package manager cannot resolve, such as a package that is not installed, keeps the
	 * name with N/A and 0.
	 */
	private String getApplicationInfo(String packageName) {
		String applicationMessage = "";
		String applicationVersionName = "N/A";
		int applicationVersionCode = 0;

		if (packageName != null) {
			try {
				// Flags 0 requests only the basic package info, which carries both version fields.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				applicationVersionName = packageInfo.versionName;
				applicationVersionCode = packageInfo.versionCode;
			}
			catch(Exception e) { }
		}
		else packageName = "NULL";

		applicationMessage = packageName + "|" + applicationVersionName + "|" + applicationVersionCode;

		return applicationMessage;
	}
}
