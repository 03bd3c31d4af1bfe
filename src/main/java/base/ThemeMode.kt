package base

import androidx.annotation.StyleRes
import com.dalvavel.giftovideo.R

/**
 * The theme the user picks in the settings. The preference stores the ordinal as text, so the
 * order here is the order of the settings list.
 */
enum class ThemeMode(@StyleRes val styleResId: Int) {
    LIGHT(R.style.AppTheme_Light),
    DARK(R.style.AppTheme_Dark),
    FOLLOW_SYSTEM(R.style.AppTheme);

    companion object {
        /** Following the system's setting. */
        val AUTO = FOLLOW_SYSTEM

        /** The mode whose ordinal [value] holds, or [default] when it holds none. */
        fun from(value: String?, default: ThemeMode): ThemeMode =
            value?.toIntOrNull()?.let { values().getOrNull(it) } ?: default
    }
}
