/*
 * Measures microphone loudness by recording AMR audio to a fixed file under external storage and
 * polling the recorder's peak amplitude. One lazily created instance owns the recorder.
 * prepareAudio replaces any earlier recorder and starts recording, getVoiceLevel scales the peak
 * while recording is active, and destoryAudio stops and frees it. getVoiceLevelByDrawable maps a
 * level to a mipmap resource.
 */
package com.mirotix.ynmessager.activity.live.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.mirotix.ynmessager.R;

import java.io.File;
import java.io.IOException;

/**
 * @desc 负责获取音频
 */
public class AudioLevelManager {

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * True only between a successful start() in prepareAudio and the next call to
     * destoryAudio; getVoiceLevel reads the recorder only while it is set.
     */
    private boolean isPrepared = false;

    /**
     * Null before the first prepareAudio, after prepare fails with an IOException, and after
     * destoryAudio.
     */
    private MediaRecorder mMediaRecorder;

    private String saveDir;

    private AudioLevelManager() {
        saveDir = Environment.getExternalStorageDirectory().toString() + "/SMEsisDownloads/record";
    }

    private static AudioLevelManager audioLevelManager = null;


    public static AudioLevelManager getInstance() {
        // The inner check under the class lock stops two threads that both saw null from each
        // building an instance.
        if (audioLevelManager == null) {
            synchronized (AudioLevelManager.class) {
                if (audioLevelManager == null) {
                    audioLevelManager = new AudioLevelManager();
                }
            }
        }
        return audioLevelManager;
    }

    public void prepareAudio() {
        try {
            isPrepared = false;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename = generateFileName();
            File file = new File(dir, filename);
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // An IOException from prepare skips start and goes to the catch, leaving isPrepared
            // false.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
        } catch (IOException e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }

    }

    public void destoryAudio() {

        // Does nothing unless a recording was started. If stop throws (it does when no audio was
        // captured yet), the recorder is still released.
        if (isPrepared() && mMediaRecorder != null) {
            try {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
                isPrepared = false;
            }
        }
    }

    /**
     * Every recording gets this one name, so all of them target the same path.
     */
    private String generateFileName() {
        return "yn_amr";
    }

    public int getVoiceLevel(int maxLevel) {

        // Maps the peak amplitude since the previous getMaxAmplitude call, 0 to 32767, onto
        // 1..maxLevel. With maxLevel 7, amplitude 16384 gives 7*16384/32768 + 1 = 4, and amplitude
        // 32767 gives 229369/32768 = 6, plus 1 = 7. Silence, not recording or a thrown exception
        // all give 1.
        if (isPrepared) {
            try {
                return maxLevel * mMediaRecorder.getMaxAmplitude()
                        / 32768 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * 获取相对应的声音大小drawable对象
     *
     * @param drawableLevel
     */
    public static int getVoiceLevelByDrawable(int drawableLevel, Context context) {
        try {
            // Builds the name live_record_level plus the level, so 3 gives live_record_level3. An
            // unknown name yields 0 from getIdentifier, and the level1 icon is returned only if
            // the lookup throws.
            return context.getResources().getIdentifier("live_record_level" + drawableLevel, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return R.mipmap.live_record_level1;
        }
    }
}
