/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: decodes a GIF with the JDK's javax.imageio GIF reader and composites its
 * frames onto the logical screen (frame offsets, transparency, disposal methods).
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifDecoder {
    private static final String STREAM_FORMAT = "javax_imageio_gif_stream_1.0";
    private static final String IMAGE_FORMAT = "javax_imageio_gif_image_1.0";

    private static final int DISPOSE_NONE = 0;
    private static final int DISPOSE_TO_BACKGROUND = 1;
    private static final int DISPOSE_TO_PREVIOUS = 2;

    private final ImageInputStream stream;
    private final ImageReader reader;
    private final int sampleSize;
    private final int screenWidth;
    private final int screenHeight;
    private final int[] left;
    private final int[] top;
    private final int[] frameWidth;
    private final int[] frameHeight;
    private final int[] disposal;
    private final int[] durations;
    private final int duration;

    /** The logical screen as it stands after frame drawnFrame. */
    private int[] canvas;
    /** The logical screen before the drawn frame, kept while that frame disposes to previous. */
    private int[] beforeFrame;
    private int drawnFrame = -1;

    public GifDecoder(InputSource inputSource) throws IOException {
        this(inputSource, null);
    }

    public GifDecoder(InputSource inputSource, GifOptions options) throws IOException {
        sampleSize = options == null ? 1 : options.inSampleSize;
        ImageInputStream stream = null;
        try {
            stream = inputSource.open();
            reader = ImageIO.getImageReadersByFormatName("gif").next();
            if (!reader.getOriginatingProvider().canDecodeInput(stream)) {
                throw new IOException("Not a GIF");
            }
            reader.setInput(stream, false, false);
            int count = reader.getNumImages(true);
            if (count < 1) {
                throw new IOException("No frames");
            }
            IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree(STREAM_FORMAT), "LogicalScreenDescriptor");
            screenWidth = intAttribute(screen, "logicalScreenWidth");
            screenHeight = intAttribute(screen, "logicalScreenHeight");
            left = new int[count];
            top = new int[count];
            frameWidth = new int[count];
            frameHeight = new int[count];
            disposal = new int[count];
            durations = new int[count];
            int total = 0;
            for (int i = 0; i < count; i++) {
                org.w3c.dom.Node tree = reader.getImageMetadata(i).getAsTree(IMAGE_FORMAT);
                IIOMetadataNode descriptor = child(tree, "ImageDescriptor");
                left[i] = intAttribute(descriptor, "imageLeftPosition");
                top[i] = intAttribute(descriptor, "imageTopPosition");
                frameWidth[i] = intAttribute(descriptor, "imageWidth");
                frameHeight[i] = intAttribute(descriptor, "imageHeight");
                IIOMetadataNode control = child(tree, "GraphicControlExtension");
                int delayMs = 0;
                if (control != null) {
                    String method = control.getAttribute("disposalMethod");
                    disposal[i] = method.equals("restoreToBackgroundColor") ? DISPOSE_TO_BACKGROUND
                            : method.equals("restoreToPrevious") ? DISPOSE_TO_PREVIOUS : DISPOSE_NONE;
                    delayMs = intAttribute(control, "delayTime") * 10;
                }
                // As browsers do, a frame asking for less than 20 ms is shown for 100 ms.
                durations[i] = delayMs < 20 ? 100 : delayMs;
                total += durations[i];
            }
            duration = total;
            canvas = new int[screenWidth * screenHeight];
        } catch (IOException | RuntimeException e) {
            if (stream != null) {
                stream.close();
            }
            throw new GifIOException("GIF cannot be read: " + e.getMessage(), e);
        }
        this.stream = stream;
    }

    private static IIOMetadataNode child(org.w3c.dom.Node parent, String name) {
        for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeName().equals(name)) {
                return (IIOMetadataNode) node;
            }
        }
        return null;
    }

    private static int intAttribute(IIOMetadataNode node, String name) {
        return Integer.parseInt(node.getAttribute(name));
    }

    /** Width of the decoded frames: the logical screen width divided by the sample size. */
    public int getWidth() {
        return Math.max(1, screenWidth / sampleSize);
    }

    public int getHeight() {
        return Math.max(1, screenHeight / sampleSize);
    }

    public int getNumberOfFrames() {
        return durations.length;
    }

    /** Total duration of one loop in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** How long frame index stays on screen, in milliseconds. */
    public int getFrameDuration(int index) {
        return durations[index];
    }

    /**
     * Draws frame frameIndex, composited over the frames before it, into buffer, an ARGB_8888
     * bitmap of getWidth() x getHeight(). Seeking forward decodes only the frames in between;
     * seeking back starts again from the first frame.
     */
    public void seekToFrame(int frameIndex, Bitmap buffer) {
        if (frameIndex < 0 || frameIndex >= durations.length) {
            throw new IndexOutOfBoundsException("Frame index " + frameIndex + " of " + durations.length);
        }
        int width = getWidth();
        int height = getHeight();
        if (buffer.getWidth() != width || buffer.getHeight() != height || buffer.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Buffer must be an ARGB_8888 bitmap of " + width + "x" + height);
        }
        if (frameIndex < drawnFrame) {
            Arrays.fill(canvas, 0);
            drawnFrame = -1;
        }
        try {
            while (drawnFrame < frameIndex) {
                drawNextFrame();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(new GifIOException("Frame " + (drawnFrame + 1) + " cannot be decoded", e));
        }
        int[] pixels = canvas;
        if (sampleSize > 1) {
            pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int row = Math.min(y * sampleSize, screenHeight - 1) * screenWidth;
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = canvas[row + Math.min(x * sampleSize, screenWidth - 1)];
                }
            }
        }
        buffer.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private void drawNextFrame() throws IOException {
        if (drawnFrame >= 0) {
            dispose(drawnFrame);
        }
        int index = drawnFrame + 1;
        if (disposal[index] == DISPOSE_TO_PREVIOUS) {
            beforeFrame = canvas.clone();
        }
        BufferedImage image = reader.read(index);
        int width = image.getWidth();
        int height = image.getHeight();
        // The reader's colour model gives the transparent colour index an alpha of 0.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int y = 0; y < height; y++) {
            int screenY = top[index] + y;
            if (screenY >= screenHeight) {
                break;
            }
            for (int x = 0; x < width; x++) {
                int screenX = left[index] + x;
                if (screenX >= screenWidth) {
                    break;
                }
                int pixel = pixels[y * width + x];
                if (pixel >>> 24 != 0) {
                    canvas[screenY * screenWidth + screenX] = pixel;
                }
            }
        }
        drawnFrame = index;
    }

    /** Applies the disposal method of frame index once it has been shown. */
    private void dispose(int index) {
        if (disposal[index] == DISPOSE_TO_BACKGROUND) {
            int right = Math.min(screenWidth, left[index] + frameWidth[index]);
            int bottom = Math.min(screenHeight, top[index] + frameHeight[index]);
            for (int y = top[index]; y < bottom; y++) {
                Arrays.fill(canvas, y * screenWidth + left[index], y * screenWidth + right, 0);
            }
        } else if (disposal[index] == DISPOSE_TO_PREVIOUS) {
            canvas = beforeFrame;
            beforeFrame = null;
        }
    }

    /** Releases the reader and the stream; the decoder cannot be used afterwards. */
    public void recycle() {
        if (canvas == null) {
            return;
        }
        canvas = null;
        beforeFrame = null;
        reader.dispose();
        try {
            stream.close();
        } catch (IOException ignored) {
            // Nothing is left to read from it.
        }
    }
}
