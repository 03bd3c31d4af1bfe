/*
 * Serializes an object graph as JSON onto a wrapped Writer. encodeValue dispatches on the runtime
 * type and recurses into arrays, collections and map values. A type with a registered
 * ObjectEncoder is wrapped in braces, and that encoder writes members back through the
 * add(FieldDescriptor, ...) overloads. A ValueEncoder instead writes one bare value through
 * add(String) or add(boolean). One instance serves as both contexts, so every nested call writes
 * to the same JsonWriter. Nothing here flushes or closes it.
 */
package app.json.encoding;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Writes objects and values as JSON, using the registered encoders per class. */
public final class JsonContextWriter implements ObjectEncoderContext, ValueEncoderContext {
    public final ObjectEncoder<Object> fallbackEncoder;
    /**
     * When true, encodeField omits both the name and the value of a null member.
     */
    public final boolean ignoreNulls;
    public final boolean open = true;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final JsonWriter writer;

    public JsonContextWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders, UnsupportedTypeEncoder fallbackEncoder, boolean ignoreNulls) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public final JsonContextWriter encodeValue(Object obj) throws IOException {
        JsonWriter jsonWriter = this.writer;
        ObjectEncoder objectEncoder = null;
        // Null is handled before any type test, so encoders reached from here never receive null.
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Numbers are written before any table lookup, so a registered encoder for a Number
        // subclass is never used.
        if (obj instanceof Number) {
            Number number = (Number) obj;
            jsonWriter.value(number);
            return this;
        }
        if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                checkOpen();
                // Flag 2 is Base64.NO_WRAP, so a byte array becomes one unbroken Base64 string
                // rather than a JSON array of numbers.
                jsonWriter.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            // Other arrays become JSON arrays: int, long, double and boolean elements are written
            // directly, and object arrays recurse per element, which handles nested arrays and
            // null elements.
            jsonWriter.beginArray();
            if (obj instanceof int[]) {
                int[] ints = (int[]) obj;
                int length = ints.length;
                int index = 0;
                while (index < length) {
                    jsonWriter.value(ints[index]);
                    index++;
                }
            } else {
                int index = 0;
                if (obj instanceof long[]) {
                    long[] longs = (long[]) obj;
                    int longCount = longs.length;
                    while (index < longCount) {
                        long value = longs[index];
                        checkOpen();
                        jsonWriter.value(value);
                        index++;
                    }
                } else if (obj instanceof double[]) {
                    double[] doubles = (double[]) obj;
                    int doubleCount = doubles.length;
                    while (index < doubleCount) {
                        // JsonWriter rejects NaN and infinite doubles with
                        // IllegalArgumentException unless it is lenient, and this writer never
                        // sets leniency.
                        jsonWriter.value(doubles[index]);
                        index++;
                    }
                } else {
                    if (obj instanceof boolean[]) {
                        boolean[] booleans = (boolean[]) obj;
                        int booleanCount = booleans.length;
                        while (index < booleanCount) {
                            jsonWriter.value(booleans[index]);
                            index++;
                        }
                    } else if (obj instanceof Number[]) {
                        for (Object number : (Number[]) obj) {
                            encodeValue(number);
                        }
                    } else {
                        for (Object element : (Object[]) obj) {
                            encodeValue(element);
                        }
                    }
                }
            }
            jsonWriter.endArray();
            return this;
        }
        // A Collection becomes a JSON array in its iterator's order.
        if (obj instanceof Collection) {
            Collection collection = (Collection) obj;
            jsonWriter.beginArray();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                encodeValue(it.next());
            }
            jsonWriter.endArray();
            return this;
        }
        // Entries become members in entrySet order via encodeField, so ignoreNulls also drops
        // null-valued entries.
        if (obj instanceof Map) {
            Map map = (Map) obj;
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                try {
                    // A non-String key fails the cast and is reported as an EncodingException
                    // naming the key and its class.
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            jsonWriter.endObject();
            return this;
        }
        // Lookup uses the exact runtime class, so a subclass of a registered type matches neither
        // table and falls through to the enum test and then the fallback.
        Class<?> cls = obj.getClass();
        ObjectEncoder<?> registeredEncoder = this.objectEncoders.get(cls);
        if (registeredEncoder != null) {
            objectEncoder = registeredEncoder;
        } else {
            Class<?> valueClass = obj.getClass();
            ValueEncoder valueEncoder = this.valueEncoders.get(valueClass);
            if (valueEncoder != null) {
                valueEncoder.encode(obj, this);
                return this;
            }
            // Enums without a registered encoder are written as their constant name, e.g.
            // ScaleMode.FIT_CENTER becomes "FIT_CENTER".
            if (obj instanceof Enum) {
                String name = ((Enum) obj).name();
                checkOpen();
                jsonWriter.value(name);
                return this;
            }
            // The fallback throws inside the beginObject below, which aborts encoding and leaves
            // an unclosed object on the writer.
            objectEncoder = this.fallbackEncoder;
        }
        // The braces are opened and closed here, so an ObjectEncoder writes only members, never
        // the enclosing object.
        jsonWriter.beginObject();
        objectEncoder.encode(obj, this);
        jsonWriter.endObject();
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, int value) throws IOException {
        // The name goes first because JsonWriter expects a name before each value inside an
        // object; primitives bypass ignoreNulls.
        String str = fieldDescriptor.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkOpen();
        jsonWriter.value(value);
        return this;
    }

    /**
     * Writes one object member. Example: encodeField(null, "x") writes nothing when ignoreNulls is
     * true and writes "x":null when it is false.
     */
    public final JsonContextWriter encodeField(Object obj, String str) throws IOException {
        boolean skipNulls = this.ignoreNulls;
        JsonWriter jsonWriter = this.writer;
        if (skipNulls) {
            if (obj != null) {
                checkOpen();
                jsonWriter.name(str);
                encodeValue(obj);
            }
            return this;
        }
        checkOpen();
        jsonWriter.name(str);
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            encodeValue(obj);
        }
        return this;
    }

    public final void checkOpen() throws IOException {
        if (!this.open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, long value) throws IOException {
        String str = fieldDescriptor.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        // Object members go through encodeField, so they honor ignoreNulls and recurse through
        // encodeValue.
        encodeField(obj, fieldDescriptor.name);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        String str = fieldDescriptor.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(String str) throws IOException {
        checkOpen();
        this.writer.value(str);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        checkOpen();
        this.writer.value(value);
        return this;
    }
}
