// Stand-in for lewis_v audiohandle's RecoderBuilder (audio device library, not served): builds
// the recording settings (lengths in ms).
package com.lewis_v.audiohandle.recoder;

public abstract class RecoderBuilder {
    protected final AudioRecoderData mData = new AudioRecoderData();

    public RecoderBuilder setMAX_LENGTH(int maxLength) {
        mData.mMaxLength = maxLength;
        return this;
    }

    public RecoderBuilder setMIN_LENGTH(int minLength) {
        mData.mMinLength = minLength;
        return this;
    }

    public RecoderBuilder setSAMPLEING_RATE(int samplingRate) {
        mData.mSamplingRate = samplingRate;
        return this;
    }

    public RecoderBuilder setSaveFolderPath(String path) {
        mData.mSaveFolderPath = path;
        return this;
    }

    public AudioRecoderData create() {
        return mData;
    }
}
