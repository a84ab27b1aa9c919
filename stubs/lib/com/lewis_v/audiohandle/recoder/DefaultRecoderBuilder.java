// Stand-in for lewis_v audiohandle's DefaultRecoderBuilder (audio device library, not served).
package com.lewis_v.audiohandle.recoder;

public class DefaultRecoderBuilder extends RecoderBuilder {
    public DefaultRecoderBuilder() {
        mData.mMaxLength = 60 * 1000;
        mData.mMinLength = 1000;
        mData.mSamplingRate = 200;
    }
}
