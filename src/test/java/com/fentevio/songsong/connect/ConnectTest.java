/*
 * Exercises the connect layer both through SongSongService and directly. A service call delivers
 * either its parsed result or an SAError to an Await.Result handler, which also records the thread
 * it ran on. HttpRequestExecutor turns a status other than 200 into an SAException carrying an
 * ErrorCode. ResponseData parses a response envelope and reads its content under the key passed to
 * loadFromString.
 */
package com.fentevio.songsong.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fentevio.songsong.Await;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.entity.VersionInfo;
import com.fentevio.songsong.service.SongSongService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The connect layer as SongSongService joins it: SaAsyncTask, HttpRequestExecutor, ResponseData. */
public class ConnectTest extends ServerTest {
    @Test
    public void aServiceCallReachesItsHandlerOnTheUiThread() {
        Await.Result<VersionInfo> handler = new Await.Result<>();
        SongSongService.getInstance().checkForUpdate(15, handler);
        handler.await();
        assertNull(handler.error);
        assertEquals(1, handler.result.getIsLatest());
        // The update URL is built from the server's base address, so it points at the running test
        // server.
        assertTrue(handler.result.getUrl().startsWith(server.getBaseUrl()));
        // The handler must run on the main looper's thread even though the request itself does
        // not.
        assertSame(Looper.getMainLooper().getThread(), handler.thread);
    }

    @Test
    public void aRefusedCallReachesHandlerErrorWithTheServersMessage() {
        Await.Result<Void> handler = new Await.Result<>();
        // The server refuses a five-digit mobile, and its message is carried into the handler's
        // error.
        SongSongService.getInstance().getMcode("12345", "1", handler);
        handler.await();
        assertEquals("请输入正确的手机号码", handler.error.getServiceMsg());
    }

    @Test
    public void aStatusOtherThan200IsAnHttpError() throws Exception {
        try {
            // An unknown call path gets a 404 from the server, which the executor maps to
            // ERROR_HTTP_NOTFOUND.
            new HttpRequestExecutor(server.getBaseUrl() + "/secondSsApi/member-noSuchCall")
                    .executeRequest(new JSONObject(), new BaseHttpResponseHandler<Object>() {
                        @Override
                        public Object getResult(Object data) {
                            return data;
                        }
                    }, null);
            // This line is reached only if executeRequest returned without throwing.
            throw new AssertionError("no error");
        } catch (SAException e) {
            assertEquals(ErrorCode.ERROR_HTTP_NOTFOUND, e.getErrcode());
        }
    }

    @Test
    public void aServerThatIsDownGivesAnErrorAndNoResult() {
        // With the server stopped the connection fails, so the handler receives an error and no
        // result.
        server.stop();
        Await.Result<VersionInfo> handler = new Await.Result<>();
        SongSongService.getInstance().checkForUpdate(15, handler);
        handler.await();
        assertNotNull(handler.error);
        assertNull(handler.result);
    }

    @Test
    public void responseDataReadsEachKindOfData() throws Exception {
        // The content's type follows the JSON type under "d": object, array, number or boolean. A
        // JSON null and a missing key both give null.
        assertTrue(content("{\"isSuccess\":1,\"d\":{\"a\":1}}") instanceof JSONObject);
        assertTrue(content("{\"isSuccess\":1,\"d\":[1,2]}") instanceof JSONArray);
        assertEquals(7, content("{\"isSuccess\":1,\"d\":7}"));
        assertEquals(Boolean.TRUE, content("{\"isSuccess\":1,\"d\":true}"));
        assertNull(content("{\"isSuccess\":1,\"d\":null}"));
        assertNull(content("{\"isSuccess\":1}"));
        ResponseData refused = new ResponseData();
        // An envelope with no isSuccess reads as -1, and its errMsg becomes the service message of
        // the server error.
        refused.loadFromString("{\"errMsg\":\"no\"}", "d");
        assertEquals(-1, refused.getIsSuccess());
        assertEquals("no", SAError.getServerInfoError(refused).getServiceMsg());
    }

    private static Object content(String json) {
        ResponseData data = new ResponseData();
        data.loadFromString(json, "d");
        return data.getContent();
    }
}
