/*
 * Turns image requests for URLs, files, videos and installed packages into scaled images stored
 * through ImagesCacheManager, and reports start, end or abort to each request's callback.
 * resolveImage answers cache hits at once and queues the rest; start launches an AsyncTask worker
 * that polls the shared queue, picks a loader by request type and routes each outcome through
 * onProgressUpdate. The loaders pass a Bitmap or file path to the getImageMetadata overloads,
 * which subsample, crop or scale, write the file under the request's cache key and record its
 * metadata. The running flag is shared by callers and the worker: pause and stop clear it, the
 * worker clears it after repeated empty polls, and the next resolveImage starts it again.
 */
package net.welrora.os.mobile.android.common.resolvers;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.ImagesCacheManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverAbortResponse;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverBaseRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverBaseResponse;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverEndResponse;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverFileRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverPDFRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverPackageRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverStartResponse;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverUrlRequest;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverVideoRequest;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.common.utils.ImagesUtil;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpImageResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.utils.EasyHttpClient;
import net.welrora.os.mobile.android.exceptions.ContentNotFound;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.NotImplementedException;

public class ImageResolver {
	
	/**
	 * Unbounded FIFO of pending requests, filled by resolveImage on caller threads and drained by
	 * the worker thread.
	 */
	private final BlockingQueue<ImageResolverBaseRequest> queue = new LinkedBlockingQueue<ImageResolverBaseRequest>();
	/**
	 * True while a worker loop should keep polling; read by the worker on each pass and written by
	 * start, pause, stop and the worker itself.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);
	
	public ImageResolver() {
	}
	
	public void start() {
		if (!running.get()) {
			running.set(true);
			// The parallel thread pool executor is used, so this long-running loop does not occupy
			// the serial AsyncTask executor.
			new AsyncTask<Void, ImageResolverBaseResponse, Void>() {
				@Override
				protected Void doInBackground(Void... param) {
					Thread.currentThread().setName("ImageResolver.start()");
					
					// Counts empty or callback-less polls over the whole life of this task and is
					// never reset when a request arrives, so the third such poll in total ends the
					// loop, even with real work in between.
					int tries = 0;
					while (running.get()) {
						try {
							// The one-second timeout lets the loop notice a cleared running flag
							// within about a second, even with an empty queue.
							ImageResolverBaseRequest request = queue.poll(1, TimeUnit.SECONDS);
							// A request with no callback is not resolved and counts as an idle
							// poll.
							if (request != null && request.callback != null) {
								ImageMetadata metadata = null;
								// These progress calls are direct method calls, not
								// publishProgress, so every callback runs on this background
								// thread rather than the UI thread: a callback only stores what it
								// is told, and the icon builds its actors on the render thread.
								onProgressUpdate(new ImageResolverStartResponse(request.callback));
								try {
									if (request instanceof ImageResolverUrlRequest) {
										metadata = getImageMetadataFromUrl(
											((ImageResolverUrlRequest) request).sourceUrl,
											request.finalWidth,
											request.finalHeight,
											request.format);
									}
									else if (request instanceof ImageResolverFileRequest) {
										metadata = getImageMetadataFromFile(
											((ImageResolverFileRequest) request).sourceFile,
											request.finalWidth,
											request.finalHeight,
											request.format);
									}
									else if (request instanceof ImageResolverVideoRequest) {
										metadata = getImageMetadataFromVideo(
											((ImageResolverVideoRequest) request).sourceFile,
											request.finalWidth,
											request.finalHeight,
											request.format);
									}
									else if (request instanceof ImageResolverPackageRequest) {
										metadata = getImageMetadataFromPackage(
												((ImageResolverPackageRequest) request).packageName,
												request.finalWidth,
												request.finalHeight,
												request.format);
									}
									else if (request instanceof ImageResolverPDFRequest) {
										metadata = getImageMetadataFromPDF(
											((ImageResolverPDFRequest) request).sourceFile,
											request.finalWidth,
											request.finalHeight,
											request.format);
									}
									// A null result from any loader, or a request type that
									// matches no branch, becomes ContentNotFound, so the callback
									// always gets an abort rather than silence.
									if (metadata == null) {
										throw new ContentNotFound();
									}
									onProgressUpdate(new ImageResolverEndResponse(
										request.callback,
										metadata));
								}
								catch (InternetAccessException e) {
									onProgressUpdate(new ImageResolverAbortResponse(
										request.callback,
										e));
								}
								catch (ContentNotFound e) {
									Log.error("No se pudo resolver la imagen " + request.getSource(), e);
									onProgressUpdate(new ImageResolverAbortResponse(
										request.callback,
										e));
								}
								catch (Exception e) {
									Log.error("No se pudo resolver la imagen " + request.getSource(), e);
									onProgressUpdate(new ImageResolverAbortResponse(
										request.callback,
										e));
								}
							}
							else {
								tries++;
								if (tries == 3) {
									running.set(false);
								}
							}
						}
						catch (InterruptedException e) {
							Log.warning("La ejecución del hilo se ha interrumpido", e);
						}
					}
					return null;
				}
				
				@Override
				protected void onProgressUpdate(ImageResolverBaseResponse... result) {
					super.onProgressUpdate(result);
					try {
						ImageResolverBaseResponse response = result[0];
						if (response != null && response.callback != null) {
							if (response instanceof ImageResolverStartResponse) {
								response.callback.imageResolvedStart();
							}
							else if (response instanceof ImageResolverEndResponse) {
								response.callback.imageResolvedEnd(((ImageResolverEndResponse) response).metadata);
							}
							else if (response instanceof ImageResolverAbortResponse) {
								response.callback.imageResolvedAbort(((ImageResolverAbortResponse) response).exception);
							}
						}
					}
					catch (Exception e) {
						Log.error("No se ha podido notificar el progreso al resolver la imagen.", e);
						Log.warning(e);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}
	
	/**
	 * Queued requests are kept; the worker stops after its current poll, and resume or the next
	 * resolveImage starts a new one.
	 */
	public void pause() {
		running.set(false);
	}
	
