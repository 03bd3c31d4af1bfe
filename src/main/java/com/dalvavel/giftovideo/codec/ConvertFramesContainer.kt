/*
 * A sealed source of frame images that each subtype expands into an ordered list of ConvertFrame
 * through toFrames. Images holds ready Uris with one shared delay. Video holds file names under
 * one directory with one shared delay. SelfieSticker holds names under one directory, each with
 * its own delay. Each subtype writes its fields in a fixed order and its creator reads them back
 * in that same order, so the two must change together.
 */
package com.dalvavel.giftovideo.codec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.core.net.toUri
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFrame
import kotlinx.parcelize.parcelableCreator
import java.io.File

sealed class ConvertFramesContainer : Parcelable {

    data class Images(
        val frameDelayMs: Int,
        val uris: List<Uri>
    ) : ConvertFramesContainer() {

        /**
         * Every frame gets the same delay, the order follows uris, and an empty list yields no
         * frames.
         */
        override fun toFrames(): List<ConvertFrame> {
            return uris.map { ConvertFrame(uri = it, delayMs = frameDelayMs) }
        }

        override fun describeContents() = 0

        /**
         * The count is written before the Uris so the creator knows how many to read back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(frameDelayMs)
            dest.writeInt(uris.size)
            for (uri in uris) {
                dest.writeParcelable(uri, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Images> {
                override fun createFromParcel(source: Parcel): Images {
                    val frameDelayMs = source.readInt()
                    // size sets both the loop count and the list's initial capacity.
                    val size = source.readInt()
                    // Entries are read as they are, without a null check
                    @Suppress("UNCHECKED_CAST")
                    val uris = buildList(capacity = size) {
                        for (i in 0 until size) {
                            this += source.readParcelable<Uri>(
                                Images::class.java.classLoader
                            )
                        }
                    } as List<Uri>
                    return Images(frameDelayMs, uris)
                }

                override fun newArray(size: Int): Array<Images?> = arrayOfNulls(size)
            }
        }
    }

    data class Video(val frameDelayMs: Int, val dirPath: String, val filenames: List<String>) :
        ConvertFramesContainer() {

        override fun toFrames(): List<ConvertFrame> {
            return filenames.map { filename ->
                ConvertFrame(File(dirPath, filename).toUri(), frameDelayMs)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(frameDelayMs)
            dest.writeString(dirPath)
            dest.writeStringList(filenames)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Video> {
                override fun createFromParcel(source: Parcel) =
                    Video(frameDelayMs = source.readInt(),
                        dirPath = source.readString()!!,
                        filenames = source.createStringArrayList()!!)

                override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
            }
        }
    }

    data class SelfieSticker(
        val dirPath: String,
        val frames: List<SelfieStickerFrame>
    ) : ConvertFramesContainer() {

        /**
         * Unlike Video, each frame keeps the delay stored on its own SelfieStickerFrame.
         */
        override fun toFrames(): List<ConvertFrame> {
            return frames.map { frame ->
                ConvertFrame(File(dirPath, frame.filename).toUri(), frame.delayMs)
            }
        }

        override fun describeContents() = 0

        /**
         * Frames are written inline through their own writeToParcel, without class headers, so
         * after reading the count the creator must rebuild each one with SelfieStickerFrame's
         * creator.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(dirPath)
            dest.writeInt(frames.size)
            for (frame in frames) {
                frame.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelfieSticker> {
                override fun createFromParcel(source: Parcel): SelfieSticker {
                    val dirPath = source.readString()!!
                    val size = source.readInt()
                    val frames = buildList(capacity = size) {
                        for (i in 0 until size) {
                            this += parcelableCreator<SelfieStickerFrame>().createFromParcel(source)
                        }
                    }
                    return SelfieSticker(dirPath, frames)
                }

                override fun newArray(size: Int): Array<SelfieSticker?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Called on whichever subtype is held; frames come out in the order they are stored.
     */
    abstract fun toFrames(): List<ConvertFrame>
}
