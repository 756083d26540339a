package com.fentevio.songsong.connect;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Base class of all response handlers which want to parse http response into result that business layer need.
 * 
 */
public abstract class BaseHttpResponseHandler<Result> implements IHttpResponseHandler<Result> {

	public static final String TAG = "BaseHttpResponseHandler";

	/**
	 * <pre>
	 * Convert <code>HttpResponse</code> content to business model instance.
	 * 
	 * 	Steps:
	 * 		1.check server response code
	 * 		2.convert http response to string, and check json, convert it to <code>ResponseData</code>
	 * 		3.invoke <code>getResult(Object content)</code> to convert json content to business result
	 * </pre>
	 * 
	 * @param response
	 *            <code>org.apache.http.HttpResponse</code> instance
	 * @return business result
	 * @throws SAException
	 *             when send message failed in server.
	 * @see IHttpResponseHandler#handleResponse(HttpResponse, String)
	 */
	@Override
	public Result handleResponse(HttpResponse response, String dataKey) throws SAException {
		int responseCode = response.getStatusLine().getStatusCode();

		// Any status other than 200 fails before the body is read. getHttpError maps 403, 404, 500
		// and 503, and turns any other status into ERROR_UNKNOWN.
		if (HttpStatus.SC_OK != responseCode) {// not SC_OK
			SAError e = SAError.getHttpError(responseCode);
			Log.i(TAG, "responseCode, response Code=" + responseCode + ", StatusLine" + response.getStatusLine().toString());
			throw new SAException(e);
		}

		ResponseData responseInfo;
		InputStream in = null;
		InputStream unCompressionInput = null;
		ByteArrayOutputStream baos = null;
		HttpEntity entity = null;
		try {
			responseInfo = new ResponseData();
			entity = response.getEntity();
			String responseData = null;

			// 检查是否使用了gzip压缩
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only this response header decides whether to decompress. The body is then inflated
			// byte by byte and decoded as UTF-8.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				in = entity.getContent();
				unCompressionInput = new GZIPInputStream(new BufferedInputStream(in));// 解压缩

				baos = new ByteArrayOutputStream();
				int b = -1;
				while ((b = unCompressionInput.read()) != -1) {
					baos.write(b);
				}

				responseData = baos.toString("UTF-8");
			} else {
				responseData = EntityUtils.toString(entity, HTTP.UTF_8);
			}

			Log.i(TAG, "handleResponse, response data=" + responseData);

			responseInfo.loadFromString(responseData, dataKey);
			// This throws a remote-type error when isSuccess is -1, so getResult only sees
			// successful payloads.
			handleServerInfoError(responseInfo);

			Object content = responseInfo.getContent();
			// content is a JSONObject, JSONArray, Integer, Boolean or null, depending on what
			// ResponseData could read under dataKey.
			return getResult(content);
		} catch (Exception e) {
			// Errors already mapped, such as server-side failures, pass through unchanged.
			// Everything else becomes ERROR_HTTP, carrying the exception text.
			if (e instanceof SAException) {
				throw (SAException) e;
			} else {
				e.printStackTrace();
				SAError error = new SAError();
				error.setErrorCode(ErrorCode.ERROR_HTTP);
				error.setServiceMsg(e.toString());
				throw new SAException(error);
			}
		} finally {
			// Streams are closed in the reverse order of opening, and a close failure is only
			// logged.
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (unCompressionInput != null) {
				try {
					unCompressionInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (Exception e) {
					e.printStackTrace();
					// Throwing from finally replaces both the returned result and any exception
					// already in flight.
					throw new SAException(ErrorCode.ERROR_HTTP);
				}
			}
		}
	}

	/**
	 * TYPE_REMOTE makes ErrorDilaog show the server's errMsg instead of a local string.
	 */
	private void handleServerInfoError(ResponseData responseInfo) throws SAException {
		if (responseInfo != null) {
			SAError error = SAError.getServerInfoError(responseInfo);
			if (error != null) {
				error.setErrorType(ErrorCode.TYPE_REMOTE);
				throw new SAException(error);
			}

		}
	}

	public abstract Result getResult(Object respones) throws SAException;

}
