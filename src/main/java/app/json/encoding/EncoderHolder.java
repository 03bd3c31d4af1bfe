/*
 * Holds one EncoderRegistry reference in a final field for later use.
 */
package app.json.encoding;

public final class EncoderHolder {
    public final EncoderRegistry encoder;

    public EncoderHolder(EncoderRegistry encoderRegistry) {
        this.encoder = encoderRegistry;
    }
}
