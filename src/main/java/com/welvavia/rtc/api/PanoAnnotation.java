package com.welvavia.rtc.api;

/**
 * this class for annotation operations
 *
 */
public interface PanoAnnotation {

  /**
   * Codes 0 and 2 equal IVideoRender.ScalingType SCALE_ASPECT_FIT and SCALE_ASPECT_FILL. No
   * constant uses code 1, so CropFill has ordinal 1 but code 2. Pass getValue(), not ordinal().
   */
  enum AnnoScalingMode {
    Fit(0),
    CropFill(2);

    /**
     * Set once by the constructor, one code per constant.
     */
    private int value;
    AnnoScalingMode(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Annotation event callback
   */
  interface AnnoEventListener {
    /**
     * Annotation operation result callback
     *
     * @param result {@link Constants.QResult}Operation result
     * @param desc Description
     */
    void onResult(Constants.QResult result, String desc);

    /**
     * Role change callback
     *
     * @param role {@link Constants.WBRoleType} Role type
     */
    void onRoleTypeChanged(Constants.WBRoleType role);
  }

  /**
   * Attach a {@link RtcWbView} to the annotation, before drawing
   *
   * @param view {@link RtcWbView} view
   * @return
   * {@link Constants.QResult#OK}:                 Success
   * {@link Constants.QResult#InvalidArgs}:        The view is null or not added to the window
   * {@link Constants.QResult#InvalidState}:       Not in the connected state
   * {@link Constants.QResult#NotInitialized}:     Not in the enabled state
   * {@link Constants.QResult#alreadyExist}:       The view has been attached
   * {@link Constants.QResult#Failed}:             Unknown error
   */
  Constants.QResult open(RtcWbView view);

  /**
   * Set up annotation event listener
   *
   * @param listener {@link AnnoEventListener} listener
   * @return
   * {@link Constants.QResult#OK}             Success
   * {@link Constants.QResult#InvalidState}   Not connected
   * {@link Constants.QResult#NotInitialized} Not in the enabled state
   */
  Constants.QResult setCallback(AnnoEventListener listener);

  /**
   * Detach the view and stop the annotation
   *
   * @return
   *   Result code
   */
  Constants.QResult close();

  /**
   * Handle undo operation of pencil, geometric shapes, small-letter texts, etc.
   *
   * @return
   *   Result code
   */
  Constants.QResult undo();

  /**
   * Handle redo operation of pencil, geometric shapes, small-letter texts, etc.
   *
   * @return
   *   Result code
   */
  Constants.QResult redo();

  /**
   * Clear annotations made by all devices from the whiteboard
   *
   * @return
   *   Result code
   */
  Constants.QResult clearContents();

  /**
   * Clear the annotations made by one user
   *
   * @param userId the user's uid
   * @return
   *   Result code
   */
  Constants.QResult clearUserContents(long userId);

  /**
   * Set the thickness of the brush
   *
   * @param width thickness(px)
   * @return
   *   Result code
   */
  Constants.QResult setLineWidth(int width);

  /**
   * Set the font size of the brush
   *
   * @param fontSize Font size(px)
   * @return
   *   Result code
   */
  Constants.QResult setFontSize(int fontSize);

  /**
   * Save a screenshot of the annotation
   *
   * @param path File path of the screenshot
   * @return
   *   Result code
   */
  Constants.QResult snapshot(String path);

  /**
   * Set the font style of the brush
   *
   * @param fontStyle {@link Constants.WBFontStyle} Font style
   * @return
   *   Result code
   */
  Constants.QResult setFontStyle(Constants.WBFontStyle fontStyle);

  /**
   * Set whether the annotation is rendered locally
   *
   * @param enabled Enabled or not
   * @return
   *   Result code
   */
  Constants.QResult enableLocalRender(boolean enabled);

  /**
   * Set the rendering mode of the annotation canvas
   *
   * @param mode {@link AnnoScalingMode} Mode
   * @return
   *   Result code
   */
  Constants.QResult setScalingMode(AnnoScalingMode mode);

  /**
   * Set the role of the annotator
   *
   * @param role {@link Constants.WBRoleType} Role
   * @return
   *   Result code
   */
  Constants.QResult setRoleType(Constants.WBRoleType role);

  /**
   * Set the type of the drawing tool
   *
   * @param type {@link Constants.WBToolType} Tool type
   * @return
   *   Result code
   */
  Constants.QResult setToolType(Constants.WBToolType type);

  /**
   * Return the type of the drawing tool
   *
   * @return {@link Constants.WBToolType} Tool type
   */
  Constants.WBToolType getToolType();

  /**
   * Set the visibility of annotations
   *
   * @param visible Visible or not
   * @return
   *   Result code
   */
  Constants.QResult setVisible(boolean visible);

  /**
   * Set the aspect size of the annotation canvas
   *
   * @param width,height Size(px)
   * @return
   *   Result code
   */
  Constants.QResult setAspectSize(int width, int height);

  /**
   * Set the color of the brush
   *
   * @param red,green,blue,alpha Color components from 0 to 1
   * @return
   *   Result code
   */
  Constants.QResult setColor(float red, float green, float blue, float alpha);

}
