/*
 * Runnable that applies a fixed visibility to a toolbar through MainActivity.setToolbarVisibility;
 * both values are captured at construction so the change can run later.
 */
package com.calterel.android.calterel;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final Toolbar toolbar;
    public final boolean visible;

    @Override
    public final void run() {
        MainActivity.setToolbarVisibility(toolbar, visible);
    }

    public ToolbarRunnable(Toolbar toolbar, boolean visible) {
        super();
        this.toolbar = toolbar;
        this.visible = visible;
    }
}
