/*
 * Does the same for width with no listener. When more than 20 px of the window's width is hidden,
 * it narrows the first content child to the visible width; otherwise it restores the full root
 * width.
 */
package app.jsbridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class KeyboardWidthWatcher(activity: Activity) {
    @JvmField
    var childOfContent: View
    @JvmField
    var lastVisibleWidth = 0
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
                val visibleWidth = rect.right - rect.left
                if (visibleWidth != lastVisibleWidth) {
                    val contentWidth = childOfContent.rootView.width
                    val hiddenWidth = contentWidth - visibleWidth
                    // Example: root 1080 px and visible 900 px give hidden 180 > 20, so the width
                    // becomes 900. Visible 1070 px gives hidden 10, so the width becomes 1080.
                    if (hiddenWidth > 20) {
                        contentLayoutParams.width = contentWidth - hiddenWidth
                    } else {
                        contentLayoutParams.width = contentWidth
                    }
                    childOfContent.requestLayout()
                    lastVisibleWidth = visibleWidth
                }
            }
        })
        contentLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }
}
