package com.jalrovex.adapter;

import android.view.View;

/**
 * Finds a view inside a row or a screen part; the three names are one lookup.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Searches root and its descendants, and returns null when none has id.
     */
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Same lookup as findView.
     */
    public static View find(View root, int id) {
        return findView(root, id);
    }

    /**
     * Same lookup as findView.
     */
    public static View get(View root, int id) {
        return findView(root, id);
    }
}
