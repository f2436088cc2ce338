/*
 * Queues download-and-install requests on two executors, one for foreground and one for
 * background, behind static methods that forward to a single InternalInstallManager created when
 * the class loads. install registers each task in requests and its future in responses. The task
 * callbacks set or clear the current foreground or background request and record aborts in
 * failedRequests. A timer runs every five seconds to drop finished entries, and failed entries
 * aborted more than an hour ago. A foreground request is admitted only when no unfinished
 * foreground request is tracked, while background requests are always admitted.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.async.AsyncExecutor;
import net.welrora.os.mobile.android.common.utils.async.AsyncResult;

public class InstallManager {

	/**
	 * Created once in the static block, so every static call shares the same maps, executors and
	 * timer.
	 */
	private static InternalInstallManager instance;

	static {
		instance = new InternalInstallManager();
	}

	public static void stop() {
		instance.stop();
	}

	public static void cancel(InstallBaseRequest installRequest) {
		instance.cancel(installRequest);
	}

	public static boolean install(InstallBaseRequest installRequest) {
		return instance.install(installRequest);
	}

	public static void addListener(IInstallManagerCallback listener) {
		instance.addListener(listener);
	}

	public static void removeListener(IInstallManagerCallback listener) {
		instance.removeListener(listener);
	}

	public static InstallBaseRequest getForegroundCurrentRequest() {
		return instance.getForegroundCurrentRequest();
	}

	public static InstallBaseRequest getBackgroundCurrentRequest() {
		return instance.getBackgroundCurrentRequest();
	}

	public static boolean canInstall(boolean inForeground) {
		return instance.canInstall(inForeground);
	}

	public static boolean removeFailedRequest(InstallBaseRequest request) {
		return instance.removeFailedRequest(request);
	}

	public static List<InstallBaseRequest> getFailedRequests() {
		return instance.getFailedRequests();
	}

	public static List<InstallBaseRequest> getBackgroundPendingRequests() {
		return instance.getBackgroundPendingRequests();
	}

	public static List<InstallBaseRequest> getForegroundPendingRequests() {
		return instance.getForegroundPendingRequests();
	}

	public static class InternalInstallManager {

		/**
		 * Both executors get one thread, so each side runs its requests one at a time in
		 * submission order.
		 */
		private final int MAX_CONCURRENT_THREADS = 1;

		private List<IInstallManagerCallback> listeners;

		/**
		 * These maps are keyed by the request object, so the equals and hashCode of
		 * InstallBaseRequest decide what counts as a duplicate for install and cancel.
		 */
		private ConcurrentHashMap<InstallBaseRequest, DownloadAsynctask> requests;
		/**
		 * Futures from the executors, which the timer polls with isDone to decide when both
		 * entries can be dropped.
		 */
		private ConcurrentHashMap<InstallBaseRequest, AsyncResult<Exception>> responses;
		/**
		 * Filled by onAbortRequest with the exception that aborted the request, and emptied by
		 * removeFailedRequest or by the timer one hour after getAbortedTime.
		 */
		private ConcurrentHashMap<InstallBaseRequest, Exception> failedRequests;

		/**
		 * These are written from executor threads by the task callbacks and read by the getters
		 * without any lock.
		 */
		private InstallBaseRequest currentForegroundRequest;
		private InstallBaseRequest currentBackgroundRequest;

		private AsyncExecutor foregroundExecutor;
		private AsyncExecutor backgroundExecutor;
		private Timer tasksCleaner;

		private InternalInstallManager() {
			this.listeners = new ArrayList<IInstallManagerCallback>();

			this.requests = new ConcurrentHashMap<InstallBaseRequest, DownloadAsynctask>();
			this.responses = new ConcurrentHashMap<InstallBaseRequest, AsyncResult<Exception>>();
			this.failedRequests = new ConcurrentHashMap<InstallBaseRequest, Exception>();

			this.currentForegroundRequest = null;
			this.currentBackgroundRequest = null;

			this.foregroundExecutor = new AsyncExecutor(1);
			this.backgroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);

			// The task is scheduled with a delay of 0 and a period of 5000 ms, so cleanup starts
			// immediately and then repeats every five seconds.
			this.tasksCleaner = new Timer("InstallManager verifier");
			tasksCleaner.schedule(new TimerTask() {
				@Override
				public void run() {
					// Keys are collected first and removed afterwards, so both maps are changed in
					// one place per pass.
					ArrayList<InstallBaseRequest> toRemove = new ArrayList<InstallBaseRequest>();
					for (InstallBaseRequest r : responses.keySet()) {
						AsyncResult<Exception> response = responses.get(r);
						if (response != null && response.isDone()) {
							toRemove.add(r);
						}
					}

					for (InstallBaseRequest r : toRemove) {
						requests.remove(r);
						responses.remove(r);
					}

					// Drop failed requests aborted more than an hour ago
					toRemove = new ArrayList<InstallBaseRequest>();
					GregorianCalendar now = new GregorianCalendar();
					for (InstallBaseRequest r : failedRequests.keySet()) {
						try {
							GregorianCalendar abortedTime = r.getAbortedTime();
							if (abortedTime != null) {
								// The threshold 1000*60*60 is 3,600,000 ms, and the test is
								// strict: a request aborted exactly 3,600,000 ms ago stays until
								// the next pass.
								if (now.getTimeInMillis() - abortedTime.getTimeInMillis() > (1000 * 60 * 60)) {
									toRemove.add(r);
								}
							}
						}
						catch (Exception e) {
							Log.error(e);
						}
					}

					for (InstallBaseRequest r : toRemove) {
						failedRequests.remove(r);
					}
				}
			}, 0, 5000);
		}

		public void addListener(IInstallManagerCallback listener) {
			// Null listeners and listeners already present under equals are ignored.
			if (!this.listeners.contains(listener) && listener != null) {
				this.listeners.add(listener);
			}
		}

		public void removeListener(IInstallManagerCallback listener) {
			if (this.listeners.contains(listener) && listener != null) {
				this.listeners.remove(listener);
			}
		}

		public InstallBaseRequest getBackgroundCurrentRequest() {
			return currentBackgroundRequest;
		}

		public InstallBaseRequest getForegroundCurrentRequest() {
			return currentForegroundRequest;
		}

		/**
		 * Cancels every tracked request, then replaces both executors with new ones so later
		 * install calls still have executors to submit to. Listeners and failed requests are kept.
		 */
		private void stop() {
			for (InstallBaseRequest installRequest : this.requests.keySet()) {
				cancel(installRequest);
			}
			foregroundExecutor.dispose();
			foregroundExecutor = new AsyncExecutor(1);
			backgroundExecutor.dispose();
			backgroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);
		}

		/**
		 * A null argument is ignored. The entries are removed from both maps even when no task is
		 * found, and the lock on this keeps the work from interleaving with install or the
		 * pending-request getters.
		 */
		private void cancel(InstallBaseRequest installRequest) {
			if (installRequest != null) {
				synchronized (this) {
					Log.debug("CANCEL - start");
					DownloadAsynctask request = this.requests.get(installRequest);
					if (request != null) {
						request.cancel();
					}
					this.requests.remove(installRequest);
					this.responses.remove(installRequest);
					Log.debug("CANCEL - end");
				}
			}
		}

		private boolean canInstall(boolean inForeground) {
			if (!inForeground) {
				// Si queremos meter algo en segundo plano la pila de ejecucion
				// siempre nos va a dejar
				return true;
			}

			// Only tracked requests count. A finished foreground request that the timer has not
			// yet removed does not block a new one.
			for (InstallBaseRequest request : this.requests.keySet()) {
				if (request.isInForeground() && !request.isFinished()) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Returns true only when the request was present and removed. Any exception is logged and
		 * yields false.
		 */
		private boolean removeFailedRequest(InstallBaseRequest request) {
			boolean result = false;

			try {
				synchronized (this.failedRequests) {
					if (this.failedRequests.containsKey(request)) {
						this.failedRequests.remove(request);
						result = true;
					}
				}
			}
			catch (Exception e) {
				Log.error(e);
			}

			return result;
		}

		/**
		 * Returns a snapshot copy, so later additions or removals do not show up in the list.
		 */
		private List<InstallBaseRequest> getFailedRequests() {
			ArrayList<InstallBaseRequest> result = new ArrayList<InstallBaseRequest>();
			synchronized (this.failedRequests) {
				for (InstallBaseRequest req : this.failedRequests.keySet()) {
					result.add(req);
				}
			}
			return result;
		}

		private List<InstallBaseRequest> getBackgroundPendingRequests() {
			ArrayList<InstallBaseRequest> result = new ArrayList<InstallBaseRequest>();
			synchronized (this) {
				for (InstallBaseRequest request : this.requests.keySet()) {
					// A request is listed only when it is both in background and waiting. Running
					// or finished ones are left out.
					if (request.isInBackground() && request.isWaiting()) {
						result.add(request);
					}
				}
			}
			return result;
		}

		private List<InstallBaseRequest> getForegroundPendingRequests() {
			ArrayList<InstallBaseRequest> result = new ArrayList<InstallBaseRequest>();
			synchronized (this) {
				for (InstallBaseRequest request : this.requests.keySet()) {
					if (request.isInForeground() && request.isWaiting()) {
						result.add(request);
					}
				}
			}
			return result;
		}

		/**
		 * Returns false for a null request, for a request already tracked, when canInstall
		 * refuses, or when building or submitting the task throws. Otherwise it returns true after
		 * the task is submitted.
		 */
		private boolean install(InstallBaseRequest installRequest) {
			if (installRequest != null && !this.requests.containsKey(installRequest)) {
				try {
					// The capacity check and the registration happen under one lock, so two
					// concurrent foreground installs cannot both pass canInstall.
					synchronized (this) {
						if (!canInstall(installRequest.isInForeground())) {
							Log.debug("INSTALL - download stack full");
							return false;
						}
						Log.debug("INSTALL - start");
						DownloadAsynctask request;
						AsyncResult<Exception> response;
						if (installRequest.isInForeground()) {
							request = new DownloadAsynctask(installRequest) {
								@Override
								protected void onStartRequest(InstallBaseRequest installRequest) {
									currentForegroundRequest = installRequest;
								}

								@Override
								protected void onEndRequest(InstallBaseRequest installRequest) {
									currentForegroundRequest = null;
								}
								
								@Override
								protected void onAbortRequest(InstallBaseRequest installRequest, Exception e) {
									failedRequests.put(installRequest, e);
								}
							};

							// The foreground task receives the manager's listener list so it can
							// report progress events.
							request.addListeners(this.listeners);
							Log.debug("INSTALL in foreground");
							response = foregroundExecutor.submit(request);
						}
						else {
							request = new DownloadAsynctask(installRequest) {
								@Override
								protected void onStartRequest(InstallBaseRequest installRequest) {
									currentBackgroundRequest = installRequest;
								}

								@Override
								protected void onEndRequest(InstallBaseRequest installRequest) {
									currentBackgroundRequest = null;
								}
								
								@Override
								protected void onAbortRequest(InstallBaseRequest installRequest, Exception e) {
									failedRequests.put(installRequest, e);
								}
							};

							this.requests.put(installRequest, request);
							Log.debug("INSTALL in background");
							response = backgroundExecutor.submit(request);
						}

						// The request and its future are registered only after submission. The
						// timer removes them once the future is done.
						this.requests.put(installRequest, request);
						this.responses.put(installRequest, response);
						Log.debug("INSTALL - end");
						return true;
					}
				}
				catch (Exception e) {
					Log.error("No se ha podido agregar a la cola, la url '" + installRequest.getUrl()
							+ "' para ser descargada e instalada.", e);
					return false;
				}
			}
			return false;
		}
	}
}
