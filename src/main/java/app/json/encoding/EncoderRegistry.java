/*
 * Keeps the per-class encoder tables that JsonContextWriter's constructor takes: objectEncoders
 * for types written as JSON objects and valueEncoders for types written as one bare value. The
 * constructor preloads String, Boolean and Date as value types, and registerEncoder adds object
 * encoders. Both paths keep a class in at most one table by removing it from the other. The four
 * encoder instances are static and shared by every registry.
 */
package app.json.encoding;

import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;
import encoderconfig.EncoderConfig;

import j$.util.DesugarTimeZone;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class EncoderRegistry implements EncoderConfig {
    public static final UnsupportedTypeEncoder unsupportedTypeEncoder = new UnsupportedTypeEncoder();
    public static final StringEncoder stringEncoder = new StringEncoder();
    public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
    public static final DateEncoder dateEncoder = new DateEncoder();
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    /**
     * Classes that reach neither table and are not numbers, arrays, collections, maps or enums end
     * here, and its encode always throws.
     */
    public final UnsupportedTypeEncoder fallbackEncoder = unsupportedTypeEncoder;
    /**
     * Defaults to false, so a null member is written as an explicit JSON null.
     */
    public boolean ignoreNulls = false;

    public EncoderRegistry() {
        valueEncoders.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    @Override
    public final EncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        objectEncoders.put(cls, objectEncoder);
        // Removing the value entry lets a registration replace a built-in value encoder for the
        // same class; otherwise JsonContextWriter would still pick the object encoder, since it
        // checks objectEncoders first.
        valueEncoders.remove(cls);
        return this;
    }

    /** Writes dates as ISO-8601 timestamps in UTC. */
    public static final class DateEncoder implements ValueEncoder {
        /**
         * Output has millisecond precision and a literal Z suffix, which the UTC zone set below
         * makes accurate.
         */
        public static final SimpleDateFormat dateFormat;

        static {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat = simpleDateFormat;
            simpleDateFormat.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object obj, Object context) throws IOException {
            Date date = (Date) obj;
            ValueEncoderContext valueEncoderContext = (ValueEncoderContext) context;
            // SimpleDateFormat is not thread-safe and this one is shared by every registry.
            String text;
            synchronized (dateFormat) {
                text = dateFormat.format(date);
            }
            valueEncoderContext.add(text);
        }
    }
}
