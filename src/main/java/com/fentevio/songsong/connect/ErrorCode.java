/*
 * Integer constants shared by the connect layer. The TYPE_* values go into SAError's error type,
 * and the rest are codes carried by SAError and SAException. HttpRequestExecutor picks a code from
 * the exception class, and SAError.getHttpError picks one from the HTTP status. ErrorDilaog maps
 * most codes to a string resource and sends unlisted ones to the unknown-error text.
 */
package com.fentevio.songsong.connect;

public class ErrorCode {

    public final static int SUCCESS_REMOTE = 0;

    public final static int ERROR_REMOTE = 10001;

    /**
     * BaseHttpResponseHandler sets this type on errors reported in the response body, and
     * ErrorDilaog then shows the server's message instead of looking up the code.
     */
    public final static int TYPE_REMOTE = 1;// 从服务器端来的错误

    public final static int TYPE_LOCAL = 2;

    public final static int TYPE_COMUNICATION = 3;

    public final static int ERROR_HTTP = 4000000;// 网络异常

    public final static int ERROR_HTTP_SERVICE_NOTFOUND = 4000001;// 服务器不存在


    
    public final static int ERROR_HTTP_TIMEOUT = 4000002;// 网络超时

    public final static int ERROR_SOCKET_TIMEOUT = 4000009;// socket网络超时

    public final static int ERROR_SERVER = 500000;// 服务器错误

    /**
     * This code and the next three come from SAError.getHttpError, for statuses 500, 403, 503 and
     * 404.
     */
    public final static int ERROR_HTTP_INTERNAL_ERROR = 400003;// 服务器内部错误

    public final static int ERROR_HTTP_FOBIDDEN = 400004;// 服务禁止访问

    public final static int ERROR_HTTP_UNAVAILABLE = 400005;// 服务器不可用

    public final static int ERROR_HTTP_NOTFOUND = 400006;// 服务器无法找到

    public final static int ERROR_HTTP_PROTCOL = 400007;// 协议错误

    public final static int ERROR_HTTP_URL_ERROR = 400008;// 地址畸形

    public final static int ERROR_JSON = 3000000;// json解析错误
    
    public final static int ERROR_ATTACHMENT_DOWNLOAD = 600000;// 附件下载错误

    public final static int ERROR_SERVER_REJECT = 500001;// 服务器拒绝

    public final static int ERROR_SERVER_WILL_CLOSE = 500002;// 服务器将要停止

    public final static int ERROR_SERVER_NETWORK = 700000;// 手机网络异常

    public static final int ERROR_UNKNOWN = 1000000;

}
