/*
 * Stand-in for the platform's MediaMetadataRetriever under Robolectric, which decodes no video: a
 * Robolectric shadow that reads MP4 files with JCodec (their size, length and rotation) and decodes
 * their frames to bitmaps. The start command and the tests install it with
 * @Config(shadows = ShadowMediaMetadataRetriever.class).
 */
package shadows;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private File source;
    private File copy;
    private DemuxerTrackMeta videoMeta;
    private SeekableByteChannel frameChannel;
    private FrameGrab frameGrab;

    /**
     * The empty body skips the platform's static setup, which loads its native media library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void setDataSource(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        open(new File(path));
    }

    /**
     * A content uri is copied to a file first, as JCodec reads from a seekable file.
     */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            setDataSource(uri.getPath());
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IllegalArgumentException("no content for " + uri);
            }
            copy = File.createTempFile("retriever", ".mp4");
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        open(copy);
    }

    private void open(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file at " + file);
        }
        try (SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
            DemuxerTrack track = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack();
            videoMeta = track == null ? null : track.getMeta();
        } catch (Exception e) {
            throw new RuntimeException("setDataSource failed: " + file, e);
        }
        source = file;
    }

    /**
     * Only the keys in this switch give a value in this stub, and any other key, such as
     * METADATA_KEY_BITRATE, gives null. The platform reads many more keys from the file.
     */
    @Implementation
    protected String extractMetadata(int keyCode) {
        if (videoMeta == null) {
            return null;
        }
        Size size = videoMeta.getVideoCodecMeta() == null ? null : videoMeta.getVideoCodecMeta().getSize();
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return "yes";
            // This stub always reports video/mp4, whatever the file is. The platform reports the
            // type of the container it found.
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                return "video/mp4";
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(Math.round(videoMeta.getTotalDuration() * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT:
                return String.valueOf(videoMeta.getTotalFrames());
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return size == null ? null : String.valueOf(size.getWidth());
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return size == null ? null : String.valueOf(size.getHeight());
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return String.valueOf(rotationDegrees());
            default:
                return null;
        }
    }

    private int rotationDegrees() {
        DemuxerTrackMeta.Orientation orientation = videoMeta.getOrientation();
        if (orientation == null) {
            return 0;
        }
        switch (orientation) {
            case D_90:
                return 90;
            case D_180:
                return 180;
            case D_270:
                return 270;
            default:
                return 0;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * The sync options give the key frame at or before the time; OPTION_CLOSEST decodes up to the
     * frame at the time. A negative time means the first frame; a time past the end gives null.
     */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (source == null) {
            throw new IllegalStateException("setDataSource was not called");
        }
        if (videoMeta == null) {
            return null;
        }
        double seconds = Math.max(timeUs, 0) / 1_000_000.0;
        if (seconds >= videoMeta.getTotalDuration()) {
            return null;
        }
        try {
            if (frameGrab == null) {
                frameChannel = NIOUtils.readableChannel(source);
                frameGrab = FrameGrab.createFrameGrab(frameChannel);
            }
            if (option == MediaMetadataRetriever.OPTION_CLOSEST) {
                frameGrab.seekToSecondPrecise(seconds);
            } else {
                // OPTION_NEXT_SYNC also ends up here, so it gives the key frame at or before the
                // time. The platform gives the key frame at or after the time.
                frameGrab.seekToSecondSloppy(seconds);
            }
            Picture picture = frameGrab.getNativeFrame();
            return picture == null ? null : toBitmap(picture);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A decoded picture as a bitmap in its own colours (the FFmpegKit stand-in's frames too). JCodec
     * keeps RGB as R, G, B bytes less 128. jcodec-android's AndroidUtil.toBitmap packs them for a
     * device's copyPixelsFromBuffer, which under Robolectric swaps red and blue; here they go in as
     * colour ints.
     */
    public static Bitmap toBitmap(Picture picture) {
        Picture rgb = Picture.createCropped(picture.getWidth(), picture.getHeight(), ColorSpace.RGB, picture.getCrop());
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        int width = rgb.getCroppedWidth();
        int height = rgb.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = 3 * ((rgb.getStartY() + y) * rgb.getWidth() + rgb.getStartX() + x);
                colors[y * width + x] = Color.rgb(data[i] + 128, data[i + 1] + 128, data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The frame scaled to fit in dstWidth x dstHeight, keeping its aspect ratio.
     */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) {
            return null;
        }
        float scale = Math.min(dstWidth / (float) frame.getWidth(), dstHeight / (float) frame.getHeight());
        int width = Math.max(1, Math.round(frame.getWidth() * scale));
        int height = Math.max(1, Math.round(frame.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    @Implementation
    protected void release() {
        if (frameChannel != null) {
            NIOUtils.closeQuietly(frameChannel);
            frameChannel = null;
        }
        frameGrab = null;
        videoMeta = null;
        source = null;
        if (copy != null) {
            copy.delete();
            copy = null;
        }
    }

    @Implementation
    protected void close() {
        release();
    }
}
