/*
 * Requests the Android runtime permissions listed in the JSON payload. If all are already granted,
 * it replies at once with requestPermissionResponse and result 0. Otherwise it only starts the
 * system permission dialog and sends nothing from here, keeping the callback id in the companion
 * field.
 */
package com.lorvetor.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.jsbridge.JsCallbackDispatcher
import app.jsbridge.JsonUtils
import app.jsbridge.LogUtils
import com.lorvetor.jsbridge.JsKit

/**
 *
 * @description  权限申请
 *
 */
class RequestPermissionEvent :
    JsCallbackDispatcher<RequestPermissionEvent.CallbackData>() {
    @Keep
    data class Data(val permissionName: List<String>)

    /**
     * Static, so the id outlives this handler instance. Each call overwrites it, so only the
     * latest request's id is held; it is -1 until the first call.
     */
    companion object{
        //使用静态变量临时储存
        @JvmField
        var pendingCallbackId: Int = -1
    }
    @Keep
    data class CallbackData(
        val result: Int
    )


    override fun dispatchCallback(name: String, data: String, callbackId: Int) {

        /**
         * Stored before parsing, so even a call that fails to parse or finds no activity replaces
         * the previous id.
         */
        pendingCallbackId=callbackId
        val d = JsonUtils.fromJson(data, Data::class.java)
        if (d == null) {
            LogUtils.log("JsBridge", "permissionName json to bean parse error")
            return
        }
        if (JsKit.jsConfig.isDebug()) {
            Log.d("JsBridge", "requestPermission execute")
        }

        val aty = JsKit.activityRef?.get() ?: return
        if (aty.isFinishing) {
            Log.w("JsBridge", "activity finishing")
            return
        }

        // 权限列表
        val permissionList = d.permissionName

        //如果有任何权限没有授予，统一发起申请
        if (!checkPermissions(permissionList)) {
            // 1002 is the request code the activity's permission result will carry.
            ActivityCompat.requestPermissions(aty, permissionList.toTypedArray(), 1002)
        } else {
            //有权限，返回0
            sendCallback("requestPermissionResponse", CallbackData(result = 0), pendingCallbackId)
        }
    }


    /**
     * Returns true only when every listed permission is granted. An empty list gives true, and a
     * missing activity gives false.
     */
    fun checkPermissions(permissions: List<String>): Boolean {
        // 确保 activity 不为 null
        if (JsKit.activityRef?.get() == null) return false
        var allGranted = true  // 使用值 true 来初始化
        for (p in permissions) {
            LogUtils.log("JsBridge", p + ContextCompat.checkSelfPermission(JsKit.activityRef?.get()!!, p))
            // 使用空安全调用符
            if (allGranted && ContextCompat.checkSelfPermission(JsKit.activityRef?.get()!!, p) == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            allGranted = false
        }
        return allGranted
    }


}
