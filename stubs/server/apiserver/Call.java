// API server replacement (a stand-in for the app's real server): one incoming request.
package apiserver;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request: the endpoint name (last path segment), the path, the query parameters and the JSON
 * body (an empty object when the app sent none). The readers refuse the call when a required key
 * is missing or malformed, as a server answering "bad parameter" would.
 */
public final class Call {

    /** errCode of a refusal caused by a missing or malformed parameter. */
    public static final String ERR_PARAM = "1001";

    private final ApiServer server;
    private final String name;
    private final String path;
    private final Map<String, String> query;
    private final JSONObject body;

    Call(ApiServer server, String name, String path, Map<String, String> query, JSONObject body) {
        this.server = server;
        this.name = name;
        this.path = path;
        this.query = Collections.unmodifiableMap(query);
        this.body = body;
    }

    public String name() {
        return name;
    }

    public String path() {
        return path;
    }

    public JSONObject body() {
        return body;
    }

    public String query(String key) {
        return query.get(key);
    }

    public ApiServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** "http://127.0.0.1:port", for URLs that point back at this server. */
    public String baseUrl() {
        return server.getBaseUrl();
    }

    /** A required, non-empty string (numbers are accepted and given as text). */
    public String text(String key) throws Reply.Refused {
        String value = optText(key, "");
        if (value.isEmpty()) {
            throw new Reply.Refused(ERR_PARAM, "缺少参数" + key);
        }
        return value;
    }

    public String optText(String key, String fallback) {
        Object value = body.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return fallback;
        }
        return value.toString().trim();
    }

    /** A required whole number, sent as a JSON number or as digits in a string. */
    public long number(String key) throws Reply.Refused {
        String value = text(key);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(value);
                if (d == Math.rint(d)) {
                    return (long) d;
                }
            } catch (NumberFormatException ignored) {
                // refused below
            }
            throw new Reply.Refused(ERR_PARAM, "参数格式错误" + key);
        }
    }

    public long optNumber(String key, long fallback) throws Reply.Refused {
        return optText(key, "").isEmpty() ? fallback : number(key);
    }

    @Override
    public String toString() {
        return name + " " + body;
    }
}
