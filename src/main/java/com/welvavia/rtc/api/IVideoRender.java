package com.welvavia.rtc.api;

import video.pano.VideoFrame;
import video.pano.VideoSink;
import video.pano.base.jni.annotations.NativeAccessed;

public interface IVideoRender extends VideoSink {

  /**
   * The {@code NativeAccessed} annotation serves two purposes:
   *
   * 1.) All enum values are retrieved the java part into native part, and casted into their
   * corresponding enum values to make calculations of rendering rectangle.
   *
   * 2.) All java callback methods are retrieved from native part and executed in java part.
   */

  @NativeAccessed
  enum ScalingType {
    /**
     * Codes do not follow declaration order: FILL is 2 and BALANCED is 1, so ordinal() and
     * getValue() disagree for these two. Use getValue().
     */
    SCALE_ASPECT_FIT(0),      /** fit mode, original aspect ratio */
    SCALE_ASPECT_FILL(2),     /** fill mode, original aspect ration,crop to fill */
    SCALE_ASPECT_BALANCED(1),
    SCALE_ASPECT_ADJUST(3);

    private int value;
    ScalingType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * These constants have no explicit code, so only declaration order tells them apart. Reordering
   * them changes ordinal().
   */
  @NativeAccessed
  enum ScalingRatio {
    SCALE_RATIO_FIT,
    SCALE_RATIO_ORIGINAL
  }

  abstract void onFrameRatio(final float scale, final int marginTopPercentage, final int marginBottomPercentage);

  ScalingType getScalingType();

  boolean getMirror();

  @Override
  void onFrame(VideoFrame videoFrame);

  void onSizeChanged(int i, int i1);

  /**
   * Mirror the rendered video.
   * @param on
   */
  void setMirror(boolean on);

  void setScalingRatio(ScalingRatio scalingRatio);

  /**
   * Choose how to scale the view
   *
   * @param scalingType
   */
  void setScalingType (ScalingType scalingType) ;

}
