package com.dalvavel.giftovideo.codec.controller;

import kotlin.comparisons.ComparisonsKt;

import app.media.codec.VideoCodecInfo;

import java.util.Comparator;

// Sorts codec infos in descending order of their hardware acceleration flag.
public final class HardwareAcceleratedFirstComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T t, T t2) {
        // Arguments are passed swapped (t2 before t). Both must be VideoCodecInfo or the cast
        // throws ClassCastException.
        return ComparisonsKt.compareValues(((VideoCodecInfo) t2).hardwareAccelerated, ((VideoCodecInfo) t).hardwareAccelerated);
    }
}
