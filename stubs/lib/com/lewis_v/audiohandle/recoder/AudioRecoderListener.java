// Stand-in for lewis_v audiohandle's AudioRecoderListener (audio device library, not served).
package com.lewis_v.audiohandle.recoder;

public interface AudioRecoderListener {
    void onStart();

    void onStop(AudioRecoderData data);

    void onFail(Exception e, String errorContent);

    void onSoundSize(int size);

    void onCancel();
}
