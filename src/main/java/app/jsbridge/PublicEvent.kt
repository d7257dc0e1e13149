package app.jsbridge

import com.lorvetor.jsbridge.JsKit

/**
 * 公共事件: the page's data goes to the host's callback, and the host's data goes back to the page
 * through sendCallback.
 */
class PublicEvent : JsCallbackDispatcher<String>() {
    override fun dispatchCallback(name: String, data: String, eventId: Int) {
        JsKit.callBackListener?.invoke(eventId, data)
    }
}
