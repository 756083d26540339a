package com.fentevio.songsong;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentevio.songsong.service.ServiceAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Test helper for the web screens: Robolectric's WebView shows no page, so a run reads the URL a
 * screen loaded and calls the page's JavaScript bridge (the object registered as "songsong") the
 * way the page's script would: only its @JavascriptInterface methods, on a thread of their own.
 */
public final class WebPage {

    private WebPage() {
    }

    /** The screen's page view (R.id.songsong_webview). */
    public static WebView of(Activity screen) {
        return (WebView) screen.findViewById(R.id.songsong_webview);
    }

    public static WebView of(Fragment tab) {
        return (WebView) tab.getView().findViewById(R.id.songsong_webview);
    }

    /** The last URL the view loaded (a "javascript:" URL when the screen last called the page). */
    public static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The address of a page of the app's web server (ServiceAPI.WEB_API_PAGE + path). */
    public static String page(String path) {
        return ServiceAPI.WEB_API_PAGE + path;
    }

    /**
     * Calls the bridge method as the page's script does, on a bridge thread that is not the main
     * one (as a WebView does), then lets the main looper run.
     */
    public static void call(WebView view, String method, String... args) {
        Object bridge = shadowOf(view).getJavascriptInterface("songsong");
        assertNotNull("no songsong bridge", bridge);
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                Throwable[] failure = new Throwable[1];
                Thread bridgeThread = new Thread(() -> {
                    try {
                        candidate.invoke(bridge, (Object[]) args);
                    } catch (IllegalAccessException e) {
                        failure[0] = e;
                    } catch (InvocationTargetException e) {
                        failure[0] = e.getCause();
                    }
                });
                bridgeThread.start();
                try {
                    bridgeThread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                if (failure[0] != null) {
                    throw new AssertionError(failure[0]);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("the page cannot call " + method);
    }

    /**
     * The picker that from opened for a result (ChooseFriendActivity: R.id.contact_list,
     * MyAddressActivity: R.id.my_adress_listview): taps a row of its list and returns to from.
     */
    public static void pick(Activity from, int listId, int position) {
        Activity picker = AppRun.next(from);
        ListView list = (ListView) picker.findViewById(listId);
        Await.until(() -> list.getCount() > position);
        list.performItemClick(null, position, 0);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the dialog shown last. */
    public static void tapInDialog(int id) {
        View view = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
