package com.dalvavel.giftovideo.codec.controller;

import B0.l0_2;

import app.media.codec.VideoCodecInfo;

import java.util.Comparator;

// Sorts codec infos in descending order of their hardware acceleration flag.
public final class FrameComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T t, T t2) {
        // Arguments are passed swapped (t2 before t). Both must be VideoCodecInfo or the cast
        // throws ClassCastException.
        return l0_2.l(((VideoCodecInfo) t2).isHardwareAccelerated, ((VideoCodecInfo) t).isHardwareAccelerated);
    }
}
