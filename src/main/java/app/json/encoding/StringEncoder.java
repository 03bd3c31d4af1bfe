/*
 * Value encoder that writes a String as a bare JSON string, with JsonWriter adding quotes and
 * escaping; EncoderRegistry maps String.class to it.
 */
package app.json.encoding;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder {
    @Override
    public final void encode(Object obj, Object context) throws IOException {
        String str = (String) obj;
        ValueEncoderContext valueEncoderContext = (ValueEncoderContext) context;
        valueEncoderContext.add(str);
    }
}
