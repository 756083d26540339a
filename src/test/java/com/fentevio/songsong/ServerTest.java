package com.fentevio.songsong;

import com.fentevio.songsong.connect.ErrorDilaog;
import com.fentevio.songsong.entity.ApplicationData;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * Base of the tests that run against the API server replacement: each test gets a fresh server
 * (TestServer.start()) and the app's static state as a new process has it; the server stops after.
 * A subclass's own @Before runs after this one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        ApplicationData.mSsMemberInfo = null;
        ErrorDilaog.setIsShowDilaog(false);
        UMSocialService.clearSharedItems();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
