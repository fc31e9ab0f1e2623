/*
 * processFrame takes a texture id, size, rotation and a byte array and answers with an int;
 * dispose takes nothing.
 */
package com.welvavia.rtc.api;

public interface TextureFrameProcessor {
    int processFrame(int textureId, int width, int height, int rotation, byte[] data);

    void dispose();
}
