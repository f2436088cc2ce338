/*
 * Wraps the Future that AsyncExecutor creates and only tells whether the task has finished. The
 * constructor is package-private, so results come only from the executor.
 */
package net.welrora.os.mobile.android.common.utils.async;

import java.util.concurrent.Future;

/**
 * The pending result of a task submitted to an {@link AsyncExecutor}.
 */
public class AsyncResult<T> {

	private final Future<T> future;

	AsyncResult(Future<T> future) {
		this.future = future;
	}

	public boolean isDone() {
		return future.isDone();
	}
}
