/*
 * Copies a string from the JSON payload to the system clipboard and reports the outcome to
 * JavaScript through sendCallback as copyClipboardResponse.
 */
package com.lorvetor.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.jsbridge.JsCallbackDispatcher
import app.jsbridge.JsonUtils
import app.jsbridge.LogUtils
import com.lorvetor.jsbridge.JsKit

/**
 *
 * @description  复制内容到剪贴板
 */
class CopyClipboardEvent : JsCallbackDispatcher<CopyClipboardEvent.CallbackData>() {
    @Keep
    data class Data(val copyStr: String)

    @Keep
    data class CallbackData(val result: Boolean)

    override fun dispatchCallback(name: String, data: String, callbackId: Int) {
        val d = JsonUtils.fromJson(data, Data::class.java)
        /**
         * A malformed payload returns with no callback, so the JavaScript side gets no response at
         * all.
         */
        if (d == null) {
            LogUtils.log("JsBridge", "copy json to bean parse error")
            return
        }
        if (JsKit.jsConfig.isDebug()) {
            Log.d("JsBridge", "CopyClipboard execute")
        }

        /**
         * Stays false unless both a live activity and a clipboard service are found. A missing
         * activity still sends false, while a finishing one returns with no callback.
         */
        var result = false
        val aty = JsKit.activityRef?.get()
        if (aty != null) {
            if (aty.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                return
            }

            // 获取系统剪贴板
            val clipboard = ContextCompat.getSystemService(aty, ClipboardManager::class.java)
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clipData = ClipData.newPlainText("label", d.copyStr)

            // 把数据集设置（复制）到剪贴板
            if (clipboard != null) {
                // Replaces whatever the clipboard held before.
                clipboard.setPrimaryClip(clipData)
                result = true
            }
        }

        sendCallback(
            "copyClipboardResponse",
            CallbackData(result = result),
            callbackId
        )
    }
}
