package com.welvavia.rtc.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Class containing the enum types.
 */
public class Constants {

  /**
   * ZERO, ONE, TWO and NEG_ONE supply the codes of many enums below. Changing one of them changes
   * the code of every constant built from it.
   */
  public static final int ZERO = 0;
  public static final int ONE = 1;
  public static final int TWO = 2;
  public static final int NEG_ONE = -1;

  /**
   * Enum of message service states
   */
  public enum MessageServiceState {
    /**
     * These constants have no explicit code, so only their name or ordinal() identifies them:
     * Unavailable is 0 and Available is 1. Reordering them changes the ordinals.
     */
    Unavailable,
    Available
  }

  /**
   * Enum of quadrant positions
   */
  public enum QuadIndex {
    /**
     * Top left
     */
    TopLeft  (0),

    /**
     * Top right
     */
    TopRight(1),

    /**
     * Bottom left
     */
    BottomLeft     (2),

    /**
     * Bottom right
     */
    BottomRight     (3);

    /**
     * Codes equal declaration order (0 to 3), so getValue() and ordinal() agree here. Keep them in
     * step if a constant is inserted.
     */
    private final int value;
    QuadIndex(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of options that control Pano behaviors
   */
  public enum PanoOptionType {
    /**
     * Enables the debug logs of PanoRtcEngine.
     *
     * PanoRtcEngine writes debug logs to the assigned directory for logs. See the description of the folder parameter in create. If the value of folder is null, PanoRtcEngine creates one in the local storage. Enabling this option adds some system overhead.
     * Value type of the option value: Boolean
     */
    EnableUploadDebugLogs(            1),
    /**
     * Enables the dump for the audio data from capturing, playout, and mixed stream.
     *
     *<p>
     * After enabling this option, PanoRtcEngine saves the dump of audio data in the assigned directory for logs. See the description of the folder parameter in create. If the value of folder is null, PanoRtcEngine creates one in the local storage. Therefore, make sure that you have calledsetOptionBeforeInit with the highest priority to enable this option
     * Value type of the option value: Boolean
     */
    EnableUploadAudioDump(            2),
    /**
     * Enables ear monitoring for the playback of local audio.

     * When using the earphones, users hear the local audio at the time of capturing if enabling this option. define the ratio of ear monitoring volume using setVolumeOfEarMonitoring.

     * Value type of the option value: Boolean
     */
    EnableAudioEarMonitoring(            6),
    /**
     * Enables the built-in transform of PanoRtcEngine.
     *
     * Rotate the video to rectify the video orientation. setPanoOption also supports the flip and mirror transform to further process the captured video. See the described enumeration value VideoTransformFlipMashType for details.
     * Rotate the rendered video through setLocalRenderMode and setRemoteRenderMode .
     *
     * Value type of the option value: See the descriptions of the enumeration .
     */
    PanoOptionBuiltinTransform(            7),
    /**
     * Enables uploading the debug logs when a QualityEvent_FatalError occurs.
     *
     * Value type of the option value: Boolean
     * Related callback method: onOptionSetResult
     */
    EnableUploadDebugLogsAtFailure(            8),
    /**
     * Detects the performance of a CPU and collect the result, and then automatically apply the suggested resolution for video processing.
     *
     * Value type of the option value: Boolean
     */
    EnableCpuAdaption(            9),
    /**
     * Enables Pano Audio Profile.
     *
     * PanoRtcEngine enables Pano Audio Profile to configure the audio quality. PanoRtcEngine provides a new algorithm for this feature.
     *
     * Value type of the option value: Boolean
     */
    EnablePanoAudioProfile(            10),
    /**
     * Transforms the video for the application of the double-sided display scenario.
     *
     * PanoRtcEngine uses the following four transformation modes for the double-sided display scenario by default. You can customize the transformation mode using QuadTransformOptions.
     * The default parameter is {0,0,1,1}, and the value range for float is [0,1]. The following gives examples of four groups of videos:
     * Group 1: front camera with value {0,0,1,1} and back camera with value {0,0,0.5,0.5}
     * Group 2: front camera with value {0,0,1,1} and back camera with value {0,1,0.5,0.5}
     * Group 3: front camera with value {0,0,0.5,0.5} and back camera with value {0.5,0.5,0.5,0.5}
     * Group 4: front camera with value {0.5,0.5,0.5,0.5} and back camera with value {0,0,0.5,0.5}
     *
     * Value type of the option value: QuadTransformOptions
     */
    VideoQuadTransform(            11),
    /**
     * Sets the audio pre-processing.
     *
     * Value type of the option value: AudioPreprocessingOptions
     */
    AudioPreProcessMode(            12),
    /**
     * Sets the noise suppression.
     *
     * Value type of the option value: AudioNoiseSuppressionLevelOptions
     */
    AudioNoiseSuppressionLevel(            13),
    /**
     * Sets the AGC.
     *
     * Value type of the option value: AudioAutoGainControlOptions
     */
    AudioAutoGainControl(            14),
    /**
     * Enables dynamic video quality control on Android systems.
     *
     * Value type of the option value: Boolean
     */
    EnableVideoQualityAdaption(            15),
    /**
     * Sets the voice changer.
     *
     * Value type of the option value: enum VoiceChangerOptions
     */
    AudioVoiceChangerMode(            16),
    /**
     * Optimizes video performance in different scenarios.
     *
     * Value type of the option value: enum ScreenOptimizationMode
     */
    ScreenOptimization(            17),
    /**
     * Adjusts the video brightness in a range of [0,1]. The default value is 0.5.
     *
     * Value type of the option value: float
     */
    VideoBrightnessAdjuster(            18);



    /**
     * Codes are sparse (1, 2, then 6 to 18), so getValue(), not ordinal(), is the option's code.
     * EnableAudioEarMonitoring has ordinal 2 but code 6. A new option needs an explicit unused
     * code.
     */
    private final int value;
    PanoOptionType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of media processor types
   */
  public enum MediaProcessorType {
    /**
     * According to the user-specified audio sampling rate, channel count, audio frame size, post-capture audio data (recording callback data) is called back.
     *
     * 1. This type of processor belongs to serial mode, and can be called multiple times in a series. Each user-defined callback processor is called in the order in which it is registered.
     * 2. If any processor calls `setProcessor` in this callback and the processingResult allows the data to be passed to the next processor or output, only the processor following the current one will receive the data.
     *
     * Value type: calbackIntv AudioCaptureExProcessorParams
     * Callback:  onAudioCaptureExProcessor
     */
    AudioCaptureExProcessor  (1),
    /**
     * After audio is captured and before it is sent to the encoder (recording callback data), the audio effect callback is invoked.
     *
     * 1. This type of processor belongs to parallel mode, and all processors will receive the same data.
     * 2. The value of calbackIntv defaults to the default audio frame of the RTC engine, and any value can only represent AudioCaptureExProcessorMethod.ProcessAll. For other callbackIntv values, it has no effect on the input or output.
     *
     * Value type: calbackIntv AudioCaptureExProcessorParams
     * Callback:  onAudioCaptureExEffectProcessor
     */
    AudioCaptureExEffectProcessor(  2),
    /**
     * Audio before playback (playback data)
     *
     * During the playback callback, you need to inform the engine whether this callback has processed the audio data through processingResult. If you have processed it yourself, you can fill in the modified data in proceesedBuffer. Otherwise, set proceesedBuffer to behaviorBuffer; if processingResult is greater than 0, the data in proceesedBuffer will be sent to the player
     *
     * Value type: calbackIntv AudioRenderExProcessorParams
     * Callback:  onAudioRenderExProcessor
     */
    AudioRenderExProcessor        (  3),

    /**
     * Video rendered texture
     *
     * Video rendered texture (RGB), which will be invoked before on received user's texture is displayed in the rendering interface. The callback frame will be invoked at the rendering end of the sender to the receiver. If there are B receivers' rendering ends to the sender's end, there will be B times of callback from the sender's end to the receiver. If there are 10 remote users, there will be 10 textures, which will be called back 10 times from each user
     *
     * Value type: calbackIntv VideoTexturePreprocessorParams
     * Callback:  onVideoTexturePreprocessor
     */
    VideoTexturePreprocessor      (100);

    /**
     * Codes 1 to 3 are audio processors and 100 is the video one. VideoTexturePreprocessor has
     * ordinal 3 but code 100.
     */
    private final int value;
    MediaProcessorType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of whether AGC is enabled
   */
  public enum AudioAutoGainControlOption {
    /**
     * AGC is enabled by default at the device end, and the callback value is modified.
     */
    Default  (0),
    /**
     * AGC is enabled by the engine
     */
    Enable   (1),
    /**
     * AGC is disabled.
     */
    Disable (2);

    /**
     * 0 is the device default, not "off"; disabling needs code 2.
     */
    private final int value;
    AudioAutoGainControlOption(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of whether noise suppression is enabled and its strength
   */
  public enum AudioNoiseSuppressionLevelOption {
    /**
     * Noise suppression is enabled, using the platform default.
     */
    Default  (0),
    /**
     * Noise suppression is disabled.
     */
    Disable   (1),
    /**
     * Noise suppression is enabled with low strength.
     */
    Low   (2),
    /**
     * Noise suppression is enabled with high strength.
     */
    High      (3),
    /**
     * Noise suppression is enabled with very high strength.
     */
    VeryHigh         (4);

    /**
     * Here 0 is the platform default and 1 turns suppression off. Strength then rises from 2 (Low)
     * to 4 (VeryHigh).
     */
    private final int value;
    AudioNoiseSuppressionLevelOption(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of whether audio pre-processing is enabled
   */
  public enum AudioPreProcessModeOption {
    /**
     * Audio pre-processing is enabled by default at the platform end (but the audio pre-processing properties can be set on the device end).
     */
    Default  (0),

    /**
     * Audio pre-processing is enabled
     */
    Enable   (1),

    /**
     * Audio pre-processing is disabled
     */
    Disable  (2);

    /**
     * Same layout as AudioAutoGainControlOption: 0 default, 1 enable, 2 disable.
     */
    private final int value;
    AudioPreProcessModeOption(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of audio codec types
   */
  public enum AudioCodecType {
    /**
     * unknown
     */
    Unknown(ZERO),
    /**
     * G.711
     */
    G711(ONE),

    /**
     * G.722
     */
    G722(TWO),
    /**
     * iLBC
     */
    ILBC(3),
    /**
     * iSAC
     */
    ISAC(4),
    /**
     * OPUS
     */
    OPUS(5);

    /**
     * Unknown takes 0, so a zero code reads as "no known codec". Real codecs run from 1 to 5.
     */
    private final int value;
    AudioCodecType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of video codec types
   */
  public enum VideoCodecType {
    /**
     * unknown
     */
    Unknown(ZERO),
    /**
     * H.264
     */
    H264(ONE),

    /**
     * AV1
     */
    AV1(TWO);


    /**
     * Unknown takes 0, H264 1 and AV1 2, matching declaration order.
     */
    private final int value;
    VideoCodecType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of video FPS levels
   */
  public enum VideoFrameRateType {
    /**
     * low frame rate:  6-7 fps
     */
    Low(ZERO),
    /**
     * standard frame rate: 15 fps
     */
    Standard(1);


    /**
     * Low is 0 and Standard is 1, so codes equal ordinals.
     */
    private final int value;
    VideoFrameRateType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of image file formats supported by PanoRtcEngine
   */
  public enum ImageFileFormat {
    /**
     * Codes 0, 1 and 2 follow declaration order.
     */
    JPEG(ZERO),
    PNG(ONE),
    BMP(TWO);


    private final int value;
    ImageFileFormat(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of device ratings
   */
  public enum DeviceRating {
    /**
     * device rating: unknown
     */
    Unavailable(ZERO),
    /**
     * device rating: very bad
     */
    VeryBad(ONE),
    /**
     * device rating: bad
     */
    Bad(TWO),
    /**
     * device rating: poor
     */
    Poor(3),
    /**
     * device rating: good
     */
    Good(4),
    /**
     * device rating: excellent
     */
    Excellent(5);


    /**
     * Codes from 1 (VeryBad) to 5 (Excellent) rise with quality. 0 means no rating, not the worst
     * one.
     */
    private final int value;
    DeviceRating(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of uplink/downlink network rating
   */
  public enum QualityRating {
    /**
     * uplink/downlink network rating: unknown
     */
    Unavailable(ZERO),
    /**
     * uplink/downlink network rating:  very bad
     */
    VeryBad(ONE),
    /**
     * uplink/downlink network rating:  bad
     */
    Bad(TWO),
    /**
     * uplink/downlink network rating:  poor
     */
    Poor(3),
    /**
     * uplink/downlink network rating: good
     */
    Good(4),
    /**
     * uplink/downlink network rating: excellent
     */
    Excellent(5);


    /**
     * Same scale as DeviceRating: 0 means no rating, and 1 to 5 run from very bad to excellent.
     */
    private final int value;
    QualityRating(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of mixing states of mixed stream playback
   */
  public enum AudioMixingState {
    /**
     * Mixed stream playback started.
     */
    Started(ZERO),
    /**
     * Mixed stream playback finished.
     */
    Finished(ONE);

    private final int value;
    AudioMixingState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  /**
   * 0 selects the external OES target and 1 the 2D target.
   */
  public enum TextureType {
    /**
     * OpenGL TEXTURE_EXTERNAL_OES
     */
    TextureOES(ZERO),
    /**
     * OpenGL TEXTURE_2D
     */
    Texture2D(ONE);

    private final int value;
    TextureType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  /**
   * Enum of feedback types
   */
  public enum FeedbackType {
    /**
     * Unknown is -1, so each code is one less than its ordinal: General has ordinal 1 and code 0.
     */
    Unknown(NEG_ONE),

    General(ZERO),

    Audio(ONE),

    Video(TWO),

    Whiteboard(3),

    Screen(4);

    private final int value;
    FeedbackType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of whiteboard screen capturing ranges
   */
  public enum WBSnapshotMode {
    /**
     * Capture the visible area on the screen. Note that the whiteboard component on the current client must be equal in width and height to that on the peer client.
     */
    View(ZERO),
    /**
     * Capture the entire content of the whiteboard.
     */
    All(ONE);

    private final int value;
    WBSnapshotMode(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of whether the screen is cleared
   */
  public enum WBClearType {
    /**
     * Clear the drawings in the whiteboard.
     */
    Draws(1),
    /**
     * Clear the whiteboard, background image, attachments and media files.
     */
    BackgroundImage(2),
    /**
     * Clear the whiteboard, background image, custom background, attachments and media files.
     */
    All(255);

    /**
     * All is 255 rather than 3, so codes are not sequential; always pass getValue().
     */
    private final int value;
    WBClearType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of the formats of the converted files
   */
  public enum WBDocConvertType {
    /**
     * jpg
     */
    JPG(ONE),
    /**
     * png
     */
    PNG(TWO),
    /**
     * h5
     */
    H5(3);

    /**
     * Codes start at 1; no constant uses 0.
     */
    private final int value;
    WBDocConvertType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of scaling modes for the animation displayed in the whiteboard
   */
  public enum WBImageScalingMode {
    /**
     * Fit the animation to the whiteboard.
     */
    Fit(0),
    /**
     * Fill the animation into the whiteboard.
     */
    AutoFill(1),
    /**
     *  Scale the animation based on the whiteboard width.
     */
    FillWidth(2),
    /**
     * Scale the animation based on the whiteboard height
     */
    FillHeight(3),
    /**
     * Fit the animation into the whiteboard. This scaling mode is only applicable to Android clients.
     */
    FitCenter(4);

    private final int value;
    WBImageScalingMode(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of animation states
   */
  public enum WBImageState {
    /**
     * The animation starts loading.
     */
    LoadStart(0),
    /**
     * The animation is loaded successfully.
     */
    LoadComplete(1),
    /**
     * Failed to load the animation.
     */
    LoadFail(2);

    private final int value;
    WBImageState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of font styles
   */
  public enum WBFontStyle {
    /**
     * a normal face
     */
    Normal(0),
    /**
     * a bold face
     */
    Bold(1),
    /**
     * an italic face
     */
    Italic(2),
    /**
     * a bold italic face
     */
    BoldItalic(3);

    private final int value;
    WBFontStyle(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of fill types
   */
  public enum WBFillType {
    /**
     * Do not fill the shapes.
     */
    None(0),
    /**
     * Fill the shapes with color.
     */
    Color(1);

    private final int value;
    WBFillType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of tool types
   */
  public enum WBToolType {
    None(0),
    Select(1),
    Path(2),
    Line(3),
    Rect(4),
    Ellipse(5),
    Image(6),
    Text(7),
    Eraser(8),
    Brush(9),
    Arrow(10),
    /**
     * Codes 11 to 14 are unused, so Laser's ordinal (11) differs from its code (15).
     */
    Laser(15),

    Stamp(16);


    /**
     * Raw map keyed by the boxed code, filled once when the enum is initialised. Codes must be
     * unique, or the later constant would replace the earlier one in lookups.
     */
    private static final Map TYPES_BY_VALUE = new HashMap();

    static {
      for (WBToolType type : WBToolType.values()) {
        TYPES_BY_VALUE.put(type.value, type);
      }
    }
    private final int value;
    WBToolType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

    /**
     * This overloads Enum.valueOf(String) with an int code. An unmapped code such as 11 or -1
     * returns None, never null and never an exception.
     */
    public static WBToolType valueOf(int typeInt) {
      WBToolType type = (WBToolType)TYPES_BY_VALUE.get(typeInt);
      return type == null ? None : type;
    }
  }

  /**
   * Enum of user roles
   */
  public enum WBRoleType {
    /**
     * The admin can publish and delete whiteboard pages, change the whiteboard background, width and height, and import files to the whiteboard to generate courseware.
     */
    Admin(0),
    /**
     * Attendees have basic whiteboard operation permissions, such as drawing on the whiteboard, switching whiteboard pages, moving the whiteboard canvas and applying zooming on the whiteboard canvas.
     */
    Attendee(1),
    /**
     * Viewers can only view the content on the whiteboard.
     */
    Viewer(2);

    private final int value;
    WBRoleType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  /**
   * Enum of  network connection status
   */
  public enum FailoverState {
    /**
     * PanoRtcEngine is being reconnected when the network is temporarily disconnected or switched, or there is a network fluctuation.
     */
    Reconnecting(ZERO),
    /**
     * PanoRtcEngine is reconnected successfully when the network is temporarily disconnected or switched, or there is a network fluctuation.
     */
    Success(ONE),
    /**
     * PanoRtcEngine is disconnected because the network is unstable or disconnected.
     */
    Failed(TWO);

    private final int value;
    FailoverState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  /**
   * Enum of camera status
   */
  public enum VideoCaptureState {
    /**
     * Unknown is 0, so a zero code is neither a working nor a suspended camera.
     */
    Unknown(0),
    /**
     * Camera is good.
     */
    Normal(1),
    /**
     * The camera is occupied by other apps or is disconnected.
     */
    Suspended(2);

    private final int value;
    VideoCaptureState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  public enum VideoDeviceState {
    Added(ZERO),
    Removed(ONE);

    private final int value;
    VideoDeviceState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  public enum VideoDeviceType {
    Unknown(ZERO),
    Capture(ONE);

    private final int value;
    VideoDeviceType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  public enum PanoAudioProfileQuality {
    Default(ZERO),

    High(ONE);

    private final int value;
    PanoAudioProfileQuality(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  public enum PanoAudioChannel {
    /**
     * The number of channels is 1.
     */
    Mono(ONE),

    /**
     * The number of channels is 2.
     */
    Stereo(TWO);

    /**
     * The code is the channel count itself: 1 for Mono, 2 for Stereo.
     */
    private final int value;
    PanoAudioChannel(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  public enum PanoAudioSampleRate {
    AudioSampleRate16KHz(16000),
    AudioSampleRate48KHz(48000);

    /**
     * The code is the rate in Hz: 16000 for 16 kHz and 48000 for 48 kHz.
     */
    private final int value;
    PanoAudioSampleRate(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  public enum AudioVoiceChangerOption {
    /**
     * Original
     */
    None(0),
    /** Monster */
    Monster(1),
    /**
     * Male voice
     */
    Male(2),
    /**
     * Female voice
     */
    Female(3),
    /**
     * Echo
     */
    Echo(4),
    /**
     * Suspense thriller
     */
    Thriller(5),
    /**
     * Loli
     */
    Loli(6),;

    /**
     * Codes 0 to 6 follow declaration order. The comma before the semicolon after Loli is legal
     * Java.
     */
    private int value;

    AudioVoiceChangerOption(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * The Reverb mode of the local audio for playback.
   */
  public enum AudioReverbMode {
      /**
       * The level of reverb is 0%, which is the dry signal.
       */
      None(0),
      /**
       * Vocal effect I.
       */
      VocalI(1),
      /**
       * Vocal effect II.
       */
      VocalII(2),
      /**
       * Effect in the bathroom.
       */
      Bathroom(3),
      /**
       * Effect in a small room with high brightness.
       */
      SmallRoomBright(4),
      /**
       * Effect in a small room with low brightness.
       */
      SmallRoomDark(5),
      /**
       * Effect in a middle-sized hall or room.
       */
      MediumRoom(6),
      /**
       * Effect in a large room.
       */
      LargeRoom(7),
      /**
       * Effect in a church.
       */
      ChurchHall(8),
      /**
       * Effect in a cathedral.
       */

      Cathedral(9);

    /**
     * None (0) leaves the signal dry; codes 1 to 9 select presets in declaration order.
     */
    private final int value;
    AudioReverbMode(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

     /**
       * Audio Sound Effect Mode
       */
  public enum AudioEqualizationMode {
      /**
       * <p>
       * Original, No Sound Effect
       * </p>
       */
      None(0),

      /**
       * <p>
       * Low bass
       * </p>
       */
      Bass(1),

      /**
       * <p>
       * High volumn
       * </p>
       */
      Loud(2),

      /**
       * <p>
       * Vocal music
       * </p>
       */
      VocalMusic(3),

      /**
       * <p>
       * Strong
       * </p>
       */
      Strong(4),

      /**
       * <p>
       * Pop
       * </p>
       */
      Pop(5),

      /**
       * <p>
       * Live
       * </p>
       */
      Live(6),

      /**
       * <p>
       * Dance music
       * </p>
       */
      DanceMusic(7),

      /**
       * <p>
       * Night club
       * </p>
       */
      Club(8),

      /**
       * <p>Soft</p>
       */
      Soft(9),

      /**
       * <p>Rock</p>
       */
      Rock(10),

      /**
       * <p>Party</p>
       */
      Party(11),

      /**
       * <p>Classical music</p>
       */
      Classical(12),

      Test(13);

    private final int value;
    AudioEqualizationMode(int value) {
      this.value = value;
    }
    public int getValue() {
        return value;
    }
  }

  /**
   * Here 0 turns echo cancellation off, unlike the noise-suppression option, where 0 is the
   * platform default.
   */
  public enum AudioAecType {
    Off(ZERO),
    Default(ONE),
    Software(TWO);

    private final int value;
    AudioAecType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Active is 0, so a zero state means the device is in use.
   */
  public enum AudioDeviceState {
    Active(ZERO),
    Inactive(ONE);

    private final int value;
    AudioDeviceState(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

  }

  /**
   * Unknown 0, Record 1, Playout 2, in declaration order.
   */
  public enum AudioDeviceType {
    Unknown(ZERO),
    Record(ONE),
    Playout(TWO);

    private final int value;
    AudioDeviceType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
    }

  /**
   * Enum of subscribing results of audio/video streams
   */
  public enum MediaSubscribeResult {
    /**
     * Subscribes successfully
     */
    Success(ZERO),
    /**
     * Subscribing failed
     */
    Failed(ONE),
    /**
     * User not found.
     */
    UserNotFound(TWO),
    /**
     * You have reached the upper limit of the number of streams and cannot subscribe to any more streams.
     */
    LimitReached(3);

    private final int value;
    MediaSubscribeResult(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of reasons that users go offline
   */
  public enum UserLeaveReason {
    /**
     * The remote user left the current channel normally.
     */
    Normal(ZERO),
    /**
     * The remote user was removed from this channel.
     */
    Expelled(ONE),
    /**
     * The network is disconnected.
     */
    Disconnected(TWO),
    /**
     * The channel is ended.
     */
    ChannelEnd(3),
    /**
     * Duplicate users with the same UID.
     */
    DuplicateUserID(4);

    private final int value;
    UserLeaveReason(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of video resolutions
   */
  public enum VideoProfileType {
    /**
     * Resolution: 96 x 96; Frame rate (fps): 15; Bitrate (Kbps): 50
     */
    Lowest(ZERO),
    /**
     * Resolution: 128 x 128; Frame rate (fps): 15; Bitrate (Kbps): 60
     */
    Low(ONE),
    /**
     * Resolution: 320 x 240; Frame rate (fps): 15; Bitrate (Kbps): 250
     */
    Standard(TWO),
    /**
     * Resolution: 1280 x 720; Frame rate (fps): 30; Bitrate (Kbps): 1500
     */
    HD720P(3),
    /**
     * Resolution: 1920 x 1080; Frame rate (fps): 30; Bitrate (Kbps): 3000
     */
    HD1080P(4);
    private final int value;
    VideoProfileType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of video rotation angles
   */
  public enum VideoRotation {
    /**
     * Rotate the captured video by 0 degree
     */
    Rotation_0(0),
    /**
     * Rotate the captured video by 90 degree
     */
    Rotation_90(90),
    /**
     * Rotate the captured video by 180 degree
     */
    Rotation_180(180),
    /**
     * Rotate the captured video by 270 degree
     */
    Rotation_270(270);

    /**
     * The code is the angle in degrees, not an index: Rotation_90 has ordinal 1 but code 90.
     */
    private final int value;
    VideoRotation(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Enum of error codes
   */
  public enum QResult {
    /**
     * successful
     */
    OK(ZERO),

    /**
     * general failure
     */
    Failed(-1),

    /**
     * fatal error
     */
    Fatal(-2),

    /**
     * invalid parameter or parameter size
     */
    InvalidArgs(-3),
    /**
     * operation not allowed in the current state
     */
    InvalidState(-4),
    /**
     * invalid index
     */
    InvalidIndex(-5),
    /**
     * parameter item already exists
     */
    alreadyExist(-6),
    /**
     * remove a parameter item that does not exist
     */
    NotExist(-7),
    /**
     * object not found
     */
    NotFound(-8),
    /**
     * operation not supported
     */
    NotSupported(-9),
    /**
     * method not implemented
     */
    NotImplemented(-10),
    /**
     * operation on object before the object is initialized
     */
    NotInitialized(-11),
    /**
     * limitation or buffer capacity reached
     */
    LimitReached(-12),
    /**
     * no privilege for current operation
     */
    NoPrivilege(-13),
    /**
     * operation in progress
     */
    InProgress(-14),
    /**
     * called in a wrong thread
     */
    WrongThread(-15),
    /**
     * operation timeout
     */
    Timeout(-16),
    /**
     * authentication failed
     */
    AuthFailed(-101),
    /**
     * rejected by server
     */
    UserRejected(-102),

    /**
     * user is expelled the by channel operator
     */
    UserExpelled(-103),

    /**
     * duplicate login user
     */
    UserDuplicate(-104),
    /**
     * channel is closed
     */
    ChannelClosed(-151),
    /**
     * channel is full
     */
    ChannelFull(-152),
    /**
     * channel is locked
     */
    ChannelLocked(-153),
    /**
     * channel mode is not supported. for example, switching to host/audience in communication channel
     */
    ChannelMode(-154),
    /**
     * general network error
     */
    NetworkError(-301);

    /**
     * Keyed by code and filled once in the static block. Each code must be unique, or a later
     * constant would replace an earlier one.
     */
    private static final Map<Integer, QResult> RESULTS_BY_VALUE = new HashMap<>();

    static {
      for (QResult val : QResult.values()) {
        RESULTS_BY_VALUE.put(val.value, val);
      }
    }

    /**
     * 0 is success and every error is negative: -1 to -16 are general, -101 to -104 user, -151 to
     * -154 channel, and -301 network.
     */
    private final int value;
    QResult(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }

    /**
     * Any code not listed, such as -17, maps to Failed, so Failed can mean either -1 or an
     * unrecognised code.
     */
    public static QResult valueOf(int value) {
      QResult result = RESULTS_BY_VALUE.get(value);
      return (null == result) ? QResult.Failed : result;
    }
  }


}
