/*
 * Stand-in for the SmartExtension API's control part (no registry serves Sony's library): the
 * intents and values that pass between this extension and the watch's host app, named from the
 * project's calls. Only what the project and the stand-in use.
 */
package com.sonyericsson.extras.liveware.aef.control;

public class Control {

    public interface Intents {
        /** Extension to host: start or stop this extension's control on the watch. */
        String CONTROL_START_REQUEST_INTENT = "com.sonyericsson.extras.aef.control.START_REQUEST";
        String CONTROL_STOP_REQUEST_INTENT = "com.sonyericsson.extras.aef.control.STOP_REQUEST";

        /** Host to extension: the control's lifecycle and the watch's input. */
        String CONTROL_START_INTENT = "com.sonyericsson.extras.aef.control.START";
        String CONTROL_RESUME_INTENT = "com.sonyericsson.extras.aef.control.RESUME";
        String CONTROL_PAUSE_INTENT = "com.sonyericsson.extras.aef.control.PAUSE";
        String CONTROL_STOP_INTENT = "com.sonyericsson.extras.aef.control.STOP";
        String CONTROL_TOUCH_EVENT_INTENT = "com.sonyericsson.extras.aef.control.TOUCH_EVENT";
        String CONTROL_SWIPE_EVENT_INTENT = "com.sonyericsson.extras.aef.control.SWIPE_EVENT";

        /** Extension to host: a frame for the watch display, and the display's power state. */
        String CONTROL_DISPLAY_DATA_INTENT = "com.sonyericsson.extras.aef.control.DISPLAY_DATA";
        String CONTROL_SET_SCREEN_STATE_INTENT = "com.sonyericsson.extras.aef.control.SET_SCREEN_STATE";

        String EXTRA_HOST_PACKAGE_NAME = "host_package_name";
        String EXTRA_EXTENSION_PACKAGE_NAME = "extension_package_name";
        /** PNG bytes of a frame. */
        String EXTRA_DATA = "data";
        String EXTRA_SCREEN_STATE = "screen_state";
        String EXTRA_TOUCH_ACTION = "touch_action";
        String EXTRA_SWIPE_DIRECTION = "swipe_direction";

        int SCREEN_STATE_OFF = 0;
        int SCREEN_STATE_ON = 1;

        /**
         * The library also defines a long-press touch action, which this stub leaves out.
         */
        int TOUCH_ACTION_PRESS = 0;
        int TOUCH_ACTION_RELEASE = 1;
    }
}
