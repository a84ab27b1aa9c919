// Stand-in for the NetEase IM SDK's QueryDirectionEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
