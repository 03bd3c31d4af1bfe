package com.dalvavel.giftovideo.ui.camera;

import android.view.View;
import android.widget.Button;

import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.mlkit.GraphicOverlay;

public final class SelfieStickerFragment_ViewBinding implements Unbinder {
    /**
     * Fields are assigned as soon as this binding is constructed, so the fragment's view must
     * already be inflated and contain all four ids.
     */
    public SelfieStickerFragment_ViewBinding(SelfieStickerFragment fragment, View view) {
        fragment.previewView = Utils.b(view, R.id.previewView, "field 'previewView'", PreviewView.class);
        fragment.graphicOverlay = Utils.b(view, R.id.graphicOverlay, "field 'graphicOverlay'", GraphicOverlay.class);
        fragment.cameraSwitch = Utils.b(view, R.id.camera_switch, "field 'cameraSwitch'", Button.class);
        fragment.captureButton = Utils.b(view, R.id.capture, "field 'captureButton'", CameraVideoButton.class);
    }
}
