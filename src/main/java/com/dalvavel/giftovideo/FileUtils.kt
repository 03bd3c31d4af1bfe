package com.dalvavel.giftovideo

import java.io.File

object FileUtils {

    /** The paths of the files in [dir] and its sub-folders whose names end with [extension]. */
    @JvmStatic
    fun listFiles(dir: File, extension: String): List<String> {
        val paths = ArrayList<String>()
        for (file in dir.listFiles() ?: return paths) {
            if (file.isDirectory) {
                paths.addAll(listFiles(file, extension))
            } else if (file.name.endsWith(extension, ignoreCase = true)) {
                paths.add(file.path)
            }
        }
        return paths
    }
}
