/*
 * get and post build the request and pass it to executeForText, which reads the body as UTF-8
 * text. getImage reads the body as bytes and decodes it to a Bitmap. Every HTTP status comes back
 * in the response object, and only I/O failures become InternetAccessException.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpImageResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpResponse;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client of the backend calls: GET, POST of a form and image downloads. A request that
 * can't reach the server throws InternetAccessException. Callers shut the connection manager
 * down when done.
 */
public class EasyHttpClient extends DefaultHttpClient {

	public EasyHttpResponse get(String url) throws InternetAccessException, URISyntaxException {
		// A malformed URL throws URISyntaxException before any request is sent.
		return executeForText(new HttpGet(new URI(url)));
	}

	public EasyHttpResponse post(String url, List<NameValuePair> params) throws InternetAccessException, URISyntaxException {
		HttpPost post = new HttpPost(new URI(url));
		try {
			// The form is encoded as UTF-8; the exception cannot occur for that charset name.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return executeForText(post);
	}

	public EasyHttpImageResponse getImage(String url) throws InternetAccessException, URISyntaxException {
		try {
			HttpResponse response = execute(new HttpGet(new URI(url)));
			StatusLine status = response.getStatusLine();
			Bitmap bitmap = null;
			if (response.getEntity() != null) {
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
				// decodeByteArray gives null for bytes that are not an image, so the response can
				// carry a null bitmap even with status 200.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			return new EasyHttpImageResponse(bitmap, status.getStatusCode(), status.getReasonPhrase());
		} catch (IOException e) {
			// Only the message of the I/O error is kept.
			throw new InternetAccessException(e.getMessage());
		}
	}

	private EasyHttpResponse executeForText(HttpUriRequest request) throws InternetAccessException {
		try {
			HttpResponse response = execute(request);
			StatusLine status = response.getStatusLine();
			// The body is read fully as UTF-8; with no entity, the content is null.
			String content = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
			return new EasyHttpResponse(content, status.getStatusCode(), status.getReasonPhrase());
		} catch (IOException e) {
			throw new InternetAccessException(e.getMessage());
		}
	}
}
