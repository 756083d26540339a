// Stand-in for the Umeng social SDK's SocializeException: the error handed to
// UMAuthListener.onError when a sign-in cannot be done.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private final int mErrorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }
}
