/*
 * Stand-in for the SmartExtension utils' touch event (no registry serves Sony's library): the
 * action of a touch on the watch display, Control.Intents.TOUCH_ACTION_PRESS or _RELEASE.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

public class ControlTouchEvent {

    private final int mAction;

    public ControlTouchEvent(final int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }
}
