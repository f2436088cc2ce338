/*
 * Wraps an ExecutorService of at most maxConcurrent daemon threads; each submitted AsyncTask is
 * adapted into a Callable and its Future is wrapped in an AsyncResult. dispose() must come last,
 * because the executor refuses new tasks after shutdown.
 */
package net.welrora.os.mobile.android.common.utils.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link AsyncTask}s on a fixed pool of daemon threads.
 */
public class AsyncExecutor {

	private final ExecutorService executor;

	public AsyncExecutor(int maxConcurrent) {
		// maxConcurrent must be at least 1, or newFixedThreadPool throws IllegalArgumentException.
		executor = Executors.newFixedThreadPool(maxConcurrent, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncExecutor-Thread");
				// Daemon threads do not keep the JVM alive after other threads end.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * An exception thrown by the task is kept in the Future, and AsyncResult offers only isDone.
	 */
	public <T> AsyncResult<T> submit(final AsyncTask<T> task) {
		return new AsyncResult<T>(executor.submit(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return task.call();
			}
		}));
	}

	/**
	 * Waits for the running tasks to end, then stops the threads.
	 */
	public void dispose() {
		// Tasks already queued still run; only new submissions are refused.
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// If the wait is interrupted, the interrupt flag is restored and dispose returns
			// before the tasks end.
			Thread.currentThread().interrupt();
		}
	}
}
