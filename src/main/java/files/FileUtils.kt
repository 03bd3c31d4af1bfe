package files

import java.io.File

object FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. Returns false when something could
     * not be deleted.
     */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
