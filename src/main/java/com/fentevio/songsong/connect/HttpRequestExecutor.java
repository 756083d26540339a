/*
 * Sends a JSON body by HTTP POST to a fixed URL through one static, pooled client and passes the
 * response to an IHttpResponseHandler. executeRequest builds a fresh HttpPost through initRequest
 * and stores it in the request field, so canncelRequest can abort it. It then attaches the body,
 * executes the request, and hands the response and the data key to the handler.
 * handleThrowException turns each failure into an SAException, with the exception class choosing
 * the ErrorCode. A static counter shared by all instances triggers pool cleanup on every 50th
 * call.
 */
package com.fentevio.songsong.connect;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class HttpRequestExecutor {

	public static final String TAG = "HttpRequestExecutor";

	private String url;

	private HttpPost request;

	/**
	 * Created once in the static block and shared by every instance; its
	 * ThreadSafeClientConnManager lets concurrent executeRequest calls draw from one pool.
	 */
	private static DefaultHttpClient sClient;

	/**
	 * Counts finished executeRequest calls across all instances, successful or not, because it is
	 * incremented in finally.
	 */
	private static AtomicInteger reqCount = new AtomicInteger(0);

	public HttpRequestExecutor(String url) {
		this.url = url;
	}

	public HttpRequestExecutor(String url, String sessionID) {
		this.url = url;
	}

	/**
	 * Aborts the HttpPost that initRequest last built for this instance and does nothing before
	 * the first request. After an abort, handleThrowException throws nothing, so the interrupted
	 * executeRequest returns null.
	 */
	public void canncelRequest() {
		if (request != null) {
			request.abort();
		}
	}

	static {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Connect and read timeouts are 60 s each. A connect timeout surfaces as
		// ConnectTimeoutException and a read timeout as SocketTimeoutException, and these map to
		// different codes in handleThrowException.
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
		// Redirects are not followed, so a 3xx response reaches the handler unchanged;
		// BaseHttpResponseHandler's non-200 check turns it into ERROR_UNKNOWN.
		HttpClientParams.setRedirecting(params, false);

		// Waiting for a pooled connection is capped at 5 s; the pool allows 100 connections in
		// total and 50 per route.
		ConnManagerParams.setTimeout(params, 5000);
		ConnManagerParams.setMaxTotalConnections(params, 100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain http on port 80 and https on port 443 are the only two schemes registered.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https uses the default factory, which verifies certificates and host names
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		sClient = new DefaultHttpClient(manager, params);

	}

	/**
	 * Returns whatever the handler builds from the response, with dataKey passed through to select
	 * the payload field. Every exception goes to handleThrowException, which either rethrows it as
	 * an SAException or, for an already aborted request, lets the method return null.
	 */
	@SuppressLint("NewApi")
	public <Result> Result executeRequest(JSONObject paramJson, IHttpResponseHandler<Result> responseHandler, String dataKey) throws SAException {

		Result returnValue = null;
		try {
			initRequest();
			if (paramJson != null) {
				Log.e(TAG, "executeRequest, request url=" + url + "; data=" + paramJson.toString());
				Header contentEncoding = request.getFirstHeader("Content-Encoding");
				// When the request carries a gzip Content-Encoding header, the JSON is compressed
				// in memory and sent as a chunked stream entity; otherwise it is sent as a UTF-8
				// string entity.
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					ByteArrayOutputStream originalContent = new ByteArrayOutputStream();
					originalContent.write(paramJson.toString().getBytes(Charset.defaultCharset()));

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
					originalContent.writeTo(gzipOut);
					gzipOut.finish();

					byte[] bgzip = baos.toByteArray();

					InputStreamEntity httpentity = new InputStreamEntity(new ByteArrayInputStream(bgzip), bgzip.length);
					httpentity.setChunked(true);
					request.setEntity(httpentity);
				} else {
					StringEntity entity = new StringEntity(paramJson.toString(), "UTF-8");
					request.setEntity(entity);
				}
			}

			HttpResponse httpResponse = sClient.execute(request);
			returnValue = responseHandler.handleResponse(httpResponse, dataKey);
		} catch (Exception e) {
			e.printStackTrace();
			handleThrowException(e);
		} finally {
			// This runs after success and failure alike. On calls 50, 100, 150 and so on, the pool
			// closes expired connections and then every idle one, since an idle time of zero keeps
			// none.
			int tmpReqCount = reqCount.incrementAndGet();
			if (tmpReqCount % 50 == 0) {
				sClient.getConnectionManager().closeExpiredConnections();
				sClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MICROSECONDS);
			}
		}

		return returnValue;

	}

	/**
	 * A null URL fails with ERROR_HTTP_URL_ERROR before any request exists. A URL that HttpPost
	 * cannot parse throws inside the try and gets the same code, with the cause attached.
	 */
	private void initRequest() throws SAException {
		if (url == null) {
			throw new SAException(ErrorCode.ERROR_HTTP_URL_ERROR);
		}
		try {
			request = new HttpPost(url);
			request.setHeader("Cookie", null);

			request.setHeader("Content-Type", "application/json");
			request.setHeader("Connection", "close");
			request.setHeader("Accept", "text/plain");
		} catch (Exception e) {
			throw new SAException(ErrorCode.ERROR_HTTP_URL_ERROR, e);
		}

	}

	private void handleThrowException(Exception e) throws SAException {
		// If the request was already aborted, for example by canncelRequest, the exception is
		// dropped. Otherwise the request is aborted first and the mapped SAException is thrown.
		if (request == null || !request.isAborted()) {
			if (request != null) {
				request.abort();
			}
			// Order matters here: HttpHostConnectException is a SocketException, and the timeout
			// and protocol exceptions are IOExceptions. For example, a SocketTimeoutException
			// stops at ERROR_SOCKET_TIMEOUT instead of reaching ERROR_HTTP.
			if (e instanceof HttpHostConnectException) {
				throw new SAException(ErrorCode.ERROR_HTTP_UNAVAILABLE, e);
			} else if (e instanceof ConnectTimeoutException) {
				throw new SAException(ErrorCode.ERROR_HTTP_TIMEOUT, e);
			} else if (e instanceof SocketTimeoutException) {
				throw new SAException(ErrorCode.ERROR_SOCKET_TIMEOUT, e);
			} else if (e instanceof SocketException) {
				throw new SAException(ErrorCode.ERROR_SERVER_NETWORK, e);
			} else if (e instanceof ClientProtocolException) {
				throw new SAException(ErrorCode.ERROR_HTTP_PROTCOL, e);
			} else if (e instanceof IOException) {
				throw new SAException(ErrorCode.ERROR_HTTP, e);
			} else if (e instanceof SAException) {
				throw (SAException) e;
			} else {
				// Any other exception, such as a runtime exception, is reported as
				// ERROR_HTTP_UNAVAILABLE.
				throw new SAException(ErrorCode.ERROR_HTTP_UNAVAILABLE, e);
			}
		}

	}
}
