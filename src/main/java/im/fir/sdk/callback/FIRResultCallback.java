package im.fir.sdk.callback;

/**
 * The handler of one request of http.AsyncHttpClient. Every method is called on the main thread:
 * start, then onSuccess (2xx, with the body) or onFailure (the body or the error, with the HTTP
 * status, 0 when no reply came), then finish.
 */
public abstract class FIRResultCallback
{
    /**
     * All four are abstract, so a subclass must implement each one, even as an empty method.
     */
    public abstract void start();

    public abstract void finish();

    public abstract void onSuccess(String result);

    /**
     * errorMsg can be an exception's text rather than a reply body.
     */
    public abstract void onFailure(String errorMsg, int statusCode);
}
