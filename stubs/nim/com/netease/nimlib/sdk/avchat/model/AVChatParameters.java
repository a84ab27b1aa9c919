// Stand-in for the NIM AV chat SDK's AVChatParameters: typed keys and a set of values.
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY = new Key<>("audio_high_quality");
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>("session_multi_mode_user_role");
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<>("audio_call_proximity");
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("audio_report_speaker");

    private final Map<Key<?>, Object> mValues = new HashMap<>();

    public void setInteger(Key<Integer> key, int value) {
        mValues.put(key, value);
    }

    public void setBoolean(Key<Boolean> key, boolean value) {
        mValues.put(key, value);
    }

    public Map<Key<?>, Object> getValues() {
        return mValues;
    }

    public static final class Key<T> {
        private final String mName;

        Key(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
