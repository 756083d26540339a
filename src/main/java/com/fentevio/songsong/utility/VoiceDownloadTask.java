/*
 * Downloads a voice file from a URL into the voice directory on a background thread, skipping the
 * write when the file already exists. On a failed write the partial file is deleted. If the file
 * exists afterwards, its full path is sent to the caller's Handler in a Message tagged with the
 * caller's what code.
 */
package com.fentevio.songsong.utility;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * params[0] is the file name, appended to CommonConstants.SONGSONG_VOICE; the Long result is null
 * on both return paths.
 */
public class VoiceDownloadTask extends AsyncTask<String, Integer, Long> {
    public static final String RESPONSE = "response";
    private Handler mHandler = null;
    private String mUrl = null;
    private int mWhat = 0;

    /**
     * handler must be non-null, since it is used unchecked after a successful download; what lets
     * one Handler tell several downloads apart.
     */
    public VoiceDownloadTask(Handler handler, String url, int what) {
        mHandler = handler;
        mUrl = url;
        mWhat = what;
    }

    @Override
    protected Long doInBackground(String... params) {
        FileOutputStream fos = null;
        HttpURLConnection urlConn = null;
        InputStream is = null;
        File partial = null;
        try {
            URL url = new URL(mUrl);
            urlConn = (HttpURLConnection)url.openConnection();
            is = urlConn.getInputStream();

            // The name is appended directly, so for "a.amr" the path is SONGSONG_VOICE followed by
            // "a.amr" with no separator added.
            File file = new File(CommonConstants.SONGSONG_VOICE + params[0]);
            // 文件已存在时不再重复下载
            if (!file.exists()) {
                file.createNewFile();
                // partial marks the file as incomplete and is cleared only after the loop and
                // flush finish, so any IOException while copying leaves it set.
                partial = file;
                fos = new FileOutputStream(file);
                // Copies in 1024-byte chunks; read returns -1 at end of stream and c otherwise
                // counts the bytes to write.
                byte[] buffer = new byte[1024];
                int c = 0;
                while ((c = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, c);
                }
                fos.flush();
                partial = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the delete below, so the file is no longer open when it
            // is removed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (partial != null) {
                partial.delete();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        // The path is sent only when the file is there: downloaded, or already present. A failed
        // download left no file (the partial one is deleted above), so nothing is sent.
        String response = CommonConstants.SONGSONG_VOICE + params[0];//文件名
        if (!new File(response).exists()) {
            return null;
        }
        // The Message is sent from the background thread; the Handler delivers it on its own
        // thread, where the path is read under the RESPONSE key.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(RESPONSE, response);
        msg.setData(bundle);
        msg.what = mWhat;
        mHandler.sendMessage(msg);
        return null;
    }

}
