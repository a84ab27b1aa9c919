package stub.server;

import java.util.Map;

class WalletApi {
    private final Store mStore;

    WalletApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
    }
}
