package com.dalvavel.giftovideo.converter;

import com.dalvavel.giftovideo.ConvertRequest;

/**
 * Hears how a conversion goes, on the main thread.
 */
public interface ConvertListener {

    /** progress is in percent, 0 to 100. */
    void onConvertProgress(ConvertRequest request, int progress);

    /** The video is at the request's output path when success is true. */
    void onConvertFinished(ConvertRequest request, boolean success);
}
