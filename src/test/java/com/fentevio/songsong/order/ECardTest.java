/*
 * Builds an e-card while checking out gift 502, with text, a gallery picture, a three-second voice
 * clip and a two-second video. It then checks the form's subtotal, the order, and the ss-preview
 * request sent to the test server. Recorder replaces Robolectric's MediaRecorder, so stopping a
 * recording writes a file whose length follows the main looper's clock. setUp gives the device a
 * back camera with a 480p profile, and the test advances that clock with idleFor to set each
 * recording's length.
 */
package com.fentevio.songsong.order;

import static com.fentevio.songsong.AppRun.back;
import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.order.Checkout.buy;
import static com.fentevio.songsong.order.Checkout.lastOrder;
import static com.fentevio.songsong.order.Checkout.receiver;
import static com.fentevio.songsong.order.Checkout.subtotal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.mutilmedia.VoidRecorderActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

/** An e-card with text, a picture, a voice clip and a video, made at checkout. */
@Config(shadows = ECardTest.Recorder.class)
public class ECardTest extends ServerTest {
    /**
     * The device's microphone and camera behind Robolectric's MediaRecorder: what was recorded
     * between start and stop (on the main looper's clock) is in the output file once stopped, an
     * AMR clip of 20 ms frames or an MP4 video.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Uptime at start, on the same clock idleFor moves, so stop can measure how long the
         * recording ran.
         */
        private long startedAt;

        @Override
        @Implementation
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // One frame per 20 ms recorded: three seconds give 150 frames, two seconds give 100.
            long frames = (SystemClock.uptimeMillis() - startedAt) / 20;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                // The AMR magic, then for each frame a one-byte header and 12 zero bytes; 150
                // frames make 6 + 150 × 13 = 1956 bytes.
                bytes.writeBytes("#!AMR\n".getBytes());
                for (long i = 0; i < frames; i++) {
                    bytes.write(0x04); // frame type 0 (4.75 kbit/s): 12 bytes follow
                    bytes.writeBytes(new byte[12]);
                }
            } else {
                // Any other output format is written as an MP4: an ftyp box header with brand
                // isom, then 64 zero bytes per frame, which is 6400 bytes for two seconds.
                bytes.writeBytes(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
                bytes.writeBytes(new byte[(int) frames * 64]);
            }
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                bytes.writeTo(out);
            } catch (IOException e) {
                // stop cannot declare a checked exception, so a write failure is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // the device has a back camera that records 480p
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 faces back, and its registered 480p CamcorderProfile uses MPEG-4 with H.264
        // video and AAC audio.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    }

    @Test
    public void aCardWithTextPictureVoiceAndVideoComesBackToCheckoutAndGoesWithTheOrder() throws Exception {
        HomeActivity home = AppRun.home(1001);
        Activity form = buy(home, server, 502, "orderGenerate");
        click(form, R.id.ele_card_linear);
        Activity maker = AppRun.next(form);
        type(maker, R.id.made_text_view, "情人节快乐");

        // a picture from the gallery
        click(maker, R.id.made_gallery_view);
        Intent gallery = shadowOf(maker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the ACTION_PICK with the PNG file's URI, as the gallery would; the picture row
        // then becomes visible.
        shadowOf(maker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.pic_linear).getVisibility());

        // a voice clip: the speak button held for three seconds
        click(maker, R.id.made_voice_view);
        Activity voice = AppRun.next(maker);
        View speak = voice.findViewById(R.id.mutil_inpit_btn_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        // Holding the button for three seconds of looper time gives a 150-frame AMR clip, which
        // the maker labels 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(speak, MotionEvent.ACTION_UP);
        // title_rightBtn keeps the clip before returning to the maker.
        click(voice, R.id.title_rightBtn);
        back(voice, maker);
        assertEquals("语音 3\"", text(maker, R.id.media_txt));

        // a video of two seconds, which takes the clip's place
        click(maker, R.id.made_video_view);
        Activity video = AppRun.next(maker);
        // Waits until no thread whose class is VoidRecorderActivity or nested in it is still
        // alive, so that screen's background work has ended before recording starts.
        Await.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(VoidRecorderActivity.class.getName())));
        click(video, R.id.recordbutton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(video, R.id.stopbutton);
        back(video, maker);
        // The video replaces the voice clip, and its label starts with the generated file name
        // songsong_video_.
        assertTrue(text(maker, R.id.media_txt).startsWith("视频 songsong_video_"));

        click(maker, R.id.made_ok_view);
        back(maker, form);
        // The card raises the chocolate's 88.00 to 106.00, and its preview appears on the form.
        assertEquals("¥106.00", subtotal(form));
        assertEquals(View.VISIBLE, form.findViewById(R.id.preview_img).getVisibility());

        receiver(form, "小宋", "13800000001", "科技园南区8栋1201");
        click(form, R.id.order_submit_button);
        Activity confirm = AppRun.next(form);
        assertEquals("¥106.00", text(confirm, R.id.order_total_price_p_icon_textview));
        JSONObject order = lastOrder(server);
        // Type 1 and a price of 106.0 show the card is part of the order, which links to it by
        // customId.
        assertEquals("1 106.0", order.getInt("type") + " " + order.getDouble("price"));
        assertTrue(order.getLong("customId") > 0);
        JSONObject made = server.calls("ss-preview").get(0).body();
        assertEquals("情人节快乐", made.getString("content"));
        assertTrue(made.getString("imgData").length() > 0 && made.getString("videoData").length() > 0);
        // Only the video is sent; the replaced voice clip is not.
        assertTrue(!made.has("voiceData"));
    }

    /**
     * Sends one touch at (10, 10) with its down time equal to its event time, then runs whatever
     * it posted on the main looper.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo in the gallery. */
    private static File picture() throws IOException {
        // A 64 × 48 PNG filled with one colour, kept in the app's cache directory so it can be
        // handed over as a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0xE91E63);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }
}
