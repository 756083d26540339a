// API server replacement (a stand-in for the app's real server): app updates.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * member-checkForUpdate {versionNumber}: compares the installed version code with the seed's
 * "appVersion" and answers "SsAppVersion" (entity VersionInfo). HomeActivity shows the update
 * dialog when isLatest != 0, so isLatest is 1 when a newer version exists; isForce is 1 when the
 * installed version is below "forceBelow". url points at GET /download/&lt;apkName&gt; here, which
 * serves an apk generated from the seed (a zip of about "apkSize" bytes).
 */
public final class UpdateArea implements Area {

    public static final String DOWNLOAD = "/download/";

    @Override
    public void register(ApiServer server) {
        server.on("member-checkForUpdate", this::checkForUpdate);
        server.file(DOWNLOAD, "application/vnd.android.package-archive", this::apk);
    }

    private Reply checkForUpdate(Call call) throws Exception {
        long installed = call.number("versionNumber");
        JSONObject latest = call.store().section("appVersion");
        int versionCode = latest.getInt("versionCode");

        JSONObject info = new JSONObject();
        info.put("versionNumber", versionCode);
        info.put("versionName", latest.getString("versionName"));
        info.put("isLatest", installed < versionCode ? 1 : 0);
        info.put("isForce", installed < versionCode && installed < latest.optInt("forceBelow", 0) ? 1 : 0);
        info.put("content", latest.getString("content"));
        info.put("url", call.baseUrl() + DOWNLOAD + latest.getString("apkName"));
        return Reply.ok("SsAppVersion", info);
    }

    /** The apk named by the seed: a zip with a manifest naming the version and filler up to apkSize. */
    private byte[] apk(Call call) throws Exception {
        JSONObject latest = call.store().section("appVersion");
        if (!call.path().equals(DOWNLOAD + latest.getString("apkName"))) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nVersion-Code: " + latest.getInt("versionCode")
                    + "\r\nVersion-Name: " + latest.getString("versionName") + "\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/release_notes.txt"));
            zip.write(latest.getString("content").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // random filler does not compress, so the file is about apkSize bytes
            byte[] filler = new byte[Math.max(0, latest.optInt("apkSize", 0) - 512)];
            new Random(latest.getInt("versionCode")).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
