/*
 * An exception wrapping an SAError. The int-code constructors create a new SAError holding the
 * code, plus the message as the service message when one is given. The SAError constructor stores
 * the instance it is passed.
 */
package com.fentevio.songsong.connect;

public class SAException extends Exception {

	private static final long serialVersionUID = 1L;

	private SAError error;
	
	public SAException(int code) {
        if (error == null) {
            error = new SAError();
        }
        error.setErrorCode(code);
	}
	
	public SAException(SAError error) {
		this.error = error;
	}
	
	public SAException(int code, String message) {
		super(message);
        if (error == null) {
            error = new SAError();
        }
        error.setErrorCode(code);
        error.setServiceMsg(message);
	}
	
	public SAException(int code, String message, Throwable cause) {
		super(message, cause);
        if (error == null) {
            error = new SAError();
        }
        error.setErrorCode(code);
		error.setServiceMsg(message);
	}

	public SAException(int code, Throwable cause) {
		super(cause);
        if (error == null) {
            error = new SAError();
        }
        error.setErrorCode(code);
	}
	
	/**
	 * When built with a null SAError, the exception reports code 0, and both getUserMsg and
	 * getServiceMsg return an empty string.
	 */
	public int getErrcode() {
		return error != null ? error.getErorrCode() : 0;
	}
	
	public String getUserMsg() {
		return error != null ? error.getErrorMsg() : "";
	}
	
	public String getServiceMsg() {
		return error != null ? error.getServiceMsg() : "";
	}

	public SAError getError() {
		return error;
	}
	
	/**
	 * Sets the msg that getUserMsg returns, which ErrorDilaog shows for TYPE_REMOTE errors.
	 */
	public void setErrorMessage(String message) {
        if (error == null) {
            error = new SAError();
        }
        error.setMsg(message);
	}
}
