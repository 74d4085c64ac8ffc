/*
 * Records microphone audio to an AMR narrow-band file, turns the recorder's peak amplitude into a
 * small integer level, and maps that level to a mipmap drawable id. One shared instance comes from
 * getInstance. Callers are expected to call prepareAudio to start recording, poll getVoiceLevel
 * while isPrepared is true, then call destoryAudio to stop and release. The isPrepared flag and
 * the single MediaRecorder field are the state these calls share.
 */
package com.mirotix.ynmessager.module.live.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.mirotix.ynmessager.R;

import java.io.File;
import java.io.IOException;

public class AudioLevelManager {
    /*
    录音类
    开始录音
    释放录音
    获取录音的音量
     */

    private static AudioLevelManager audioLevelManager;
    /**
     * Becomes true only after start succeeds, and false again on failure or release; getVoiceLevel
     * and destoryAudio check it before touching the recorder.
     */
    private boolean isPrepared = false;
    private String saveDir = Environment.getExternalStorageDirectory() + "/SMEsisDownloads/record";
    private MediaRecorder mMediaRecorder;

    private AudioLevelManager() {

    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public static AudioLevelManager getInstance() {
        if (audioLevelManager == null) {
            synchronized (AudioLevelManager.class) {
                if (audioLevelManager == null) {
                    audioLevelManager = new AudioLevelManager();
                }
            }
        }
        return audioLevelManager;
    }

    /**
     * 准备开始录音
     */
    public void prepareAudio() {
        try {
            // Cleared first so that a failed attempt leaves the manager unprepared.
            isPrepared = false;
            File file = new File(saveDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is constant, so every recording uses the same path inside saveDir.
            String fileName = generateFileName();
            File myRecAudioFile = new File(file, fileName);
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
        } catch (IOException e) {
            e.printStackTrace();
            // If prepare throws, the half-built recorder is released here and isPrepared stays
            // false.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * 结束录音，释放资源
     */
    public void destoryAudio() {
        // Runs only after a successful prepareAudio. If stop throws, the recorder is still released
        // and isPrepared is cleared.
        if (isPrepared()) {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setPreviewDisplay(null);
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    isPrepared = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (mMediaRecorder != null) {
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                    }
                    isPrepared = false;
                }
            }
        }
    }

    /**
     * 获取音量等级
     */
    public int getVoiceLevel(int maxLevel) {
        // The multiply comes before the division so integer division does not truncate to zero.
        // With maxLevel 7: amplitude 0 gives 0+1=1, 16384 gives 3+1=4, and 32767 gives 6+1=7, so
        // the result spans 1 to maxLevel. When unprepared, or if the read throws, it returns 1.
        if (isPrepared) {
            try {
                // 获取最大振幅 / 32768
                //getMaxAmplitude方法返回最大的振幅值，在0和32767之间，范围是（0）-（32767）
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        } else {
            return 1;
        }
    }

    private String generateFileName() {
        return "yn_amr";
    }

    public static int getVoiceLevelByDrawable(int voiceLevel, Context context) {
        int identifier;
        try {
            // Level 4 builds the name live_record_level4. An unknown name makes getIdentifier
            // return 0; only an exception falls back to level 1's id.
            identifier = context.getResources().getIdentifier("live_record_level" + voiceLevel, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            identifier = R.mipmap.live_record_level1;
        }
        return identifier;
    }
}
