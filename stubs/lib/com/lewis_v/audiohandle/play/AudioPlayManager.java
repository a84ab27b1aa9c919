// Stand-in for lewis_v audiohandle's AudioPlayManager (audio device library, not served): plays a
// file or URL through android.media.MediaPlayer, one at a time.
package com.lewis_v.audiohandle.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayManager {
    private static AudioPlayManager sInstance;
    private Context mContext;
    private MediaPlayer mPlayer;
    private AudioPlayListener mListener;

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setPlayListener(AudioPlayListener listener) {
        mListener = listener;
    }

    public void play(final String path, Context context, AudioPlayMode mode) {
        release();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(mode == AudioPlayMode.MEGAPHONE);
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (mListener != null) {
                        mListener.onPlay(path);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    if (mListener != null) {
                        mListener.onFail(new Exception("play error " + what + "/" + extra), path);
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (mListener != null) {
                mListener.onFail(e, path);
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            release();
            if (mListener != null) {
                mListener.onStop();
            }
        }
    }

    public void clearCache(Context context) {
        release();
    }

    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
