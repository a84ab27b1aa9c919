// Stand-in for the NetEase IM SDK's SDKOptions: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
}
