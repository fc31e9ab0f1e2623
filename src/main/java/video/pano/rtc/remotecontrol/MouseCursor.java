/*
 * Holds a cursor's icon variants, hotspot and display attributes; getIconData picks one icon and
 * sets its scale fields.
 */
package video.pano.rtc.remotecontrol;

public class MouseCursor {
    public static class IconData {
        public byte[] data;
        public int width = 0;
        public int height = 0;
        public int stride = 0;
        public float sizeScale = 1.f;
        public float targetScale = 1.f;
    }

    public IconData[] icons;

    public int hotspotx = 0;
    public int hotspoty = 0;
    public int type;
    public int format = -1;
    public int rotation = 0;

    /**
     * One icon returns it with targetScale 0.5; two return the second with sizeScale 2; more
     * return the first unchanged. The stored object itself is modified.
     */
    public IconData getIconData() {
        if (icons == null || icons.length == 0) {
            return null;
        } else if (icons.length == 1) {
            IconData data = icons[0];
            data.targetScale = 0.5f;
            return data;
        } else if (icons.length == 2) {
            IconData data = icons[1];
            data.sizeScale = 2f;
            return data;
        } else {
            return icons[0];
        }
    }

}
