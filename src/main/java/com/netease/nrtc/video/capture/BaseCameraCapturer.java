/*
 * Abstract base that camera capturers extend on top of CameraVideoCapturer. It keeps the camera's
 * facing and mirroring flags, the context, two listeners and a surface texture helper as protected
 * state for subclasses, and declares nested callback interfaces plus an error-type enum.
 */
package com.netease.nrtc.video.capture;

import android.content.Context;
import android.graphics.Rect;

import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

public abstract class BaseCameraCapturer extends CameraVideoCapturer {

    public interface EventListener {
        void onOpened();

        void onOpenFailed(String error);

        void onClosed();

        void onFailed(String error);

        void onWarning(String warning);
    }

    public interface CallbackRegistrar {
        void setCallback(ErrorListener callback);
    }

    public interface ErrorListener {
        void onStopped();

        void onError(ErrorType type, String msg);
    }

    public enum ErrorType {
        ERROR, FREEZE, NO_CAMERA2, LOW_PERFORMANCE, DISCONNECTED
    }

    public interface CropListener {
        void onRectChanged(Rect rect);
    }

    public interface StatusListener {
        void onStatusText(String status);

        void onStatusFlag(boolean enabled);
    }

    /**
     * Both flags are final and set only by the constructor, so they stay fixed for the capturer's
     * lifetime.
     */
    protected final boolean mirrored;
    protected final boolean frontFacing;
    protected Context context;
    protected EventListener listener;
    protected StatusListener callback;
    protected SurfaceTextureHelper surfaceTextureHelper;

    public BaseCameraCapturer(boolean frontFacing, boolean mirrored) {
        this.mirrored = mirrored;
        this.frontFacing = frontFacing;
    }

    /**
     * Overwrites both listeners together without null checks, so passing null clears that
     * listener.
     */
    public void setListeners(EventListener listener, StatusListener callback) {
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Empty body, so disposing the base frees nothing; any cleanup must come from an override.
     */
    @Override
    public void dispose() {

    }
}
