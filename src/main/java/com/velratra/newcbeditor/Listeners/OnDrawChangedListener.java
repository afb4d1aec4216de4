package com.velratra.newcbeditor.Listeners;

/**
 * Implemented by the erase screens. The erase views call it on their context after every finished
 * step (a stroke, a magic erase, undo, redo), so the screen can update its undo/redo buttons.
 */
public interface OnDrawChangedListener {

    void onDrawChanged();
}
