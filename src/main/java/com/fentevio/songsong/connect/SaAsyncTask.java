package com.fentevio.songsong.connect;

import android.os.AsyncTask;

/**
 * 类功能说明 <br>
 * 请求任务：doInBackground 由调用方（SongSongService）实现并发请求，出错时调用 setErrorObj；
 * 结果在主线程交给 SaDataProccessHandler。
 */
public abstract class SaAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final SaDataProccessHandler<Params, Progress, Result> handler;
    // Written on the worker thread, read in onPostExecute on the main thread.
    private volatile SAException errorObj = null;

    public SaAsyncTask(SaDataProccessHandler<Params, Progress, Result> handler) {
        this.handler = handler;
    }

    /**
     * type is the caller's error kind (1 request, 7 local); the handler only gets the exception.
     */
    public void setErrorObj(SAException ex, int type) {
        this.errorObj = ex;
    }

    public void setErrorObj(SAException ex) {
        this.errorObj = ex;
    }

    @Override
    protected void onPreExecute() {
        handler.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        handler.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (errorObj != null) {
            handler.handlerError(errorObj);
        } else {
            handler.onSuccess(result);
            handler.onSuccessed();
        }
    }

    @Override
    protected void onCancelled() {
        handler.onCanceled();
    }
}
