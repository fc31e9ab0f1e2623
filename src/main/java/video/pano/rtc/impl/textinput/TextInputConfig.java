/*
 * Holds the text, position, size and colours of one text-input entry, with getters and setters for
 * native code. Colours live in a TextStyle object, while width and height are package-private and
 * change only through setBounds.
 */
package video.pano.rtc.impl.textinput;

import android.graphics.Color;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class TextInputConfig {
    public TextStyle style;
    public String text;
    public float x;
    public float y;
    float width;
    float height;

    public TextInputConfig() {
        style = new TextStyle();
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    @CalledByNative
    @NativeAccessed
    public int getTextColor() {return style.textColor;}

    @CalledByNative
    @NativeAccessed
    public float getHeight() {return height;}

    @CalledByNative
    @NativeAccessed
    public int getHintColor() {return style.hintColor;}

    @CalledByNative
    @NativeAccessed
    public int getShadowColor() {return style.shadowColor;}

    @CalledByNative
    @NativeAccessed
    public String getText() {return text;}

    @CalledByNative
    @NativeAccessed
    public float getWidth() {return width;}

    @CalledByNative
    @NativeAccessed
    public float getX() {return x;}

    @CalledByNative
    @NativeAccessed
    public float getY() {return y;}

    /**
     * Scales 0..1 components to 0..255 with truncation, so 0.5 becomes 127, then delegates.
     */
    @CalledByNative
    @NativeAccessed
    public void setStyleColor(float r, float g, float b, float alpha) {
        setStyleColorInt((int)(r*255), (int)(g*255), (int)(b*255), (int)(alpha*255));
    }

    /**
     * Color.rgb builds a fully opaque colour, so the alpha argument has no effect here, unlike in
     * TextStyle.setTextColorInt.
     */
    @CalledByNative
    @NativeAccessed
    public void setStyleColorInt(int r, int g, int b, int alpha) {
        style.textColor = Color.rgb(r,g,b);
    }

    /**
     * On commit, the bounds are the editor's screen x and y plus its laid-out width and height in
     * pixels.
     */
    @CalledByNative
    @NativeAccessed
    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @CalledByNative
    @NativeAccessed
    public void setHintColor(int color) {style.hintColor = color;}

    @CalledByNative
    @NativeAccessed
    public void setShadowColor(int color) {style.shadowColor = color;}

    @CalledByNative
    @NativeAccessed
    public void setText(String text) {this.text = text;}
}
