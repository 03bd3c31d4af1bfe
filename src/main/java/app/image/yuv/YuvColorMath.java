/*
 * Converts a single YUV sample to clamped 8-bit RGB using a chosen set of coefficients, with
 * BT.601, BT.709 and BT.2020 presets. In YuvCoefficients, a, b and c weight red, green and blue in
 * luma, while d and e scale blue and red chroma. toRgb centers U and V on 128 and applies those
 * weights. The three nested classes are value holders whose equals and hashCode compare field by
 * field.
 */
package app.image.yuv;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class YuvColorMath {
    /**
     * d and e equal or come close to 2(1 - c) and 2(1 - a); for BT.601, 2(1 - 0.114) = 1.772 and
     * 2(1 - 0.299) = 1.402.
     */
    public static final YuvCoefficients BT601 = new YuvCoefficients(0.299f, 0.587f, 0.114f, 1.772f, 1.402f);
    public static final YuvCoefficients BT709 = new YuvCoefficients(0.2126f, 0.7152f, 0.0722f, 1.8556f, 1.5748f);
    public static final YuvCoefficients BT2020 = new YuvCoefficients(0.2627f, 0.678f, 0.0593f, 1.8814f, 1.4747f);

    public static RgbColor toRgb(YuvColor yuvColor, YuvCoefficients coefficients) {
        // Luma is used without subtracting 16, so the input is treated as full range 0..255.
        float y = yuvColor.luma;
        float u = yuvColor.chromaU - 128;
        float v = yuvColor.chromaV - 128;
        float e = coefficients.e;
        float red = y + e * v;
        float d = coefficients.d;
        float a = coefficients.a;
        float b = coefficients.b;
        float c = coefficients.c;
        // Green is recovered from the luma identity by subtracting the blue and red contributions.
        // With BT.601, Y=100, U=128 and V=228 give v=100, red 240.2 and green 100 - 0.714*100 =
        // 28.6, so the result is RgbColor(240, 29, 100).
        float green = y - ((c * d) / b) * u - ((a * e) / b) * v;
        // Each channel is rounded and then clamped, so out-of-gamut inputs saturate at 0 or 255
        // instead of wrapping.
        return new RgbColor(RangesKt.coerceIn(MathKt.roundToInt(red), 0, 255), RangesKt.coerceIn(MathKt.roundToInt(green), 0, 255), RangesKt.coerceIn(MathKt.roundToInt(d * u + y), 0, 255));
    }

    public static final class RgbColor {

        public final int red;
        public final int green;
        public final int blue;

        public RgbColor(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public int hashCode() {
            // Combines the fields with 31 in the same order that equals compares them.
            return (((red * 31) + green) * 31) + blue;
        }

        @Override
        public String toString() {
            StringBuilder sb2 = new StringBuilder("RgbColor(R=");
            sb2.append(red);
            sb2.append(", G=");
            sb2.append(green);
            sb2.append(", B=");
            return sb2.append(blue).append(")").toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RgbColor)) {
                return false;
            }
            RgbColor rgbColor = (RgbColor) obj;
            return this.red == rgbColor.red && this.green == rgbColor.green && this.blue == rgbColor.blue;
        }
    }

    public static final class YuvCoefficients {

        public final float a;
        public final float b;
        public final float c;
        public final float d;
        public final float e;

        public YuvCoefficients(float a, float b, float c, float d, float e) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
        }

        @Override
        public int hashCode() {
            // floatToIntBits matches Float.compare in equals: NaN hashes and compares equal to
            // itself, and 0.0 and -0.0 are kept distinct.
            return Float.floatToIntBits(this.e) + (Float.floatToIntBits(this.d) + (Float.floatToIntBits(this.c) + (Float.floatToIntBits(this.b) + Float.floatToIntBits(this.a) * 31) * 31) * 31) * 31;
        }

        @Override
        public String toString() {
            StringBuilder sb2 = new StringBuilder("Coeffs(a=");
            sb2.append(this.a);
            sb2.append(", b=");
            sb2.append(this.b);
            sb2.append(", c=");
            sb2.append(this.c);
            sb2.append(", d=");
            sb2.append(this.d);
            sb2.append(", e=");
            sb2.append(this.e);
            sb2.append(")");
            return sb2.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof YuvCoefficients)) {
                return false;
            }
            YuvCoefficients yuvCoefficients = (YuvCoefficients) obj;
            // Float.compare is used here rather than == so that this method stays consistent with
            // hashCode.
            return Float.compare(this.a, yuvCoefficients.a) == 0 && Float.compare(this.b, yuvCoefficients.b) == 0 && Float.compare(this.c, yuvCoefficients.c) == 0 && Float.compare(this.d, yuvCoefficients.d) == 0 && Float.compare(this.e, yuvCoefficients.e) == 0;
        }
    }

    public static final class YuvColor {

        /**
         * The constructor does not check ranges; chroma is expected around 128, and toRgb clamps
         * only its output.
         */
        public final int luma;
        public final int chromaU;
        public final int chromaV;

        public YuvColor(int luma, int chromaU, int chromaV) {
            this.luma = luma;
            this.chromaU = chromaU;
            this.chromaV = chromaV;
        }

        @Override
        public int hashCode() {
            return (((luma * 31) + chromaU) * 31) + chromaV;
        }

        @Override
        public String toString() {
            StringBuilder sb2 = new StringBuilder("YuvColor(Y=");
            sb2.append(luma);
            sb2.append(", U=");
            sb2.append(chromaU);
            sb2.append(", V=");
            return sb2.append(chromaV).append(")").toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof YuvColor)) {
                return false;
            }
            YuvColor yuvColor = (YuvColor) obj;
            return this.luma == yuvColor.luma && this.chromaU == yuvColor.chromaU && this.chromaV == yuvColor.chromaV;
        }
    }
}
