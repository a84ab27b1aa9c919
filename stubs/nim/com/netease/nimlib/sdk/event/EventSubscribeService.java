// Stand-in for the NetEase IM SDK's EventSubscribeService: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public interface EventSubscribeService {
    InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request);

    InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request);
}
