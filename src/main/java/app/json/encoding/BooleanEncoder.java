/*
 * Value encoder that unboxes a Boolean and writes it as a bare JSON true or false; EncoderRegistry
 * maps Boolean.class to it.
 */
package app.json.encoding;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder {
    @Override
    public final void encode(Object obj, Object context) throws IOException {
        Boolean bool = (Boolean) obj;
        ValueEncoderContext valueEncoderContext = (ValueEncoderContext) context;
        valueEncoderContext.add(bool.booleanValue());
    }
}
