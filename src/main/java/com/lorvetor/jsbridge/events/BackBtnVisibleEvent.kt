/*
 * Shows or hides the activity's ivBack image and pins it to the start or end of its RelativeLayout
 * parent, based on a JSON payload. The payload is parsed into Data, and the activity comes from
 * JsKit's weak reference. Nothing changes if parsing fails, the reference is empty, or the
 * activity is finishing. No callback is ever sent.
 */
package com.lorvetor.jsbridge.events

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import app.jsbridge.JsEventHandler
import app.jsbridge.JsonUtils
import app.jsbridge.LogUtils
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.R

/**
 *
 * @description  显示返回按钮
 */
class BackBtnVisibleEvent : JsEventHandler {
    @Keep
    data class Data(val visible: Boolean, val gravity: Int)

    override fun execute(name: String, data: String, callbackId: Int) {
        val d = JsonUtils.fromJson(data, Data::class.java)
        if (d == null) {
            LogUtils.log("JsBridge", "btn visible json to bean parse error")
            return
        }
        if (JsKit.jsConfig.isDebug()) {
            Log.d("JsBridge", "setBackBtnVisible execute")
        }

        val aty = JsKit.activityRef?.get() ?: return
        if (aty.isFinishing) {
            Log.w("JsBridge", "activity finishing")
            return
        }
        if (d.visible) {
            aty.findViewById<ImageView>(R.id.ivBack)?.visibility = View.VISIBLE
        } else {
            aty.findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
        }
        /**
         * Only gravity 1 moves the button to the parent's end and mirrors it with scaleX -1. Any
         * other value, such as 0 or 2, puts it at the start unmirrored. Margins are raw pixels,
         * not dp.
         */
        val lp = if (d.gravity == 1) {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
                .also {
                    aty.findViewById<ImageView>(R.id.ivBack).scaleX = -1F
                    it.topMargin = 16
                    it.marginEnd = 32
                }
        } else {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }.also {
                it.marginStart = 16
                it.topMargin = 16
                aty.findViewById<ImageView>(R.id.ivBack).scaleX = 1F
            }
        }
        /**
         * Fresh LayoutParams replace the old ones completely, so rules or margins declared in the
         * layout are dropped.
         */
        aty.findViewById<ImageView>(R.id.ivBack).layoutParams = lp
    }
}
