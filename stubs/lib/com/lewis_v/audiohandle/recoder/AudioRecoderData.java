// Stand-in for lewis_v audiohandle's AudioRecoderData (audio device library, not served): the
// recording settings and the last take's file and end time.
package com.lewis_v.audiohandle.recoder;

public class AudioRecoderData {
    int mMaxLength;
    int mMinLength;
    int mSamplingRate;
    String mSaveFolderPath;
    String mFilePath;
    long mEndTime;

    public String getFilePath() {
        return mFilePath;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
