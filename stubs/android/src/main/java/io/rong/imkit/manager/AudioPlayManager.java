// Stand-in for the IM UI kit's voice message player (one clip at a time).
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager sInstance = new AudioPlayManager();
    private MediaPlayer mPlayer;
    private Uri mPlayingUri;
    private IAudioPlayListener mListener;

    public static AudioPlayManager getInstance() {
        return sInstance;
    }

    public void setPlayListener(IAudioPlayListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayingUri != null;
    }

    public Uri getPlayingUri() {
        return mPlayingUri;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        stopPlay();
        mListener = listener;
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(context, uri);
            player.setOnCompletionListener(mp -> {
                Uri done = mPlayingUri;
                release();
                if (mListener != null) {
                    mListener.onComplete(done);
                }
            });
            player.prepare();
            player.start();
            mPlayer = player;
            mPlayingUri = uri;
            if (mListener != null) {
                mListener.onStart(uri);
            }
        } catch (Exception e) {
            release();
            if (mListener != null) {
                mListener.onStop(uri);
            }
        }
    }

    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        Uri stopped = mPlayingUri;
        try {
            mPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        release();
        if (mListener != null) {
            mListener.onStop(stopped);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mPlayingUri = null;
    }

    public boolean isInNormalMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() == AudioManager.MODE_NORMAL;
    }

    public boolean isInVOIPMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
