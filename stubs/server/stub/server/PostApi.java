package stub.server;

import java.util.Map;

class PostApi {
    private final Store mStore;

    PostApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
    }
}
