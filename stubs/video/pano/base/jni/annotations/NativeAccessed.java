// Stand-in for video.pano.base.jni.annotations.NativeAccessed, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.base.jni.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a type or member that the native side reads. */
@Retention(RetentionPolicy.CLASS)
public @interface NativeAccessed {
}
