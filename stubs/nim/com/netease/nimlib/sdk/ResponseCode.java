// Stand-in for the NetEase IM SDK's ResponseCode: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EXCEPTION = 1000;
    int RES_EUNKNOWN = 500;
    int RES_ENOTLOGIN = 1001;
}
