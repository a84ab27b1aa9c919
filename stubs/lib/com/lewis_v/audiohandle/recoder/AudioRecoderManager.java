// Stand-in for lewis_v audiohandle's AudioRecoderManager (audio device library, not served): records
// through MediaRecorder; a take under the minimum length is cancelled, one at the maximum stops.
package com.lewis_v.audiohandle.recoder;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public class AudioRecoderManager {
    private static AudioRecoderManager sInstance;
    private AudioRecoderData mData = new DefaultRecoderBuilder().create();
    private AudioRecoderListener mListener;
    private MediaRecorder mRecorder;
    private long mStartTime;

    public static synchronized AudioRecoderManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecoderManager();
        }
        return sInstance;
    }

    public AudioRecoderManager setAudioRecoderData(AudioRecoderData data) {
        mData = data;
        return this;
    }

    public AudioRecoderManager setAudioRecoderListener(AudioRecoderListener listener) {
        mListener = listener;
        return this;
    }

    public void start(final Context context) {
        if (mRecorder != null) {
            return;
        }
        String folder = mData.mSaveFolderPath != null ? mData.mSaveFolderPath : context.getCacheDir() + "/record/";
        new File(folder).mkdirs();
        mData.mFilePath = new File(folder, System.currentTimeMillis() + ".aac").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mData.mFilePath);
            mRecorder.setMaxDuration(mData.mMaxLength);
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stop(context);
                    }
                }
            });
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            if (mListener != null) {
                mListener.onStart();
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    public void stop(Context context) {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        mRecorder.release();
        mRecorder = null;
        mData.mEndTime = System.currentTimeMillis();
        if (mData.mEndTime - mStartTime < mData.mMinLength) {
            new File(mData.mFilePath).delete();
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (mListener != null) {
            mListener.onStop(mData);
        }
    }

    private void fail(Exception e) {
        mRecorder.release();
        mRecorder = null;
        new File(mData.mFilePath).delete();
        if (mListener != null) {
            mListener.onFail(e, e.getMessage());
        }
    }
}
