/*
 * Base callback for one request's lifecycle, where subclasses supply onSuccess and the base class
 * manages a progress dialog and error routing. onPreExecute shows the dialog; onSuccessed, onError
 * and onCanceled each call release to cancel it. Showing and cancelling are posted to a Handler
 * built with the object, so they run on the thread that built it. setUrl must run before
 * onCanceled, which uses the executor it creates.
 */
package com.fentevio.songsong.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.base.BaseFragmentActivity;

public abstract class SaDataProccessHandler<Params, Progress, Result> {

	/**
	 * Stays null with the no-argument constructor or a null activity; onError then only releases,
	 * and getContext returns null.
	 */
	protected Activity ctx = null;
	private ProgressDialog dialog = null;
	private boolean needShowDialog = true;
	private Handler handler = new Handler();
	private HttpRequestExecutor requestExecutor;
	
	public SaDataProccessHandler() {
	}
	
	/**
	 * The dialog comes from the activity, so with a null activity both fields stay null and
	 * nothing is ever shown.
	 */
	public SaDataProccessHandler(BaseActivity ctx) {
		if(null != ctx ) {
			this.ctx = ctx;
			this.dialog = ctx.getProgressDialog();
		}
	}
	
	public SaDataProccessHandler(BaseFragmentActivity ctx) {
		if(null != ctx ) {
			this.ctx = ctx;
			this.dialog = ctx.getProgressDialog();
		}

	}
	public void setNeedShowDialog(boolean show) {
		this.needShowDialog = show;
	}
	
	public void setUrl(String url) {
		this.requestExecutor = new HttpRequestExecutor(url);
	}
	
	public HttpRequestExecutor getRequestExecutor() {
		return requestExecutor;
	}
	
	public void onPreExecute() {
        if(needShowDialog && null != dialog) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
	}

	public abstract void onSuccess(Result result);

	public void onSuccessed() {
		release();
	}
	
	public void onProgressUpdate(Progress... value) { }
	
	public void handlerError(SAException ex) {
		onError(ex);
	}
	
	/**
	 * Final, so the dialog is always cancelled before the error goes on, and it goes to the
	 * activity only while it is not finishing.
	 */
	public final void onError(SAException ex) {
		release();
        if(ctx != null && !ctx.isFinishing()){
            if(ctx instanceof BaseActivity)
                ((BaseActivity)ctx).handlerError(ex);
            if(ctx instanceof BaseFragmentActivity)
                ((BaseFragmentActivity)ctx).handlerError(ex);
        }
	}
	
	public void release() {
		// Posted through the same handler as the show in onPreExecute, so the cancel queues after
		// an earlier show rather than racing it.
		handler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
	}
	
	public void onCanceled() {
		this.requestExecutor.canncelRequest();
		release();
	}
	
	public Context getContext() {
		return ctx;
	}
}
