package cn.meltavik.netcall.widget

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A tappable link in running text: the subclass says what a tap opens.
 */
abstract class LinkSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Since super isn't called, ClickableSpan's link color and underline are replaced by this
        // blue with no underline.
        ds.color = Color.parseColor("#1E88E5")
        ds.isUnderlineText = false
    }
}
