// API server replacement (a stand-in for the app's real server): the server's state.
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the server knows, in memory: the seed (stubs/server/seed.json, one section per area,
 * editable by a test before the call it affects), per-area tables and the SMS messages "sent" to
 * phones. A fresh Store starts again from the seed.
 */
public final class Store {

    /** Where the seed is looked for when the system property apiserver.seed is not set. */
    public static final String SEED_PATH = "stubs/server/seed.json";

    private final JSONObject seed;
    private final Map<String, Object> tables = new HashMap<>();
    private final List<Sms> sms = new ArrayList<>();
    /** The code that still counts per mobile + type (a newer code replaces the older one). */
    private final Map<String, String> liveCodes = new HashMap<>();

    public Store(JSONObject seed) {
        this.seed = seed;
    }

    /** A store loaded from the seed file. */
    public static Store load() throws IOException {
        return load(seedFile());
    }

    public static Store load(File seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        try {
            return new Store(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedFile + ": " + e.getMessage(), e);
        }
    }

    /** -Dapiserver.seed=..., else stubs/server/seed.json under the working directory or a parent. */
    public static File seedFile() throws IOException {
        String property = System.getProperty("apiserver.seed");
        if (property != null) {
            return new File(property);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, SEED_PATH);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        throw new IOException(SEED_PATH + " not found from " + System.getProperty("user.dir"));
    }

    /** The whole seed. Changes to it show in the answers computed after them. */
    public JSONObject seed() {
        return seed;
    }

    /** One seed section (e.g. "appVersion"); refuses the call when the seed lacks it. */
    public JSONObject section(String name) throws Reply.Refused {
        JSONObject section = seed.optJSONObject(name);
        if (section == null) {
            throw new Reply.Refused("9999", "服务器未配置" + name);
        }
        return section;
    }

    /** An area's own state under a name, created on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T table(String name, Supplier<T> create) {
        return (T) tables.computeIfAbsent(name, key -> create.get());
    }

    // ---- SMS: what a phone would show ----

    /** One message "sent" to a phone. */
    public static final class Sms {
        public final String mobile;
        public final String type;
        public final String code;
        public final String text;
        public final long time;

        Sms(String mobile, String type, String code, String text) {
            this.mobile = mobile;
            this.type = type;
            this.code = code;
            this.text = text;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return mobile + ": " + text;
        }
    }

    /** Records a code sent to mobile for a purpose (type); it replaces the code sent before for both. */
    public synchronized Sms sendSmsCode(String mobile, String type, String code, String text) {
        Sms message = new Sms(mobile, type, code, text);
        sms.add(message);
        liveCodes.put(mobile + "\n" + type, code);
        return message;
    }

    /** The messages sent to mobile, oldest first. */
    public synchronized List<Sms> smsInbox(String mobile) {
        List<Sms> inbox = new ArrayList<>();
        for (Sms message : sms) {
            if (message.mobile.equals(mobile)) {
                inbox.add(message);
            }
        }
        return inbox;
    }

    /** The code in the newest message to mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        List<Sms> inbox = smsInbox(mobile);
        return inbox.isEmpty() ? null : inbox.get(inbox.size() - 1).code;
    }

    /**
     * Checks a code typed by the user against the live code for mobile and type (null type: any
     * type) and uses it up when it matches.
     */
    public synchronized boolean useSmsCode(String mobile, String type, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> entry : liveCodes.entrySet()) {
            String[] key = entry.getKey().split("\n", 2);
            if (key[0].equals(mobile) && (type == null || key[1].equals(type)) && entry.getValue().equals(code)) {
                liveCodes.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }
}
