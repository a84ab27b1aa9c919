package stub.server;

import java.util.HashMap;
import java.util.Map;

/** Stand-in backend: one request, with its query, form or multipart params. */
public class Req {
    final Store mStore;
    final String mMethod;
    final String mPath;
    final Map<String, String> mParams = new HashMap<>();
    byte[] mFile;
    String mFileName;
    String mFileType;

    Req(Store store, String method, String path) {
        mStore = store;
        mMethod = method;
        mPath = path;
    }

    /** The param, or null when absent. */
    String p(String key) {
        return mParams.get(key);
    }

    /** The param; 10001 when absent or empty. */
    String need(String key) {
        String v = mParams.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiException(10001);
        }
        return v;
    }

    /** The param if present, not empty and not the text "null". */
    String opt(String key) {
        String v = mParams.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    int i(String key, int def) {
        String v = mParams.get(key);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(10001);
        }
    }

    int page() {
        return Math.max(1, i("page", 1));
    }

    /** The page size, sent as page_size or pageSize. */
    int size() {
        return Math.max(1, i("page_size", i("pageSize", 20)));
    }

    /** The user of the token; 18001 when it is missing or unknown. */
    Store.User user() {
        String accid = mStore.mTokens.get(mParams.get("token"));
        if (accid == null) {
            throw new ApiException(18001);
        }
        return mStore.mUsers.get(accid);
    }
}
