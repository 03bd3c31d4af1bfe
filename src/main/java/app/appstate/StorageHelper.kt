package app.appstate

import android.content.Context

/**
 * The app's own folders for the files that it keeps.
 */
class StorageHelper(val context: Context)
