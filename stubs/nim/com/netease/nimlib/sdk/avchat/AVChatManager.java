// Stand-in for the NIM AV chat SDK's AVChatManager: the audio device and RTC of the voice room.
// Nothing is captured or played: rooms are joined and left at once, and the flags set are kept.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AVChatManager {
    public static final int AUDIO_MIXING_STARTED = 3101;
    public static final int AUDIO_MIXING_FINISHED = 3102;

    private static AVChatManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> mObservers = new ArrayList<>();
    private final Map<AVChatParameters.Key<?>, Object> mParameters = new HashMap<>();
    private boolean mRtcEnabled;
    private String mRoomId;
    private int mChannelProfile;
    private int mAudioDevice;
    private boolean mMicrophoneMute;
    private boolean mAllRemoteAudioMuted;
    private float mMixingPlaybackVolume = 1f;
    private float mMixingSendVolume = 1f;
    private String mMixingPath;
    private boolean mMixingPaused;
    private String mRecordingAccount;

    public static synchronized AVChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new AVChatManager();
        }
        return sInstance;
    }

    private AVChatManager() {
        mParameters.put(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
    }

    public void enableRtc() {
        mRtcEnabled = true;
    }

    public void disableRtc() {
        mRtcEnabled = false;
        mRoomId = null;
        mMixingPath = null;
    }

    public boolean isRtcEnabled() {
        return mRtcEnabled;
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        mParameters.put(key, value);
    }

    public void setParameters(AVChatParameters parameters) {
        mParameters.putAll(parameters.getValues());
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        return (T) mParameters.get(key);
    }

    public void setChannelProfile(int profile) {
        mChannelProfile = profile;
    }


    public void selectAudioDevice(int device) {
        mAudioDevice = device;
    }


    public void joinRoom2(String roomId, AVChatType type, AVChatCallback<AVChatData> callback) {
        Timber.d("avchat: join %s %s", roomId, type);
        mRoomId = roomId;
        mHandler.post(() -> callback.onSuccess(new AVChatData()));
    }

    public void createRoom(String roomId, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        Timber.d("avchat: create %s", roomId);
        mHandler.post(() -> callback.onSuccess(new AVChatChannelInfo()));
    }

    public void leaveRoom2(String roomId, AVChatCallback<Void> callback) {
        Timber.d("avchat: leave %s", roomId);
        if (roomId != null && roomId.equals(mRoomId)) {
            mRoomId = null;
            // A mixed track belongs to the room's audio session and ends with it.
            mMixingPath = null;
            mMixingPaused = false;
        }
        mHandler.post(() -> callback.onSuccess(null));
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
    }

    public boolean isAllRemoteAudioMuted() {
        return mAllRemoteAudioMuted;
    }

    public void setMicrophoneMute(boolean mute) {
        mMicrophoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return mMicrophoneMute;
    }

    public boolean setAudioMixingPlaybackVolume(float volume) {
        mMixingPlaybackVolume = volume;
        return true;
    }

    public float getAudioMixingPlaybackVolume() {
        return mMixingPlaybackVolume;
    }

    public boolean setAudioMixingSendVolume(float volume) {
        mMixingSendVolume = volume;
        return true;
    }


    public boolean startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume) {
        mMixingPath = path;
        mMixingPaused = false;
        mMixingPlaybackVolume = volume;
        mMixingSendVolume = volume;
        notifyMixingEvent(AUDIO_MIXING_STARTED);
        return true;
    }

    public boolean pauseAudioMixing() {
        mMixingPaused = true;
        return mMixingPath != null;
    }

    public boolean resumeAudioMixing() {
        mMixingPaused = false;
        return mMixingPath != null;
    }

    /** Stopping a mixed track ends it: the observers get the finished event (3102). */
    public boolean stopAudioMixing() {
        boolean mixing = mMixingPath != null;
        mMixingPath = null;
        mMixingPaused = false;
        if (mixing) {
            notifyMixingEvent(AUDIO_MIXING_FINISHED);
        }
        return mixing;
    }

    public String getAudioMixingPath() {
        return mMixingPath;
    }

    public boolean isAudioMixingPaused() {
        return mMixingPaused;
    }

    public boolean startAVRecording(String account) {
        mRecordingAccount = account;
        return true;
    }

    public boolean stopAVRecording(String account) {
        mRecordingAccount = null;
        return true;
    }


    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        } else {
            mObservers.remove(observer);
        }
    }

    private void notifyMixingEvent(int event) {
        mHandler.post(() -> {
            for (AVChatStateObserver observer : new ArrayList<>(mObservers)) {
                observer.onAudioMixingEvent(event);
            }
        });
    }
}
