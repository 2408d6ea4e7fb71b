/*
 * Keeps a process-wide list of ProgressListeners held through weak references, so registering
 * never keeps a listener alive. register adds a listener only when it is not already present and
 * unregister removes it, both matching by identity through findReference. The broadcaster forwards
 * each progress report to every listener still alive and drops entries whose listener was
 * collected.
 */
package com.branodex.branodex_base.image;

import com.bumptech.glide.load.engine.GlideException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressDispatcher {

    /**
     * Weak references mean a listener stays registered only while its owner keeps a strong
     * reference to it.
     */
    private static List<WeakReference<ProgressListener>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<ProgressListener>>());

    private static final ProgressListener broadcaster = new ProgressListener() {
        @Override
        public void onProgress(String url, long bytesRead, long totalBytes, boolean done, GlideException e) {
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                ProgressListener listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    listener.onProgress(url, bytesRead, totalBytes, done, e);
                }
            }
        }
    };

    private ProgressDispatcher() {
    }

    /**
     * Null and already registered listeners are ignored, so registering twice still gives one
     * report per event.
     */
    public static void register(ProgressListener listener) {
        if (listener == null) {
            return;
        }
        WeakReference<ProgressListener> reference = findReference(listener);
        if (reference == null) {
            listeners.add(new WeakReference<ProgressListener>(listener));
        }
    }

    /**
     * Unregistering a listener that is not present does nothing.
     */
    public static void unregister(ProgressListener listener) {
        if (listener == null) {
            return;
        }
        WeakReference<ProgressListener> reference = findReference(listener);
        if (reference != null) {
            listeners.remove(reference);
        }
    }

    private static WeakReference<ProgressListener> findReference(ProgressListener listener) {
        if (listener == null) {
            return null;
        }
        if (listeners == null || listeners.size() == 0) {
            return null;
        }
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<ProgressListener> reference = listeners.get(i);
            // Compares with ==, so two equal but distinct listeners stay separate entries.
            if (reference.get() == listener) {
                return reference;
            }
        }
        return null;
    }
}