	public void resume() {
		start();
	}
	
	/**
	 * Unlike pause, pending requests are dropped, so their callbacks never receive any response.
	 */
	public void stop() {
		running.set(false);
		queue.clear();
	}
	
	/**
	 * Drops pending requests without touching the running flag.
	 */
	public void clear() {
		queue.clear();
	}
	
	/**
	 * On a cache hit the callback gets only imageResolvedEnd, with no start call, on the caller's
	 * thread; otherwise the request is queued and start makes sure a worker is polling.
	 */
	public void resolveImage(ImageResolverBaseRequest request) {
		try {
			String cacheKey = ImagesCacheManager.getUniqueKey(request.getSource(), request.finalWidth, request.finalHeight);
			if (ImagesCacheManager.isInCache(cacheKey, request.format)) {				
				if (request.callback != null) {
					request.callback.imageResolvedEnd(ImagesCacheManager.getMetadata(cacheKey, request.format));
				}
			}
			else {
				queue.put(request);
				start();
			}
		}
		catch (Exception e) {
			Log.error("No se ha podido agregar a la cola, la imagen '" + request.getSource() + "' para ser resuelta.", e);
		}
	}
	
	private ImageMetadata getImageMetadataFromUrl(String sourceUrl, Integer finalWidth, Integer finalHeight, CompressFormat format) throws NonInitializedException, IOException, URISyntaxException, InternetAccessException {
		if (sourceUrl != null) {
			String cacheKey = ImagesCacheManager.getUniqueKey(sourceUrl, finalWidth, finalHeight);
			// The path from "/store" on is reused under the offline folder; a URL without "/store"
			// gives indexOf -1, substring throws, and the worker reports an abort.
			String path = sourceUrl.substring(sourceUrl.indexOf("/store"));
			// A bundled copy under "initialize/" in the public content directory is preferred over
			// a download.
			File offlineFile = new File(ExecutionContext.getPublicContentDir(), "initialize/" + path);
			if (offlineFile.exists()) {
				try {
					return getImageMetadata(offlineFile.getAbsolutePath(), finalWidth, finalHeight, cacheKey, format);
				}
				catch (Exception e) {
					Log.warning(e);
					return null;
				}
			}
			else {
				EasyHttpClient httpClient = null;
				EasyHttpImageResponse response;
				try {
					httpClient = new EasyHttpClient();
					response = httpClient.getImage(sourceUrl);
				}
				finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Any status other than 200 yields null, which the worker turns into
				// ContentNotFound.
				if (response.statusCode == 200) {
					return getImageMetadata(response.content, finalWidth, finalHeight, cacheKey, format);
				}
				else {
					return null;
				}
			}
		}
		else {
			return null;
		}
	}

	
	/**
	 * Looks only in the given folder, first at the "/store" path as is and then with spaces
	 * replaced by underscores; returns null when neither file exists or decoding fails.
	 */
	public ImageMetadata getImageMetadataFromOfflineUrl(String sourceUrl, Integer finalWidth, Integer finalHeight, File offlineFolder, CompressFormat format) {
		if (sourceUrl != null) {
			String cacheKey = ImagesCacheManager.getUniqueKey(sourceUrl, finalWidth, finalHeight);
			String path = sourceUrl.substring(sourceUrl.indexOf("/store"));
			File offlineFile = new File(offlineFolder, path);
			if (!offlineFile.exists()) {
				offlineFile = new File(offlineFolder, path.replace(" ", "_"));
			}
			if (offlineFile.exists()) {
				try {
					return getImageMetadata(offlineFile.getAbsolutePath(), finalWidth, finalHeight, cacheKey, format);
				}
				catch (Exception e) {
					Log.warning(e);
					return null;
				}
			}
		}
		return null;
	}
	
