package com.fentevio.songsong.connect;

import org.apache.http.HttpResponse;

/**
 * Response handler interface of all response handlers which want to parse
 * http response into result that business layer need.
 * 
 */
public interface IHttpResponseHandler<Result> {

	/**
	 * 
	 * 将HttpResponse转化为业务模型，<code>Result</code>为业务模型的包装
	 * 
	 * @param response
	 * <code>{@link org.apache.http.HttpResponse}</code> instance
	 * @return business result
	 * @throws SAException
	 *  while fail to send msg to server.
	 * @see BaseHttpResponseHandler
	 */
	Result handleResponse(HttpResponse response, String dataKey) throws SAException;

}
