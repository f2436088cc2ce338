/*
 * Runs a background task supplied by a subclass each time the service gets a start command, with
 * at most one run per service instance at a time. Before starting, it reads stored settings keyed
 * by the task id and skips a run that already succeeded within the current daily window when the
 * stop-on-success option is set. Each started run records its start time and arms a timer that
 * cancels the run and marks it failed if it is still going after the configured timeout. The
 * executor reports back through the callbacks, which store whether the last run succeeded.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.competir.welrora.learning.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

public abstract class BaseTask extends Service implements ITaskCallback {

    private final java.util.concurrent.locks.ReentrantLock _lock = new java.util.concurrent.locks.ReentrantLock();

    @Override
    public void onCreate()

    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        try {
            // A task that is still pending or running blocks a new start, so only a finished or
            // never-created executor lets this request go ahead.
            if ((currentTask != null) && (currentTask.getStatus() != AsyncTask.Status.FINISHED)) {
                Log.debug("SERVICE (" + getTaskId() + ") Not start because other instance is running");

            } else {

                java.util.Date lastExecution = Storage.Settings().getDate(getTaskId() + "_last_execution");
                boolean lastExecutionOk = Storage.Settings().getBoolean(getTaskId() + "_last_execution_ok", false);
                // The skip needs all four conditions: not forced, stop-on-success option set, last
                // run marked ok, and a stored last execution whose daily window has not yet
                // passed.
                boolean StopOnExecutionOk = Storage.Options().getBoolean(getTaskId() + "_stop_on_execution_ok", false);
                // An intent without extras is treated as not forcing execution.
                boolean forceExecution = intent.getBooleanExtra("forceExecution", false);

                //If executed, OK and today already
                if (!forceExecution && StopOnExecutionOk && lastExecutionOk && lastExecution != null && executedToday(lastExecution)) {
                    Log.debug("SERVICE (" + getTaskId() + ") Skiped");
                    Log.debug("SERVICE (" + getTaskId() + ")    StopOnExecutionOk: " + String.valueOf(StopOnExecutionOk));
                    Log.debug("SERVICE (" + getTaskId() + ")    lastExecutionOk: " + String.valueOf(lastExecutionOk));
                    Log.debug("SERVICE (" + getTaskId() + ")    lastExecution: " + lastExecution);
                } else {
                    Log.debug("SERVICE (" + getTaskId() + ") Start");
                    currentTask = getTaskExecutor(this, intent);
                    // The thread pool executor lets this run alongside other AsyncTasks instead of
                    // queueing behind them on the default serial executor.
                    currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

                    //Force time out
                    Storage.Settings().setString(getTaskId() + "_last_execution", Storage.Now());
                    // The start time above is stored before the outcome is known, and
                    // Timer.schedule reads this timeout as a delay in milliseconds.
                    int timeout = Storage.Options().getInteger((getTaskId() + "_execution_timeout"), Resources.getInteger(R.string.tasks_default_execution_timeout));
                    // Cancelling the earlier timer keeps a stale timeout from firing against this
                    // new run.
                    if (this.currentTimer != null)
                        this.currentTimer.cancel();

                    this.currentTimer = new Timer("Timer - " + getTaskId());
                    this.currentTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A run that already finished is left alone, so a success stored by
                            // onExecutionOk is not overwritten.
                            if ((currentTask != null) && (currentTask.getStatus() != AsyncTask.Status.FINISHED)) {
                                currentTask.cancel(true);
                                try {
                                    Storage.Settings().setBoolean(getTaskId() + "_last_execution_ok", false);
                                } catch (Exception e) {
                                    Log.warning(e);
                                }
                            }
                        }
                    }, timeout);


                    Log.debug("SERVICE (" + getTaskId() + ") End");
                }

            }

        } catch (Exception e) {
            Log.warning(e);
        }
        // With START_NOT_STICKY the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onExecutionOk() {
        try {
            Storage.Settings().setBoolean(getTaskId() + "_last_execution_ok", true);
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    @Override
    public void onExecutionError() {
        try {
            Storage.Settings().setBoolean(getTaskId() + "_last_execution_ok", false);
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Returns true until midnight after the execution day plus a stored offset in minutes. For
     * example, a run at 10:00 with an offset of 90 keeps this true until 01:30 the next day.
     */
    public boolean executedToday(Date date) {
        GregorianCalendar executed = new GregorianCalendar();
        executed.setTime(date);
        GregorianCalendar nextExecution = new GregorianCalendar(executed.get(Calendar.YEAR), executed.get(Calendar.MONTH), executed.get(Calendar.DAY_OF_MONTH));
        nextExecution.add(Calendar.DAY_OF_MONTH, 1);

        int randomMinutes = getRandomMinuteValue();
        nextExecution.add(Calendar.MINUTE, randomMinutes);
        GregorianCalendar currentTime = new GregorianCalendar();

        return nextExecution.after(currentTime);

    }

    /**
     * The offset is shared by every task because the key has no task id. Zero counts as unset, so
     * a drawn zero is saved but drawn again on the next call. Drawn values range from 0 to 1439
     * minutes, which spreads runs across the day. If the preferences are not initialized, the
     * offset is 0 and the window ends at midnight.
     */
    public int getRandomMinuteValue() {
        try {
            SharedPreferences preferences = ExecutionContext.getSharedPreferences();
            int ret = preferences.getInt("task_random_minutes", 0);
            if (ret == 0) {
                Random r = new Random();
                ret = r.nextInt(1440);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("task_random_minutes", ret);
                edit.commit();
            }
            return ret;
        } catch (net.welrora.os.mobile.android.exceptions.NonInitializedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Kept across start commands because the service instance persists, and read by both the
     * overlap check and the timeout timer.
     */
    private TaskExecutor currentTask;
    private Timer currentTimer;

    /**
     * Receives this service as the callback, so the executor can report success or failure.
     */
    protected abstract TaskExecutor getTaskExecutor(ITaskCallback taskCallback, Intent intent);

    /**
     * Prefixes every stored key, so each subclass keeps its own last execution time, status and
     * options.
     */
    protected abstract String getTaskId();
}