	private ImageMetadata getImageMetadataFromVideo(File sourceFile, Integer finalWidth, Integer finalHeight, CompressFormat format) throws NonInitializedException, IOException {
		String cacheKey = ImagesCacheManager.getUniqueKey(sourceFile, finalWidth, finalHeight);
		// MINI_KIND asks for a small frame thumbnail; if none can be made the null bitmap fails
		// inside getImageMetadata, which returns null.
		Bitmap image = ThumbnailUtils.createVideoThumbnail(sourceFile.getCanonicalPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		return getImageMetadata(image, finalWidth, finalHeight, cacheKey, format);
	}
	
	private ImageMetadata getImageMetadataFromPackage(String packageName, Integer finalWidth, Integer finalHeight, CompressFormat format) throws NonInitializedException, IOException, NameNotFoundException {
		String cacheKey = ImagesCacheManager.getUniqueKey(packageName, finalWidth, finalHeight);
		PackageManager pm = ExecutionContext.getApplicationContext().getPackageManager();
		// Throws NameNotFoundException for a package that is not installed, which the worker
		// reports as an abort.
		Drawable imgIcon = pm.getApplicationIcon(packageName);
		// Icons that are not BitmapDrawable, such as adaptive or vector icons, are drawn onto a new
		// bitmap.
		Bitmap image;
		if (imgIcon instanceof BitmapDrawable) {
			image = ((BitmapDrawable)imgIcon).getBitmap();
		}
		else {
			// Intrinsic sizes can be -1 for drawables without one, and createBitmap needs positive
			// sizes, so each side is at least 1 pixel.
			image = Bitmap.createBitmap(Math.max(1, imgIcon.getIntrinsicWidth()), Math.max(1, imgIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			imgIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			imgIcon.draw(canvas);
		}
		
		String imageshash = hashBitmap(image);
		Log.debug("imageshash: " + packageName + " : " + String.valueOf(imageshash));
		// Icons with this hash are treated as unresolved
		if ("-1002651607".equals(imageshash)) {
			return null;
		}
		return getImageMetadata(image, finalWidth, finalHeight, cacheKey, format);
	}
	
	/**
	 * Builds a cheap fingerprint from the byte count followed by every 11th pixel along both axes,
	 * then returns the String hashCode in decimal; a 22x22 ARGB_8888 bitmap gives "1936" plus the
	 * pixels at (0,0), (0,11), (11,0) and (11,11).
	 */
	public String hashBitmap(Bitmap bmp) {
		String tmp = String.valueOf(bmp.getByteCount());
		for(int x = 0; x < bmp.getWidth(); x += 11) {
			for(int y = 0; y < bmp.getHeight(); y += 11) {
				tmp += bmp.getPixel(x, y);
			}
		}
		return String.valueOf(tmp.hashCode());
	}
	
	private ImageMetadata getImageMetadataFromFile(File sourceFile, Integer finalWidth, Integer finalHeight, CompressFormat format) throws NonInitializedException, IOException {
		ImageMetadata result = null;
		String cacheKey = ImagesCacheManager.getUniqueKey(sourceFile, finalWidth, finalHeight);
		try {
			result = getImageMetadata(sourceFile.getAbsolutePath(), finalWidth, finalHeight, cacheKey, format);
		}
		catch (Exception e) {
			Log.error(e);
			result = null;
		}
		return result;
	}
	
	private ImageMetadata getImageMetadataFromPDF(File sourceFile, Integer finalWidth, Integer finalHeight, CompressFormat format) throws NonInitializedException, IOException, NotImplementedException {
		throw new NotImplementedException();
	}
	
	/**
	 * The file is decoded in two passes. The first reads only the bounds so the second can
	 * subsample. A missing width or height is passed as 0, so only the given dimension limits the
	 * sample size; with neither given, the file is decoded at full size.
	 */
	private ImageMetadata getImageMetadata(String imagePath, Integer width, Integer height, String cacheKey, CompressFormat format) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = (width == null && height == null) ? 1
			: calculateInSampleSize(options, width != null ? width : 0, height != null ? height : 0);
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(imagePath, options);
		ImageMetadata ret = getImageMetadata(image, width, height, cacheKey, format);
		// The decoded bitmap is not needed once the scaled copy has been written.
		image.recycle();
		return ret;
	}
	
	private ImageMetadata getImageMetadata(Bitmap image, Integer width, Integer height, String cacheKey, CompressFormat format) {
		ImageMetadata result = null;
		File targetFile = null;
		try {
			targetFile = ImagesCacheManager.createFile(cacheKey, format);
			// Height over width, used to fill in the missing dimension so that one-sided requests
			// keep the source proportions.
			Float aspect = Float.valueOf(image.getHeight()) / Float.valueOf(image.getWidth());
			if ((width != null) && (height != null)) {
				// With both sizes given, extractThumbnail scales and centre-crops to exactly width
				// by height, so the proportions can change.
				image = ThumbnailUtils.extractThumbnail(image, width, height);
			}
			else if (width != null) {
				// Example: a 400x300 image with width 200 has aspect 0.75, giving a 200x150
				// thumbnail; the height-only branch below with height 150 gives width
				// round(150/0.75) = 200.
				image = ThumbnailUtils.extractThumbnail(image, width, Math.round((float) width * aspect));
			}
			else if (height != null) {
				image = ThumbnailUtils.extractThumbnail(image, Math.round((float) height / aspect), height);
			}
			// The metadata is stored under the same key and format that resolveImage checks, so
			// later requests for this source and size are cache hits.
			result = ImagesUtil.copyImage(image, targetFile, width, height, format);
			ImagesCacheManager.setMetadata(cacheKey, result, format);
		}
		catch (Exception e) {
			// On any failure the partly written cache file is removed and null is returned.
			if (targetFile != null) {
				ImagesCacheManager.removeFile(targetFile);
			}
		}
		return result;
	}
	
	/**
	 * Returns the largest power of two that keeps both halved source sides above the requested
	 * ones; a requested side of 0 never limits it.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			// Example: 4000x3000 with 500x0 gives halves 2000 and 1500; 2000/1 and 2000/2 exceed
			// 500 but 2000/4 does not, so the result is 4.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
