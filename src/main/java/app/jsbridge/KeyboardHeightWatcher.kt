/*
 * Shrinks the activity's content view to the visible window height when a soft keyboard appears,
 * and tells an optional listener whether the keyboard is shown. The constructor takes the first
 * child of android.R.id.content and registers a global layout listener on it. It then caches that
 * child's FrameLayout.LayoutParams, which the listener edits and re-lays out on each change.
 */
package app.jsbridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class KeyboardHeightWatcher(activity: Activity, @JvmField var listener: VisibilityListener?) {
    @JvmField
    var childOfContent: View
    @JvmField
    var lastVisibleHeight = 0
    @JvmField
    var contentLayoutParams: FrameLayout.LayoutParams

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        childOfContent = content.getChildAt(0)
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                childOfContent.getWindowVisibleDisplayFrame(rect)
                val visibleHeight = rect.bottom - rect.top
                // Work is done only when the visible height changes; the first layout always
                // differs from the initial 0.
                if (visibleHeight != lastVisibleHeight) {
                    val contentHeight = childOfContent.rootView.height
                    val hiddenHeight = contentHeight - visibleHeight
                    // Example: root 2000 px and visible 1200 px give hidden 800 > 500, so the
                    // keyboard is shown and the height becomes 1200. Visible 1900 px gives hidden
                    // 100, so it is hidden and the height becomes 2000.
                    if (hiddenHeight > contentHeight / 4) {
                        contentLayoutParams.height = contentHeight - hiddenHeight
                        listener?.onVisibilityChanged(true)
                    } else {
                        contentLayoutParams.height = contentHeight
                        listener?.onVisibilityChanged(false)
                    }
                    childOfContent.requestLayout()
                    lastVisibleHeight = visibleHeight
                }
            }
        })
        // The child's layout params must be FrameLayout.LayoutParams, or this cast throws.
        contentLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }

    fun interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
