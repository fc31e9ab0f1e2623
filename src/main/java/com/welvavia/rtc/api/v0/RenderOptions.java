/*
 * Render placement settings where mirroring, flipping and enabled start false, offsets start zero
 * and the quadrant starts TopLeft.
 */
package com.welvavia.rtc.api.v0;

import com.welvavia.rtc.api.Constants;

public class RenderOptions {
    public boolean mirror = false;
    public boolean flip = false;
    public Constants.QuadIndex quadIndex = Constants.QuadIndex.TopLeft;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public boolean enabled = false;
}
