/*
 * Turns a LocalItemModel into a local File whose first ten bytes GifSizeReader.parseGifSize
 * accepts, or throws IllegalStateException with a long diagnostic message. The path comes from the
 * item, else from ContentUriResolver, else from copying the uri's content into
 * storageHelper.dir(). If the file at that path exists but fails the header check, it is replaced
 * by a copy of the uri's content when that content passes the same check. Most failure paths read
 * the uri header and OpenableLoader data again to enrich the message, alongside permission flags
 * collected up front. Stream reads and copies run on the caller's dispatcher;
 * GetGifFileBlockingCoroutine wraps invoke in repository.ioDispatcher.
 */
package app.media

import android.Manifest
import android.net.Uri
import android.os.Build
import app.appstate.ContentUriResolver
import app.appstate.GifFileInfo
import app.appstate.GifSizeReader
import logging.Logger
import app.permissions.PermissionUtils
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import kotlinx.coroutines.withContext
import java.io.File

class GetGifFileCoroutine(
    private val repository: MediaStoreHelper,
    private val item: LocalItemModel,
) {

    /**
     * Returns at only two points: the file at the resolved path when its header parses, or a copy
     * of the uri's content when the file fails but the uri's content passes; every other outcome
     * throws.
     */
    suspend operator fun invoke(): File {
        Logger.d("getGifFile: %s", item)

        var itemPath: String? = item.path
        val itemUri: Uri? = item.uri

        // With both null there is nothing to resolve, so error() throws IllegalStateException
        // before any permission or I/O work.
        if (itemPath == null && itemUri == null) {
            error("No path & uri, item=$item")
        }

        // The permission flags never steer the logic; they only appear in the exception messages
        // below.
        val hasReadExternalStoragePermissions =
            PermissionUtils.hasPermission(
                repository.context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // Declared without values and assigned in both branches; below TIRAMISU the media
        // permissions do not exist, so the flags stay null and print as null rather than false.
        val hasReadMediaImagesPermissions: Boolean?
        val hasReadMediaVideoPermissions: Boolean?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasReadMediaImagesPermissions = PermissionUtils.hasPermissions(
                repository.context,
                Manifest.permission.READ_MEDIA_IMAGES
            )
            hasReadMediaVideoPermissions = PermissionUtils.hasPermission(
                repository.context,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            hasReadMediaImagesPermissions = null
            hasReadMediaVideoPermissions = null
        }

        // Resolution failures are logged and swallowed so the copy fallback below can still try
        // the uri.
        if (itemPath == null) {
            try {
                itemPath = ContentUriResolver.getRealPath(repository.context, itemUri)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        // Reached only with a uri whose real path is unknown; the content is copied into a new
        // millisecond-named .gif file, and that path is adopted only when copyTo reports more than
        // zero bytes. A null stream or empty content leaves itemPath null, which leads to the "No
        // path" throw.
        if (itemPath == null && itemUri != null) {
            // try to copy from uri
            val targetFile = File(
                repository.storageHelper.dir(),
                "${System.currentTimeMillis()}.gif"
            )
            try {
                val targetSize = repository.contentResolver.openInputStream(itemUri)?.use {
                    targetFile.outputStream().use { out -> it.copyTo(out) }
                }
                if (targetSize != null && targetSize > 0) {
                    itemPath = targetFile.path
                }
            } catch (e: Exception) {
                Logger.w(e)
            }
        }

        // The check at the top rules out both being null, so itemUri == null here implies a path
        // exists; this branch therefore runs exactly when itemPath is known, and the else branch
        // handles a uri with no usable path.
        if (itemPath != null || itemUri == null) {
            val file = File(itemPath)
            if (file.exists()) {
                var isValid: Boolean
                var lastException: Exception?
                var fileHeader: ByteArray? = null
                var gifInfo: GifFileInfo?
                try {
                    // Only the first ten bytes go to GifSizeReader.parseGifSize; a null result or
                    // any exception, such as an unreadable file, marks the file invalid and keeps
                    // the exception as the later cause.
                    fileHeader = file.inputStream().use {
                        ByteArray(10).apply {
                            it.read(this, 0, 10)
                        }
                    }
                    gifInfo = GifSizeReader.parseGifSize(fileHeader!!)
                    isValid = gifInfo != null
                    lastException = null
                } catch (e: Exception) {
                    Logger.w(e)
                    isValid = false
                    lastException = e
                    gifInfo = null
                }

                if (isValid) {
                    return file
                } else {
                    // Without a uri there is no second source to try, so the invalid file is
                    // reported with openableData shown as null.
                    if (itemUri == null) {
                        throw IllegalStateException(
                            "Not a GIF, item=$item, openableData=${null}, file=$file, canRead=${file.canRead()}, canWrite=${file.canWrite()}, length=${file.length()}, header=${
                                fileHeader?.let{ String(it) }
                            }, gifFileInfo=$gifInfo, hasReadExternalStoragePermissions=$hasReadExternalStoragePermissions, hasReadMediaImagesPermissions=$hasReadMediaImagesPermissions, hasReadMediaVideoPermissions=$hasReadMediaVideoPermissions",
                            lastException
                        )
                    }
                    // The OpenableLoader result is only interpolated into the messages below and
                    // does not affect which path returns.
                    val openableData = withContext(repository.ioDispatcher) {
                        OpenableLoader(repository, itemUri).load()
                    }
                    // the file is no GIF: check the content behind the uri and copy it if it is one
                    try {
                        // The uri's content gets the same ten-byte check as the file; a null
                        // stream leaves the header null, which counts as invalid.
                        fileHeader = repository.contentResolver.openInputStream(itemUri)?.use {
                            ByteArray(10).apply {
                                it.read(this, 0, 10)
                            }
                        }
                        gifInfo = fileHeader?.let { GifSizeReader.parseGifSize(it) }
                        isValid = gifInfo != null
                    } catch (e: Exception) {
                        Logger.w(e)
                        isValid = false
                        gifInfo = null
                        lastException = e
                    }
                    if (isValid) {
                        try {
                            // The copy keeps the invalid file's name but is written into
                            // storageHelper.dir(), truncating any file of that name there; it is
                            // returned only if more than zero bytes were copied.
                            val targetFile = File(repository.storageHelper.dir(), file.name)
                            val targetSize =
                                repository.contentResolver.openInputStream(itemUri)?.use {
                                    targetFile.outputStream().use { out -> it.copyTo(out) }
                                }
                            if (targetSize != null && targetSize > 0) {
                                return targetFile
                            }
                        } catch (e: Exception) {
                            Logger.w(e)
                            lastException = e
                        }
                        // Reached when the copy threw, the stream was null or nothing was copied;
                        // the cause is the copy exception, or else whatever exception the earlier
                        // header reads left.
                        throw IllegalStateException(
                            "Not a GIF, item=$item, openableData=$openableData, file=$file, canRead=${file.canRead()}, canWrite=${file.canWrite()}, length=${file.length()}, header=${
                                fileHeader?.let{ String(it) }
                            }, gifFileInfo=$gifInfo, hasReadExternalStoragePermissions=$hasReadExternalStoragePermissions, hasReadMediaImagesPermissions=$hasReadMediaImagesPermissions, hasReadMediaVideoPermissions=$hasReadMediaVideoPermissions",
                            lastException
                        )
                    } else {
                        // The uri's content failed the GIF check too, so the message reports both
                        // sources.
                        throw IllegalStateException(
                            "Not a GIF, item=$item, openableData=$openableData, file=$file, canRead=${file.canRead()}, canWrite=${file.canWrite()}, length=${file.length()}, header=${
                                fileHeader?.let{ String(it) }
                            }, gifFileInfo=$gifInfo, hasReadExternalStoragePermissions=$hasReadExternalStoragePermissions, hasReadMediaImagesPermissions=$hasReadMediaImagesPermissions, hasReadMediaVideoPermissions=$hasReadMediaVideoPermissions",
                            lastException
                        )
                    }
                }
            } else {
                // The path points at a missing file, and this branch always throws; a uri, if
                // present, is probed only for the message, otherwise openableData and the header
                // stay null.
                val openableData = itemUri?.let {
                    withContext(repository.ioDispatcher) {
                        OpenableLoader(repository, it).load()
                    }
                }
                var fileHeader: ByteArray? = null
                var gifInfo: GifFileInfo?
                var lastException: Exception?
                try {
                    // With no uri the header stays null and parseGifSize is skipped.
                    fileHeader = itemUri?.let { uri ->
                        repository.contentResolver.openInputStream(uri)?.use {
                            ByteArray(10).apply {
                                it.read(this, 0, 10)
                            }
                        }
                    }
                    gifInfo = fileHeader?.let { GifSizeReader.parseGifSize(it) }
                    lastException = null
                } catch (e: Exception) {
                    Logger.w(e)
                    gifInfo = null
                    lastException = e
                }
                throw IllegalStateException(
                    "File not exists, item=$item, openableData=$openableData, file=${file}, length=${file.length()}, header=${
                        fileHeader?.let{ String(it) }
                    }, gifInfo=$gifInfo, hasReadExternalStoragePermissions=$hasReadExternalStoragePermissions, hasReadMediaImagesPermissions=$hasReadMediaImagesPermissions, hasReadMediaVideoPermissions=$hasReadMediaVideoPermissions",
                    lastException
                )
            }
        } else {
            // The path could not be resolved or copied, yet a uri exists; its header and
            // OpenableLoader data are gathered only for the message before the unconditional
            // throw.
            val openableData = withContext(repository.ioDispatcher) {
                OpenableLoader(repository, itemUri).load()
            }
            var fileHeader: ByteArray? = null
            var gifInfo: GifFileInfo?
            var lastException: Exception?
            try {
                fileHeader = repository.contentResolver.openInputStream(itemUri)?.use {
                    ByteArray(10).apply {
                        it.read(this, 0, 10)
                    }
                }
                gifInfo = fileHeader?.let { GifSizeReader.parseGifSize(it) }
                lastException = null
            } catch (e: Exception) {
                Logger.w(e)
                gifInfo = null
                lastException = e
            }
            throw IllegalStateException(
                "No path, item=$item, openableData=$openableData, header=${
                    fileHeader?.let{ String(it) }
                }, gifFileInfo=$gifInfo, hasReadExternalStoragePermissions=$hasReadExternalStoragePermissions, hasReadMediaImagesPermissions=$hasReadMediaImagesPermissions, hasReadMediaVideoPermissions=$hasReadMediaVideoPermissions",
                lastException
            )
        }
    }

}
