/*
 * Checks whether an app is installed by asking the PackageManager for its application info. It
 * answers with queryAppInstallResponse, carrying the package name and a flag.
 */
package com.lorvetor.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import app.jsbridge.JsCallbackDispatcher
import com.lorvetor.jsbridge.JsKit
import com.google.gson.annotations.SerializedName

/**
 *
 * @description  查询 app 是否安装
 */
class QueryAppInstallEvent : JsCallbackDispatcher<QueryAppInstallEvent.CallbackData>() {
    @Keep
    data class CallbackData(
        @SerializedName(
            "package_name"
        )
        val packageName: String, val installed: Boolean
    )

    override fun dispatchCallback(name: String, data: String, callbackId: Int) {
        if (JsKit.jsConfig.isDebug()) {
            Log.d("JsBridge", "QueryAppInstallEvent execute")
        }
        /**
         * With no activity, or one that is finishing, the method returns without any callback.
         */
        val aty = JsKit.activityRef?.get() ?: return
        if (aty.isFinishing) {
            return
        }

        val pkgManager = aty.packageManager
        var installed = false
        try {
            // Unlike the other events, data here is the raw package name, not JSON. The lookup
            // throws NameNotFoundException for an unknown package, which leaves installed false.
            pkgManager.getApplicationInfo(data, 0)
            if (JsKit.jsConfig.isDebug()) {
                Log.d("JsBridge", "the queried $data app installed")
            }
            installed = true
        } catch (ignored: PackageManager.NameNotFoundException) {
            Log.w("JsBridge", "the queried $data app not installed ")
        }
        sendCallback(
            "queryAppInstallResponse",
            CallbackData(packageName = data, installed = installed),
            callbackId
        )
    }
}
