/*
 * Colour holder for text input, written and read by native code. The dialog and popup read its
 * package-private fields directly.
 */
package video.pano.rtc.impl.textinput;

import android.graphics.Color;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class TextStyle {
    int textColor;
    int hintColor;
    int shadowColor;

    @CalledByNative
    @NativeAccessed
    public int getTextColor() {return textColor;}

    @CalledByNative
    @NativeAccessed
    public int getHintColor() {return hintColor;}

    @CalledByNative
    @NativeAccessed
    public int getShadowColor() {return shadowColor;}

    @CalledByNative
    @NativeAccessed
    public void setTextColor(float r, float g, float b, float alpha) {
        // Components are expected in 0..1, and 1.0 maps to 255. Values are truncated, so 0.999
        // gives 254.
        setTextColorInt((int)(r*255), (int)(g*255), (int)(b*255), (int)(alpha*255));
    }

    @CalledByNative
    @NativeAccessed
    public void setTextColorInt(int r, int g, int b, int alpha) {
        // Unlike TextInputConfig.setStyleColorInt, this keeps alpha in the packed colour.
        textColor = Color.argb(alpha,r,g,b);
    }

    @CalledByNative
    @NativeAccessed
    public void setHintColor(int color) {this.hintColor = color;}

    @CalledByNative
    @NativeAccessed
    public void setShadowColor(int color) {this.shadowColor = color;}
}
