// Stand-in for video.pano.t3, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Handed to the native engine; no member is called from Java. */
public interface t3 {
}
