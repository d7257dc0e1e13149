/*
 * Holds process-wide state for a WebView bridge screen: a weak context, one shared JsConfig,
 * resource info, the bridge registry, the current activity and a result callback. init stores the
 * context and, once the main thread goes idle, posts a resource cache check. Builder writes its
 * settings into the same shared JsConfig and then launches JSWebViewActivity with it. Sending data
 * and closing the page only work after other code has set bridgeRegistry and activityRef.
 */
package com.lorvetor.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import app.jsbridge.CacheCheckTask
import app.jsbridge.LogUtils
import app.jsbridge.PublicEvent
import app.jsbridge.ResourceLoader
import app.jsbridge.WebViewBridge
import com.lorvetor.jsbridge.model.JsConfig
import com.lorvetor.jsbridge.model.ResInfo
import com.lorvetor.jsbridge.view.JSWebViewActivity
import java.lang.ref.WeakReference

object JsKit {
    /**
     * Weak, so the context isn't kept alive here; only init can assign it.
     */
    var contextRef: WeakReference<Context>? = null
        private set
    /**
     * A single instance shared by every Builder, so a setting stays in effect until it is
     * overwritten.
     */
    internal val jsConfig: JsConfig by lazy { JsConfig() }
    var resInfo: ResInfo? = null
    var bridgeRegistry: WebViewBridge? = null
    var activityRef: WeakReference<Activity>? = null
    var callBackListener: ((Int, String) -> Unit)? = null//回调

    @JvmStatic
    fun init(context: Context, resFetchUrl: String, isDebug: Boolean) {
        contextRef = WeakReference(context)
        jsConfig.isDebug = isDebug
        val handler = Handler(Looper.getMainLooper())
        // Posting first and then registering an idle handler delays the check until the main queue
        // has no more pending work.
        handler.post(Runnable {
            // check the resources once the main thread is idle
            Looper.myQueue().addIdleHandler {
                val resourceLoader = ResourceLoader()
                if (jsConfig.isDebug) {
                    Log.i("JsBridge", "checkResources")
                }
                // If the loader's handler is null, the check is skipped without notice.
                resourceLoader.handler?.post(CacheCheckTask(resourceLoader, resFetchUrl))
                // Returning false removes the idle handler, so the check runs only once per init
                // call.
                false
            }
        })
    }

    @Keep
    open class Builder(private val activity: Activity, url: String) {
        fun setHeaderParamMap(headerParamMap: Map<String, String>): Builder {
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        fun setRequestedOrientation(requestedOrientation: Int): Builder {
            jsConfig.requestedOrientation = requestedOrientation
            return this
        }

        fun setJsBridgeName(jsBridgeName: String): Builder {
            jsConfig.bridgeName = jsBridgeName
            return this
        }

        fun setIsFullScreen(isFullScreen: Boolean): Builder {
            jsConfig.isFullScreen = isFullScreen
            return this
        }

        fun setJsDebug(isDebug: Boolean): Builder {
            jsConfig.isDebug = isDebug
            return this
        }

        fun setCallBackListener(callback: (Int, String) -> Unit): Builder {
            JsKit.callBackListener = callback
            return this
        }

        fun sendDataToWeb(data: String, code: Int = -1) {
            // A null bridgeName is a hard error, even when the bridge isn't ready yet.
            if (jsConfig.bridgeName == null) throw RuntimeException("bridgeName not be null !")
            if (bridgeRegistry != null) {
                // Data goes out only through the callback registered under "publicEvent"; if there
                // is none, nothing is sent.
                val publicEvent = bridgeRegistry!!.callbacks["publicEvent"] as PublicEvent?
                publicEvent?.sendCallback("publicResponseEvent", data, code)
            } else {
                LogUtils.log("JsKit", "jsbridge has not init, please wait some time to invoke!")
            }
        }

        fun finishWebView() {
            // Uses activityRef, not this builder's activity, and notifies the listener with 1001
            // and "closePage" before finishing.
            if (activityRef != null) {
                val activity = activityRef!!.get()
                if (activity != null && !activity.isFinishing) {
                    if (callBackListener != null) {
                        callBackListener!!.invoke(1001, "closePage")
                    }
                    activity.finish()
                }
            }
        }

        fun startWebView() {
            val intent = Intent()
            intent.setClass(activity, JSWebViewActivity::class.java)
            // Passes the shared config as an extra, so JsConfig must be a type putExtra accepts.
            intent.putExtra("intent_extra_key", jsConfig)
            activity.startActivity(intent)
        }

        /**
         * Runs at construction, so the url is set before any setter is called.
         */
        init {
            jsConfig.url = url
        }
    }

    fun getConfig(): JsConfig = jsConfig

    fun clearHandlers() {//清除web端的监听
        if (bridgeRegistry != null) {
            // Removes every registered callback, including "publicEvent", which sendDataToWeb
            // relies on.
            bridgeRegistry!!.callbacks.clear()
        }
    }

    fun useCache(): Boolean {
        // Returns false until resInfo has been assigned.
        return resInfo?.useCache() ?: false
    }
}
