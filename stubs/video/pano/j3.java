// Stand-in for video.pano.j3, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** A texture-backed frame buffer whose texture id and type a filter may replace. */
public abstract class j3 implements VideoFrame.TextureBuffer {
    private int textureId;
    private VideoFrame.TextureBuffer.Type type = VideoFrame.TextureBuffer.Type.OES;
    private final android.graphics.Matrix transform = new android.graphics.Matrix();

    /** The texture id. */
    public int c() {
        return textureId;
    }

    /** The texture transform. */
    public android.graphics.Matrix e() {
        return transform;
    }

    /** Replaces the texture id. */
    public void r(int textureId) {
        this.textureId = textureId;
    }

    /** Replaces the texture type. */
    public void s(VideoFrame.TextureBuffer.Type type) {
        this.type = type;
    }

    @Override
    public VideoFrame.TextureBuffer.Type getType() {
        return type;
    }
}
