/*
 * Keeps one shared list of observers and passes each message given to notifyAddMessage to all of
 * them in registration order. MsgHelper uses it to put messages in front of local listeners,
 * sometimes without sending them.
 */
package com.sysanex.xiaoshijie.chat.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class LocalMsgHelper {
    private static LocalMsgHelper instance;
    private List<LocalMessageObserver> observers = new ArrayList<>();

    public static LocalMsgHelper getInstance() {
        if (instance == null) {
            instance = new LocalMsgHelper();
        }
        return instance;
    }

    /**
     * Registering an observer twice makes it notified twice; one removal drops one occurrence.
     */
    public void registerObserver(LocalMessageObserver observer, boolean isRegist) {
        if (isRegist) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void notifyAddMessage(IMMessage imMessage) {
        for (LocalMessageObserver observer : observers) {
            observer.onNewMessage(imMessage);
        }
    }

    public interface LocalMessageObserver {
        void onNewMessage(IMMessage imMessage);
    }
}
