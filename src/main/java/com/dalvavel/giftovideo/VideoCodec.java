package com.dalvavel.giftovideo;

/**
 * The video formats the older detail screen offers, and how a GIF fills the video's frame.
 */
public final class VideoCodec {

    /** Order matters: the detail screen's scale spinner lists them in this order. */
    public enum ScaleType {CENTER_CROP, FIT_CENTER}

    public static final class Codec {
        public final String name;
        public final String extension;

        Codec(String name, String extension) {
            this.name = name;
            this.extension = extension;
        }
    }

    /** The app's converter writes H.264 in MP4, so that is the one format on offer. */
    private static final Codec[] CODECS = {new Codec("H.264", "mp4")};

    private VideoCodec() {
    }

    public static Codec[] getCodecs() {
        return CODECS.clone();
    }
}
