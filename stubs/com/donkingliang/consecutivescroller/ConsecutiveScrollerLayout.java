// Stand-in for ConsecutiveScrollerLayout (com.donkingliang:consecutivescroller), which is not served:
// a plain vertical layout; the children keep their own scrolling.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConsecutiveScrollerLayout extends LinearLayout {
    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
