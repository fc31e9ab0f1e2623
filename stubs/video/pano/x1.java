// Stand-in for video.pano.x1, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** The default drawer a renderer view is set up with. */
public class x1 {
}
