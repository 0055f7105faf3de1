// Stand-in for the host app's settings; the live-TV host can't be had.
package setting;

public class MySettings {
    private static final MySettings INSTANCE = new MySettings();
    private int mediaCodec;
    private String source = "";

    public static MySettings get() {
        return INSTANCE;
    }

    public int getMediaCodec() {
        return mediaCodec;
    }

    /** Set by the host's decode menu. */
    public void setMediaCodec(int mediaCodec) {
        this.mediaCodec = mediaCodec;
    }

    /** The program source address, "" when unset. */
    public String a() {
        return source;
    }

    public void d(String source) {
        this.source = source;
    }
}
