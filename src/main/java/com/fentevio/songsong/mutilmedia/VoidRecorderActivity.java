/*
 * Records video from the camera and microphone into a file named by the launching intent, with an
 * optional countdown that stops at a time limit. onCreate builds the 480P profile before opening
 * the preview, because the background camera-opening thread reads it when setting preview
 * parameters. Recording hands the unlocked camera to the MediaRecorder and starts a one-second
 * Handler timer. The stop button or an expired limit releases both and finishes with RESULT_OK.
 * The camera thread, startRecord and the timer scheduler all lock on the activity, so opening the
 * camera and starting a recording do not overlap.
 */
package com.fentevio.songsong.mutilmedia;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.utility.DisplayUtil;

import java.io.File;
import java.io.IOException;

public class VoidRecorderActivity extends Activity implements View.OnClickListener
{
    /**
     * Intent extra keys: directory and file name of the output video, and the recording limit in
     * seconds.
     */
    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String VIDEO_FILE_NAME = "video_file_name";
    public static final String DURATION_LIMIT = "duration_limit";

    private String videoFilePath;
    private String videoFileName;

    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    private Button recordbutton;
    private Button stopbutton;// 视频录制 开始、停止按钮

    CamcorderProfile profile;

    private TextView mTimerTextView;
    /**
     * Seconds left in the countdown; -1 means no limit. Because the field is static, the value is
     * shared by every instance of this activity.
     */
    private static int durationLimit = 0;

    private Camera camera;

    private TimerRunnable timerRunnable;

    private Handler mHandler = new Handler();

    private boolean useFront = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_void_recorder);
        switch_txt = (TextView) findViewById(R.id.switch_txt);
        switch_txt.setOnClickListener(this);

        videoFilePath = getIntent().getStringExtra(VIDEO_FILE_PATH);
        videoFileName = getIntent().getStringExtra(VIDEO_FILE_NAME);
        // A missing extra yields -1, which the timer treats as no limit.
        durationLimit = getIntent().getIntExtra(DURATION_LIMIT, -1);

        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);

        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setFixedSize(176, 144);
        surfaceView.getHolder().setKeepScreenOn(true);
        recordbutton = (Button) this.findViewById(R.id.recordbutton);
        recordbutton.setOnClickListener(this);
        stopbutton = (Button) this.findViewById(R.id.stopbutton);
        stopbutton.setOnClickListener(this);
        stopbutton.setVisibility(View.INVISIBLE);

        mTimerTextView = (TextView) findViewById(R.id.timer_textview);

        decideVideoSize();

        mediaRecorder = new MediaRecorder();// 通过它来把从摄像头里得到的视频画面和麦克风录制到音频记录下来

        restartPreview();
    }

    public void restartPreview()
    {
        // Any camera from an earlier open is released before the next one is opened, since
        // switching cameras reruns this thread.
        Thread openThread = new Thread()
        {
            @Override
            public void run()
            {
                synchronized (VoidRecorderActivity.this)
                {
                if (camera != null)
                {
                    camera.release();
                }

                if (useFront)
                {
                    camera = Camera.open(1);
                    initCameraParams();
                    // The hint only tags the output file with a rotation for playback, and it must
                    // be set before prepare in startRecord.
                    mediaRecorder.setOrientationHint(270);
                } else
                {
                    camera = Camera.open(0);
                    initCameraParams();
                    mediaRecorder.setOrientationHint(90);
                }

                try
                {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                camera.startPreview();
                }
            }
        };

        openThread.start();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.recordbutton:// 录制按钮
                // Hiding the switch prevents changing cameras once recording has begun.
                switch_txt.setVisibility(View.GONE);
                startRecord();
                break;
            case R.id.stopbutton:// 停止按钮
                stopVoid();
                break;
            case R.id.switch_txt:
                useFront = !useFront;
                restartPreview();
                break;
        }
    }

    TextView switch_txt;

    public synchronized void startRecord()
    {
        try
        {
            File videoFile = new File(videoFilePath, videoFileName);
            camera.unlock();// Camera已经在preview时调用过lock，lock与unlock必须成对出现，这里需要一个暂时不用的对象指向unlock。

            mediaRecorder.setCamera(camera);

            // Sources must be set before setProfile, which applies the output format, encoders,
            // frame size and bit rates from the profile.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setProfile(profile);

            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();

            timerRunnableRun();

        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        // The buttons switch only once recording has started, because a failure returns from the catch.
        recordbutton.setVisibility(View.INVISIBLE);
        stopbutton.setVisibility(View.VISIBLE);
        recordbutton.setEnabled(false);
        stopbutton.setEnabled(true);

    }

    private void stopVoid()
    {
        // Setting -1 means a tick that runs before onDestroy clears the handler neither
        // reschedules nor calls stopVoid again.
        durationLimit = -1;
        if (mediaRecorder != null)
        {
            try
            {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // such as right after start. It is caught so the recorder and camera are still
                // released.
                mediaRecorder.stop();
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        recordbutton.setVisibility(View.VISIBLE);
        stopbutton.setVisibility(View.INVISIBLE);
        recordbutton.setEnabled(true);
        stopbutton.setEnabled(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dropping queued ticks keeps TimerRunnable from touching views or calling stopVoid after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mediaRecorder != null)
        {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Schedules one tick; each tick reschedules itself while time remains, giving a one-second
     * countdown.
     */
    private synchronized void timerRunnableRun()
    {
        if (timerRunnable == null)
            timerRunnable = new TimerRunnable();
        mHandler.postDelayed(timerRunnable, 1000);
    }

    private class TimerRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // With a limit of 3, the ticks show 3, 2 and 1 seconds, one second apart, and the
            // fourth tick finds 0 and calls stopVoid. With no limit (-1), the first tick does
            // nothing and schedules no other.
            if (durationLimit > 0)
            {
                timerRunnableRun();
                mTimerTextView.setText(durationLimit + " " + getString(R.string.second));
            } else if (-1 != durationLimit)
            {
                stopVoid();
            }
            durationLimit--;
        }
    }

    /**
     * 初始化摄像头
     */
    public void initCameraParams()
    {
        float previewRate = DisplayUtil.getScreenRate(this);
        Camera.Parameters mParams = camera.getParameters();
        CamParaUtil.getInstance().getPropPreviewSize(mParams.getSupportedPreviewSizes(), previewRate, 600);
        // The preview size comes from the recording profile, which is why decideVideoSize must set
        // profile before this runs.
        mParams.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);// 预览大小
        camera.setDisplayOrientation(90);
        camera.setParameters(mParams);
    }

    public void decideVideoSize()
    {
        // The file format and audio codec are overridden to MPEG-4 and AAC; the video settings
        // stay as the device reports them for 480P.
        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;// 文件格式
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;

        Log.e("ttttt", profile.videoFrameWidth + "      " + profile.videoFrameHeight);
        // The surface keeps the recorded aspect ratio at full screen width. For example, if the
        // profile reports 720 by 480, ratio is 480/720 ≈ 0.6666667, and a 1080-pixel-wide screen
        // gives just under 1620, which is truncated to a height of 1619.
        float ratio = (float) profile.videoFrameHeight / (float) profile.videoFrameWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.height = (int) (DisplayUtil.getScreenMetrics(this).x / ratio);
        Log.e("ttttt", "" + DisplayUtil.getScreenMetrics(this).x + ratio);
        surfaceView.setLayoutParams(layoutParams);
    }
}
