/*
 * Sends a URL as plain text through ACTION_SEND, aimed at one app when its package can be matched.
 * No callback is sent.
 */
package com.lorvetor.jsbridge.events

import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import app.jsbridge.JsEventHandler
import app.jsbridge.JsonUtils
import app.jsbridge.LogUtils
import com.lorvetor.jsbridge.JsKit
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 *
 * @description  分享信息到第三方应用
 */
class ShareAppEvent : JsEventHandler {
    @Keep
    data class Data(
        @SerializedName(
            "package_name"
        ) val packageName: String, @SerializedName(
            "share_url"
        ) val shareUrl: String
    )

    override fun execute(name: String, data: String, callbackId: Int) {
        val d = JsonUtils.fromJson(data, Data::class.java)
        if (d == null) {
            LogUtils.log("JsBridge", "share json to bean parse error")
            return
        }

        // 创建intent
        val shareUrl: String = d.shareUrl
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl)

        // 获取到pm
        val pm = JsKit.activityRef?.get()?.packageManager ?: return
        /**
         * Among apps that accept the text, the first whose lowercased package name contains
         * packageName becomes the target. For example, "mail" matches "com.example.mail". The
         * requested name is not lowercased, so it must already be lowercase to match.
         */
        val resInfo = pm.queryIntentActivities(intent, 0)
        for (info in resInfo) {
            val packageName: String = info.activityInfo.packageName.lowercase(Locale.US)
            if (packageName.contains(d.packageName)) {
                intent.setPackage(info.activityInfo.packageName)
                break
            }
        }

        if (JsKit.jsConfig.isDebug()) {
            Log.d("JsBridge", "shareUrl = $shareUrl")
        }
        /**
         * If nothing matched, the intent has no package, so the system decides which app handles
         * it or asks the user.
         */
        JsKit.activityRef?.get()?.startActivity(intent)
    }
}
