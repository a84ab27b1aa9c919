// Stand-in for the NetEase IM SDK's EventSubscribeRequest: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.event.model;

import java.util.List;

public class EventSubscribeRequest {
    private int mEventType;
    private List<String> mPublishers;
    private long mExpiry;

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public List<String> getPublishers() {
        return mPublishers;
    }

    public void setPublishers(List<String> publishers) {
        mPublishers = publishers;
    }

    public long getExpiry() {
        return mExpiry;
    }

    public void setExpiry(long expiry) {
        mExpiry = expiry;
    }
}
