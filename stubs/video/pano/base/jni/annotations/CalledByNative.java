// Stand-in for video.pano.base.jni.annotations.CalledByNative, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.base.jni.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that the native side calls. */
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
