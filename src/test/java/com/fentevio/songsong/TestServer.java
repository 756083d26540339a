package com.fentevio.songsong;

import android.content.Context;

import com.fentevio.songsong.service.ServiceAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * Test helper: starts the API server replacement (stubs/server, a stand-in for the real server) and
 * points the app at it the way a developer would: the line server_uri=...; in
 * appdev_config_data.tmp in the app's own files folder, read by ServiceAPI.init(context).
 */
public final class TestServer {

    /** The file ServiceAPI.loadGlobalData reads. */
    public static final String CONFIG_FILE_NAME = "appdev_config_data.tmp";

    private TestServer() {
    }

    /** A started server with a fresh store from stubs/server/seed.json; the app's URLs now point at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer().start();
        pointAppAt(server);
        return server;
    }

    /** Writes the server_uri setting for this server and re-runs ServiceAPI.init(context). */
    public static void pointAppAt(ApiServer server) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        try (OutputStream out = new FileOutputStream(new File(dir, CONFIG_FILE_NAME))) {
            out.write(("server_uri=" + server.getBaseUrl() + ";\n").getBytes(StandardCharsets.UTF_8));
        }
        ServiceAPI.init(app);
    }
}
