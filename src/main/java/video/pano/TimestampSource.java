/*
 * Declares a single method that supplies a timestamp as a long.
 */
package video.pano;

public interface TimestampSource {
    long getTimestamp();
}
