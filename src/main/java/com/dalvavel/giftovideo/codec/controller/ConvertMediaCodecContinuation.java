/*
 * Kotlin coroutine continuation that carries the locals of the converter's media-codec conversion
 * across suspension points, so the function can pick up where it stopped. invokeSuspend stores the
 * delivered result, marks the label and re-enters convertMediaCodec with null, zero and false
 * placeholders, relying on the state saved in these fields rather than on those arguments.
 */
package com.dalvavel.giftovideo.codec.controller;

import progress.ProgressCallback;

import app.media.codec.VideoCodecInfo;

import app.codec.ColorBarFrameSource;
import app.codec.GifFrameRenderer;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Holds the suspended state of VideoConverter.convertMediaCodec between resumptions.
@DebugMetadata(c = "com.dalvavel.giftovideo.codec.controller.VideoConverter", f = "VideoConverter.kt", l = {152, 160, 190}, m = "convertMediaCodec-hUnOzRk")
public final class ConvertMediaCodecContinuation extends ContinuationImpl {
    // The converter whose convertMediaCodec is re-entered on each resumption; set once in the
    // constructor.
    public final VideoConverter converterRef;
    public VideoConverter converter;
    public Object result;
    // Resume position of the state machine; invokeSuspend ORs in the sign bit on top of it, so the
    // low bits still hold the position.
    public int label;
    public Object tempValue;
    public Object tempState;
    public boolean flag;
    public List frames;
    public Iterator framesIterator;
    public VideoCodecInfo codec;
    public ProgressCallback progressCallback;
    public GifFrameRenderer frameProvider;
    public int frameIndex;
    public ColorBarFrameSource testFrameSource;
    public File inputFile;
    public File outputFile;
    public List sortedFrames;
    public Iterator sortedIterator;
    public int endIndex;
    public int retries;
    public int startIndex;
    public int counter;
    public int pass;

    // The continuation passed up here is the caller's, which is resumed once the conversion
    // finishes.
    public ConvertMediaCodecContinuation(VideoConverter converterRef, Continuation<? super ConvertMediaCodecContinuation> continuation) {
        super((Continuation) continuation);
        this.converterRef = converterRef;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Flags the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        Object obj = this.converterRef.convertMediaCodec(null, 0, null, null, false, this);
        // The suspension marker is passed back untouched so the caller suspends too; any finished
        // value is returned wrapped in a Result.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : new Result<>(obj);
    }
}
