/*
 * Wraps one shared MediaPlayer in a lazily created singleton that plays either a file-descriptor
 * range or a URL on the music stream. Both play methods reset the player and start asynchronous
 * preparation; playback begins only when onPrepared fires, and every MediaPlayer callback is
 * forwarded to a single listener. Synchronous failures while setting up a source reach that
 * listener through onError with MEDIA_ERROR_UNKNOWN and extra 0, the same path as player errors.
 */
package com.zendarel.openmusic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import java.io.FileDescriptor;

public class AudioPlayer implements OnCompletionListener, OnErrorListener, OnBufferingUpdateListener,
        OnPreparedListener {
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AudioPlayer mAudioPlayer = null;

    /**
     * No-op default, so callbacks never reach a null listener. setListener(null) puts it back, so
     * a screen that goes away can let go of the player.
     */
    private final IAudioPlayerListenr noListener = new IAudioPlayerListenr() {

        @Override
        public void onPrepared() {

        }

        @Override
        public void onError(int what, int error) {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    private IAudioPlayerListenr mListener = noListener;

    public void setListener(IAudioPlayerListenr mListenr) {
        this.mListener = mListenr != null ? mListenr : noListener;
    }

    public static interface IAudioPlayerListenr {
        void onPrepared();

        void onCompletion();

        void onError(int what, int error);

        void onBufferingUpdate(int percent);
    }

    public static AudioPlayer getInstance() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
        return mAudioPlayer;
    }

    private AudioPlayer() {

        // Registering this object for all four callbacks routes every player event through the
        // methods below to mListener.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    public void play(FileDescriptor fd, long offset, long length) {
        try {
            // A playing player is stopped before reset so the new source replaces it cleanly.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();

            mediaPlayer.setDataSource(fd, offset, length);
            mediaPlayer.prepareAsync();// 缓冲
        } catch (Exception e) {
            // Failures in setDataSource or prepareAsync reach the listener as an error.
            e.printStackTrace();
            mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void play(String httpUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(httpUrl);
            mediaPlayer.prepareAsync();// 缓冲
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    public void release() {

    }

    public void stop() {
        try {
            // stop on an idle or reset player throws IllegalStateException; any exception here is
            // only printed.
            mediaPlayer.stop();
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts before the listener hears onPrepared, so the listener sees a player that
        // is already running.
        mediaPlayer.start();
        mListener.onPrepared();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mListener.onBufferingUpdate(percent);
    }

    // 错误播放
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.d("mediaPlayer", what + ":" + extra);
        // Reset puts the player back to idle so the next play call can set a new source.
        mediaPlayer.reset();

        mListener.onError(what, extra);
        // Returning false makes MediaPlayer also call onCompletion, so the listener receives
        // onError followed by onCompletion.
        return false;
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        mListener.onCompletion();
    }

}
