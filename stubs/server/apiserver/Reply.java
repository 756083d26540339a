// API server replacement (a stand-in for the app's real server): the answer envelope.
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope the app reads (connect/ResponseData): {"isSuccess", "errCode", "errMsg", <data key>}.
 * isSuccess -1 is a refused call; the app then shows errMsg.
 */
public final class Reply {

    final JSONObject json;

    private Reply(int isSuccess, String errCode, String errMsg) {
        json = new JSONObject();
        try {
            json.put("isSuccess", isSuccess);
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A success with no data (for calls whose data key is null). */
    public static Reply ok() {
        return new Reply(1, "0", "");
    }

    /** A success carrying data under dataKey (a JSONObject, JSONArray, number, boolean or string). */
    public static Reply ok(String dataKey, Object data) throws JSONException {
        return ok().put(dataKey, data);
    }

    /** A refused call: isSuccess -1 with the message the app shows. */
    public static Reply refuse(String errCode, String errMsg) {
        return new Reply(-1, errCode, errMsg);
    }

    /** Adds one more top-level key. */
    public Reply put(String key, Object value) throws JSONException {
        json.put(key, value == null ? JSONObject.NULL : value); // "no data" stays a key with null
        return this;
    }

    public JSONObject json() {
        return json;
    }

    /** Thrown by an endpoint (or by Call's readers) to refuse the call. */
    public static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        public final String errCode;

        public Refused(String errCode, String errMsg) {
            super(errMsg);
            this.errCode = errCode;
        }
    }
}
