package app.jsbridge;

/** Handles one call of the page, registered in WebViewBridge under the name the page calls. */
public interface JsEventHandler {
    void execute(String name, String data, int eventId);
}
