/*
 * Models a named stored value as one variant per value type, with StoredValueType supplying the
 * string tags for those types.
 */
package app.store

import app.values.ColorValue
import app.values.UrlValue

internal sealed class StoredValue {
    abstract val name: String

    data class StringStoredValue(
        override val name: String,
        val value: String,
    ) : StoredValue()

    data class IntegerStoredValue(
        override val name: String,
        val value: Long,
    ) : StoredValue()

    data class BooleanStoredValue(
        override val name: String,
        val value: Boolean,
    ) : StoredValue()

    data class DoubleStoredValue(
        override val name: String,
        val value: Double,
    ) : StoredValue()

    data class ColorStoredValue(
        override val name: String,
        val value: ColorValue,
    ) : StoredValue()

    data class UrlStoredValue(
        override val name: String,
        val value: String,
    ) : StoredValue()

    /**
     * Returns the wrapped value as is for every variant except URL, whose stored string is wrapped
     * in a UrlValue. The exhaustive when over the sealed class means that a new variant has to be
     * added here too.
     */
    fun getValue(): Any? {
        return when (this) {
            is StringStoredValue -> value
            is IntegerStoredValue -> value
            is BooleanStoredValue -> value
            is DoubleStoredValue -> value
            is ColorStoredValue -> value
            is UrlStoredValue -> UrlValue(value)
        }
    }

    /**
     * Each constant holds its lowercase string tag, which fromValue matches against.
     */
    enum class StoredValueType(val value: String) {
        STRING("string"),
        INTEGER("integer"),
        BOOLEAN("boolean"),
        NUMBER("number"),
        COLOR("color"),
        URL("url"),
        ;

        companion object Converter {
            /**
             * Matches the tag exactly and is case-sensitive, so "url" gives URL, while "URL" or an
             * unknown tag gives null rather than throwing.
             */
            fun fromValue(value: String): StoredValueType? {
                return values().firstOrNull { it.value == value }
            }
        }
    }
}
