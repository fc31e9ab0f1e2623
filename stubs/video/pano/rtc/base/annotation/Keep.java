// Stand-in for video.pano.rtc.base.annotation.Keep, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that must survive shrinking. */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
