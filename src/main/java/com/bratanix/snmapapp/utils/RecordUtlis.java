/*
 * Process-wide singleton that records microphone audio to AAC .m4a files and plays one local or
 * remote source at a time. Starting a recording first stops any earlier one, and a failed start or
 * failed stop deletes the file so getRecordFile returns null. Playback uses a token: play stops
 * the current player and notes the token, prepares outside the lock, and starts only if no
 * stopPlay ran meanwhile.
 */
package com.bratanix.snmapapp.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.bratanix.snmapapp.common.SnMapConstant;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音与播放（单例）：录音保存为用户音频目录下的 .m4a 文件
 */
public class RecordUtlis {

    private static RecordUtlis sRecordUtlis;

    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;
    //最近一次录音的文件
    private File mRecordFile;
    //每次停止播放时递增，用于丢弃准备期间已被停止的播放
    private int mPlayToken;

    private RecordUtlis() {
    }

    /**
     * synchronized, so concurrent first calls create one instance.
     */
    public static synchronized RecordUtlis getRecordUtlis() {
        if (sRecordUtlis == null) {
            sRecordUtlis = new RecordUtlis();
        }
        return sRecordUtlis;
    }

    /**
     * 开始录音，每次录到一个新文件
     */
    public void startRecord() {
        stopRecord();
        String audioDir = SnMapConstant.SavePath.getUserDataAudioDir();
        FileUtil.createDir(audioDir);
        mRecordFile = new File(audioDir, UUID.randomUUID().toString() + ".m4a");
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The recorder is released and the half-made file removed, leaving no recording state
            // behind.
            mMediaRecorder.release();
            mMediaRecorder = null;
            mRecordFile.delete();
            mRecordFile = null;
        }
    }

    /**
     * 停止录音；未在录音时不做处理。录音过短（未录到数据）时stop会失败，此时删掉该文件
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (mRecordFile != null) {
                mRecordFile.delete();
                mRecordFile = null;
            }
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public File getRecordFile() {
        return mRecordFile;
    }

    public boolean isPlayRecord() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public synchronized void stopPlay() {
        // Incremented even when nothing is playing, so a play still preparing sees a changed token
        // and discards its player.
        mPlayToken++;
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public void playLocalAudioRecord(String localPath) {
        play(localPath);
    }

    /**
     * 在线播放（prepare会等待网络，需在子线程调用）
     */
    public void playOnlineAudioRecord(String url) {
        play(url);
    }

    private void play(String path) {
        int token;
        synchronized (this) {
            // stopPlay also locks this. The lock is reentrant, so the nested call does not block.
            stopPlay();
            token = mPlayToken;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks, and for a URL it waits on the network. It runs outside the lock so
            // stopPlay is not held up meanwhile.
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }
        // On completion the player is stopped and released through stopPlay, which also bumps the
        // token.
        mediaPlayer.setOnCompletionListener(mp -> stopPlay());
        synchronized (this) {
            // A changed token means stopPlay ran during prepare, so this player is released
            // instead of started.
            if (token != mPlayToken) {
                mediaPlayer.release();
                return;
            }
            mMediaPlayer = mediaPlayer;
            mediaPlayer.start();
        }
    }

    /**
     * 页面销毁时释放录音和播放资源
     */
    public void releaseResource() {
        stopRecord();
        stopPlay();
    }
}
