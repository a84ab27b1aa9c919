package stub.server;

import java.util.Map;

class RoomApi {
    private final Store mStore;

    RoomApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
    }
}
