/*
 * Carries one error: a numeric code, a type, a user message, a service message and a server
 * message code. getHttpError builds one from a non-200 HTTP status, and getServerInfoError builds
 * one from a parsed ResponseData. SAException wraps the error, and ErrorDilaog reads its type and
 * code to choose the text it shows.
 */
package com.fentevio.songsong.connect;

public class SAError {
    private int errorType;
    private String msg;
    private String msgcode;
    private int id;
    private int code;
    private String logPath;

    private String serviceMsg;
    public int getErrorType() {
        return errorType;
    }
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
    public int getErrorID() {
        return id;
    }
    public int getErorrCode() {
        return code;
    }
    public String getErrorMsg() {
        return msg;
    }

    public String getErrorLogPath() {
        return logPath;
    }
    public void setErrorCode(int code){
        this.code = code;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getServiceMsg() {
        return serviceMsg;
    }
    public void setServiceMsg(String serviceMsg) {
        this.serviceMsg = serviceMsg;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }
    
    /**
     * Only 500, 403, 404 and 503 get their own codes; any other status, for example 502 or 302,
     * becomes ERROR_UNKNOWN. The type stays 0, not TYPE_REMOTE.
     */
    public static SAError getHttpError(int code){
        SAError error = new SAError();
        if(code == 500){
            error.setErrorCode(ErrorCode.ERROR_HTTP_INTERNAL_ERROR);
        }else if(code == 403){
            error.setErrorCode(ErrorCode.ERROR_HTTP_FOBIDDEN);
        }else if(code == 404){
            error.setErrorCode(ErrorCode.ERROR_HTTP_NOTFOUND);
        }else if(code == 503){
            error.setErrorCode(ErrorCode.ERROR_HTTP_UNAVAILABLE);
        }else{
            error.setErrorCode(ErrorCode.ERROR_UNKNOWN);
        }
        return error;
    }
    
    /**
     * Returns null unless isSuccess is exactly -1, so 0 and 1 both count as success. The server's
     * errMsg fills both msg and serviceMsg, its errCode string goes to msgcode, and the numeric
     * code stays 0.
     */
    public static SAError getServerInfoError(ResponseData info){
        SAError error = null;
        if(info != null && -1 == info.getIsSuccess()){
            error = new SAError();
            error.setMsgcode(info.getErrCode());
            error.setMsg(info.getErrMsg());
            error.setServiceMsg(info.getErrMsg());
        }
        return error;
    }
}
