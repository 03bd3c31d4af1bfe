/*
 * Stand-in for Android's media provider (MediaStore, authority "media") and its media scanner,
 * which Robolectric lacks. It keeps the media store's table for a folder of real files, the
 * device's shared storage: the images and videos found there when it starts, and those that apps
 * insert or hand to the scanner later. Queries take any projection, selection and sort order on
 * the MediaStore columns that the app reads; insert creates the file (pending until released),
 * openFile reads and writes it, update and delete change and remove entries and files, and every
 * change notifies the observers of the item and of its collection on the "external" volume.
 * Not modelled: ownership of other apps' media (no RecoverableSecurityException), thumbnails.
 * MediaProviderInstaller registers it.
 */
package com.android.providers.media

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale
import org.jcodec.containers.mp4.MP4Util

class MediaProvider(val root: File) : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    /** The collection that a uri names, and the entry if it names one. */
    private class Target(val mediaType: Int?, val kind: String, val id: Long?)

    override fun onCreate(): Boolean {
        /**
         * The table lives in an in-memory database, so it is rebuilt from the files whenever a new
         * provider is created, whereas Android's media provider keeps its database on disk.
         */
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (" +
                "${MediaColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${MediaColumns.DATA} TEXT UNIQUE, " +
                "${MediaColumns.DISPLAY_NAME} TEXT, " +
                "${MediaColumns.TITLE} TEXT, " +
                "${MediaColumns.SIZE} INTEGER, " +
                "${MediaColumns.MIME_TYPE} TEXT, " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE} INTEGER, " +
                "${MediaColumns.WIDTH} INTEGER, " +
                "${MediaColumns.HEIGHT} INTEGER, " +
                "${MediaColumns.DURATION} INTEGER, " +
                "${MediaColumns.ORIENTATION} INTEGER DEFAULT 0, " +
                "${MediaColumns.DATE_ADDED} INTEGER, " +
                "${MediaColumns.DATE_MODIFIED} INTEGER, " +
                "${MediaColumns.DATE_TAKEN} INTEGER, " +
                "${MediaColumns.BUCKET_ID} INTEGER, " +
                "${MediaColumns.BUCKET_DISPLAY_NAME} TEXT, " +
                "${MediaColumns.RELATIVE_PATH} TEXT, " +
                "${MediaColumns.VOLUME_NAME} TEXT, " +
                "${MediaColumns.IS_PENDING} INTEGER DEFAULT 0, " +
                "${MediaColumns.OWNER_PACKAGE_NAME} TEXT)"
        )
        root.walkTopDown().filter { it.isFile }.forEach { scan(it, notify = false) }
        return true
    }

    /**
     * The media scanner's part: ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts for files under the root
     * add or refresh their entries, or drop them when the file is gone.
     */
    fun registerScanner(context: Context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.data?.path?.let { scan(File(it), notify = true) }
            }
        }
        @Suppress("DEPRECATION")
        val filter = IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { addDataScheme("file") }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * Brings the entry of one file in line with the file; returns its id, or null when the file is
     * no media under the root.
     */
    fun scan(file: File, notify: Boolean): Long? {
        val path = file.absolutePath
        if (!path.startsWith(root.absolutePath + File.separator)) return null
        if (!file.exists()) {
            val deleted = db.delete("files", "${MediaColumns.DATA}=?", arrayOf(path))
            if (deleted > 0 && notify) notifyAll(null, null)
            return null
        }
        val mimeType = mimeTypeOf(file.name) ?: return null
        val existing = idOf(path)
        val values = describe(file, mimeType)
        val id = if (existing != null) {
            db.update("files", values, "${MediaColumns._ID}=?", arrayOf(existing.toString()))
            existing
        } else {
            values.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaColumns.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY)
            db.insertOrThrow("files", null, values)
        }
        if (notify) notifyAll(mediaTypeOf(mimeType), id)
        return id
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val target = parse(uri)
        val (where, args) = where(target, selection, selectionArgs, hidePending = target.id == null)
        return db.query("files", projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val target = parse(uri)
        require(target.id == null) { "Insert into an entry: $uri" }
        val given = ContentValues(values ?: ContentValues())
        val name = given.getAsString(MediaColumns.DISPLAY_NAME)
            ?: throw IllegalArgumentException("No ${MediaColumns.DISPLAY_NAME}: $given")
        val mimeType = given.getAsString(MediaColumns.MIME_TYPE) ?: mimeTypeOf(name)
            ?: throw IllegalArgumentException("No ${MediaColumns.MIME_TYPE}: $given")
        val mediaType = target.mediaType ?: mediaTypeOf(mimeType)
        val relativePath = given.getAsString(MediaColumns.RELATIVE_PATH)
            ?: if (mediaType == VIDEO) "Movies/" else "Pictures/"
        val dir = File(root, relativePath)
        dir.mkdirs()
        val file = freeFile(dir, name)
        if (!file.createNewFile()) throw FileNotFoundException("Can't create $file")
        val row = describe(file, mimeType)
        row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        row.put(MediaColumns.VOLUME_NAME, uri.pathSegments[0])
        row.put(MediaColumns.IS_PENDING, given.getAsInteger(MediaColumns.IS_PENDING) ?: 0)
        row.put(MediaColumns.OWNER_PACKAGE_NAME, context?.packageName)
        val id = db.insertOrThrow("files", null, row)
        notifyAll(mediaType, id)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val target = parse(uri)
        val (where, args) = where(target, selection, selectionArgs, hidePending = false)
        val rows = rows(where, args)
        val changes = ContentValues(values ?: ContentValues())
        for ((id, path) in rows) {
            val file = File(path)
            if (changes.size() > 0) {
                db.update("files", changes, "${MediaColumns._ID}=?", arrayOf(id.toString()))
            }
            // The written content decides size and dimensions, as the scanner would find them.
            val mimeType = mimeTypeOf(file.name)
            if (file.exists() && mimeType != null) {
                val current = describe(file, changes.getAsString(MediaColumns.MIME_TYPE) ?: mimeType)
                current.remove(MediaColumns.MIME_TYPE)
                db.update("files", current, "${MediaColumns._ID}=?", arrayOf(id.toString()))
            }
            notifyAll(target.mediaType, id)
        }
        return rows.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val target = parse(uri)
        val (where, args) = where(target, selection, selectionArgs, hidePending = false)
        val rows = rows(where, args)
        for ((id, path) in rows) {
            File(path).delete()
            db.delete("files", "${MediaColumns._ID}=?", arrayOf(id.toString()))
            notifyAll(target.mediaType, id)
        }
        return rows.size
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val target = parse(uri)
        val id = target.id ?: throw FileNotFoundException("Not an entry: $uri")
        val path = db.query(
            "files", arrayOf(MediaColumns.DATA), "${MediaColumns._ID}=?", arrayOf(id.toString()),
            null, null, null
        ).use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw FileNotFoundException("No entry: $uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? {
        val target = parse(uri)
        val id = target.id ?: return "vnd.android.cursor.dir/${target.kind}"
        return db.query(
            "files", arrayOf(MediaColumns.MIME_TYPE), "${MediaColumns._ID}=?", arrayOf(id.toString()),
            null, null, null
        ).use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /**
     * content://media/VOLUME/images/media[/ID], .../video/media[/ID] or .../file[/ID].
     */
    private fun parse(uri: Uri): Target {
        val segments = uri.pathSegments
        require(uri.authority == MediaStore.AUTHORITY && segments.size >= 2) { "Unknown uri: $uri" }
        // Only the images, video and file collections are parsed here; audio, downloads and other
        // MediaStore paths throw IllegalArgumentException, while Android's media provider serves
        // them.
        return when (segments[1]) {
            "images" -> Target(IMAGE, "image", segments.getOrNull(3)?.toLong())
            "video" -> Target(VIDEO, "video", segments.getOrNull(3)?.toLong())
            "file" -> Target(null, "file", segments.getOrNull(2)?.toLong())
            else -> throw IllegalArgumentException("Unknown uri: $uri")
        }
    }

    /**
     * The caller's selection within the uri's collection or entry; pending entries show only when
     * asked for by id, as to the app that writes them.
     */
    private fun where(
        target: Target,
        selection: String?,
        selectionArgs: Array<out String>?,
        hidePending: Boolean
    ): Pair<String, Array<String>> {
        val clauses = mutableListOf<String>()
        val args = mutableListOf<String>()
        target.mediaType?.let {
            clauses += "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?"
            args += it.toString()
        }
        target.id?.let {
            clauses += "${MediaColumns._ID}=?"
            args += it.toString()
        }
        if (hidePending) clauses += "${MediaColumns.IS_PENDING}=0"
        if (!selection.isNullOrBlank()) {
            clauses += "($selection)"
            selectionArgs?.let { args += it }
        }
        return Pair(clauses.joinToString(" AND ").ifEmpty { "1" }, args.toTypedArray())
    }

    private fun rows(where: String, args: Array<String>): List<Pair<Long, String>> =
        db.query("files", arrayOf(MediaColumns._ID, MediaColumns.DATA), where, args, null, null, null)
            .use { cursor ->
                buildList {
                    while (cursor.moveToNext()) add(Pair(cursor.getLong(0), cursor.getString(1)))
                }
            }

    private fun idOf(path: String): Long? =
        db.query("files", arrayOf(MediaColumns._ID), "${MediaColumns.DATA}=?", arrayOf(path), null, null, null)
            .use { if (it.moveToFirst()) it.getLong(0) else null }

    /**
     * The columns that the file itself gives: place, name, size, type, dimensions, duration.
     */
    private fun describe(file: File, mimeType: String): ContentValues {
        val parent = file.parentFile!!
        val relative = parent.absolutePath.removePrefix(root.absolutePath).trimStart(File.separatorChar)
        val mediaType = mediaTypeOf(mimeType)
        return ContentValues().apply {
            put(MediaColumns.DATA, file.absolutePath)
            put(MediaColumns.DISPLAY_NAME, file.name)
            put(MediaColumns.TITLE, file.nameWithoutExtension)
            put(MediaColumns.SIZE, file.length())
            put(MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType)
            put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
            put(MediaColumns.DATE_TAKEN, file.lastModified())
            put(MediaColumns.BUCKET_ID, parent.absolutePath.lowercase(Locale.ROOT).hashCode().toLong())
            put(MediaColumns.BUCKET_DISPLAY_NAME, parent.name)
            put(MediaColumns.RELATIVE_PATH, if (relative.isEmpty()) "" else "$relative/")
            val size = if (mediaType == VIDEO) videoSize(file) else imageSize(file, mimeType)
            put(MediaColumns.WIDTH, size?.first)
            put(MediaColumns.HEIGHT, size?.second)
            if (mediaType == VIDEO) put(MediaColumns.DURATION, videoDuration(file))
        }
    }

    /** A GIF's logical screen size from its header; other images through BitmapFactory. */
    private fun imageSize(file: File, mimeType: String): Pair<Int, Int>? {
        if (file.length() == 0L) return null
        if (mimeType == "image/gif") {
            val header = file.inputStream().use { input -> ByteArray(10).also { input.read(it) } }
            if (String(header, 0, 3, Charsets.US_ASCII) != "GIF") return null
            val width = (header[6].toInt() and 0xff) or ((header[7].toInt() and 0xff) shl 8)
            val height = (header[8].toInt() and 0xff) or ((header[9].toInt() and 0xff) shl 8)
            return Pair(width, height)
        }
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        return if (options.outWidth > 0) Pair(options.outWidth, options.outHeight) else null
    }

    /** An MP4's picture size from its video track, read with JCodec. */
    private fun videoSize(file: File): Pair<Int, Int>? = try {
        // Width and height come only from MP4 containers: for webm or mkv files parseMovie fails
        // or finds nothing and the columns stay null, whereas Android's scanner reads those
        // formats too.
        MP4Util.parseMovie(file)?.videoTrack?.codedSize?.let { Pair(it.width, it.height) }
    } catch (e: Exception) {
        null
    }

    /** An MP4's duration in milliseconds, read with JCodec. */
    private fun videoDuration(file: File): Long? = try {
        // Duration is likewise null for non-MP4 videos, which Android's scanner would fill in.
        MP4Util.parseMovie(file)?.let { it.duration * 1000 / it.timescale }
    } catch (e: Exception) {
        null
    }

    /** A file name in [dir] that no file has yet: NAME, then "NAME (1)", ... */
    private fun freeFile(dir: File, name: String): File {
        var file = File(dir, name)
        var n = 1
        while (file.exists()) {
            val base = name.substringBeforeLast('.')
            val ext = name.substringAfterLast('.', "")
            file = File(dir, if (ext.isEmpty()) "$base ($n)" else "$base ($n).$ext")
            n++
        }
        return file
    }

    /**
     * Tells the observers of the entry, and of its collection on the "external" volume that the
     * app watches.
     */
    private fun notifyAll(mediaType: Int?, id: Long?) {
        val resolver = context?.contentResolver ?: return
        val collections = when (mediaType) {
            IMAGE -> listOf(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL))
            VIDEO -> listOf(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL))
            else -> listOf(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            )
        }
        for (collection in collections) {
            resolver.notifyChange(if (id != null) ContentUris.withAppendedId(collection, id) else collection, null)
        }
    }

    companion object {
        private const val IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        private const val VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

        private val MIME_TYPES = mapOf(
            "gif" to "image/gif",
            "jpg" to "image/jpeg",
            "jpeg" to "image/jpeg",
            "png" to "image/png",
            "webp" to "image/webp",
            "bmp" to "image/x-ms-bmp",
            "heic" to "image/heic",
            "mp4" to "video/mp4",
            "m4v" to "video/mp4",
            "3gp" to "video/3gpp",
            "webm" to "video/webm",
            "mkv" to "video/x-matroska",
        )

        fun mimeTypeOf(name: String): String? =
            MIME_TYPES[name.substringAfterLast('.', "").lowercase(Locale.ROOT)]

        private fun mediaTypeOf(mimeType: String): Int =
            if (mimeType.startsWith("video/")) VIDEO else IMAGE
    }
}
