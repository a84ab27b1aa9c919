package stub.server;

/** Stand-in backend: a reply with a non-zero envelope code (codes as http/ErrorMap names them). */
public class ApiException extends RuntimeException {
    final int mCode;

    public ApiException(int code) {
        super("code " + code);
        mCode = code;
    }
}
