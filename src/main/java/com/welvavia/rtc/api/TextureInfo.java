/*
 * Texture description defaulting to the TextureOES type with flipY off.
 */
package com.welvavia.rtc.api;

public class TextureInfo {
    public Constants.TextureType textureType;
    public boolean flipY;

    public TextureInfo() {
        this.textureType = Constants.TextureType.TextureOES;
        this.flipY = false;
    }
}
