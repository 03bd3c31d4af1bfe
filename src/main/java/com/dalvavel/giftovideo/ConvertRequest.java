package com.dalvavel.giftovideo;

import android.os.Environment;

import app.appstate.AppDirs;

import java.io.File;

/**
 * What the older detail screen asks the converter for: a GIF, how to turn it into a video, and
 * where the video goes (the app's folder in the public Movies, named after the GIF).
 */
public class ConvertRequest {

    public final String gifPath;
    public final String outputPath;
    public final VideoCodec.Codec codec;
    public final boolean useGifResolution;
    public final int repeatsCount;
    public final VideoCodec.ScaleType scaleType;
    public final float speed;

    public ConvertRequest(String gifPath, VideoCodec.Codec codec, boolean useGifResolution,
                          int repeatsCount, VideoCodec.ScaleType scaleType, float speed) {
        this.gifPath = gifPath;
        this.codec = codec;
        this.useGifResolution = useGifResolution;
        this.repeatsCount = repeatsCount;
        this.scaleType = scaleType;
        this.speed = speed;
        String name = new File(gifPath).getName();
        if (name.toLowerCase().endsWith(".gif")) {
            name = name.substring(0, name.length() - 4);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                AppDirs.APP_FOLDER);
        this.outputPath = new File(dir, name + "." + codec.extension).getPath();
    }

    @Override
    public String toString() {
        return "ConvertRequest{gifPath=" + gifPath + ", outputPath=" + outputPath + ", codec=" + codec.name
                + ", useGifResolution=" + useGifResolution + ", repeatsCount=" + repeatsCount
                + ", scaleType=" + scaleType + ", speed=" + speed + "}";
    }
}
