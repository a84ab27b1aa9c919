// Stand-in for the NetEase IM SDK's ImageAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment implements MsgAttachment {
    private String mPath;
    private String mUrl;
    private String mDisplayName;
    private String mExtension;
    private long mSize;
    private int mWidth;
    private int mHeight;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        JSONObject o = JSONObject.parseObject(attach);
        mUrl = o.getString("url");
        mDisplayName = o.getString("name");
        mExtension = o.getString("ext");
        mSize = o.getLongValue("size");
        mWidth = o.getIntValue("w");
        mHeight = o.getIntValue("h");
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns the full image URL unchanged, unlike the SDK's ImageAttachment, which gives a
     * separate thumbnail URL.
     */
    public String getThumbUrl() {
        return mUrl;
    }

    public String getThumbPath() {
        return mPath;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("url", mUrl);
        o.put("name", mDisplayName);
        o.put("ext", mExtension);
        o.put("size", mSize);
        o.put("w", mWidth);
        o.put("h", mHeight);
        if (!send) {
            o.put("path", mPath);
        }
        return o.toJSONString();
    }
}
