// Stand-in for the NetEase IM SDK's observer registry: observers of one kind, told on the main thread.
package stub.nim;

import com.netease.nimlib.sdk.Observer;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImObservers<T> {
    private final CopyOnWriteArrayList<Observer<T>> mList = new CopyOnWriteArrayList<>();

    public void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            mList.addIfAbsent(observer);
        } else {
            mList.remove(observer);
        }
    }

    /** Must run on the main thread. */
    public void notify(T event) {
        for (Observer<T> o : mList) {
            o.onEvent(event);
        }
    }

    void clear() {
        mList.clear();
    }
}
