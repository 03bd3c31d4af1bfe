/*
 * ButterKnife binding that, when constructed, looks up four views in the given root by ID and
 * assigns them to the fragment's fields; each lookup fails if the view is missing or of another
 * type.
 */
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
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SelfieStickerFragment target;

    public SelfieStickerFragment_ViewBinding(SelfieStickerFragment fragment, View view) {
        this.target = fragment;
        fragment.previewView = Utils.findRequiredViewAsType(view, R.id.preview_view, "field 'previewView'", PreviewView.class);
        fragment.graphicOverlay = Utils.findRequiredViewAsType(view, R.id.graphic_overlay, "field 'graphicOverlay'", GraphicOverlay.class);
        fragment.cameraSwitch = Utils.findRequiredViewAsType(view, R.id.camera_switch, "field 'cameraSwitch'", Button.class);
        fragment.captureButton = Utils.findRequiredViewAsType(view, R.id.capture_button, "field 'captureButton'", CameraVideoButton.class);
    }

    @Override
    public void unbind() {
        SelfieStickerFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the link to the fragment is dropped; the four view fields on the fragment keep
        // their references.
        this.target = null;
    }
}
