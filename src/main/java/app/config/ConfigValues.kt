package app.config

import com.zipoapps.premiumhelper.Configuration

/**
 * Reads the remote settings that the GIF services need, such as their API keys.
 */
object ConfigValues {

    /**
     * The value of [key] in [config], or [default] when the settings hold none.
     */
    fun getString(config: Configuration, key: String, default: String): String =
        config.getString(key, default)
}
