// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: a screen-set event.
package com.gigya.android.sdk.ui.plugin;

public class GigyaPluginEvent {

    private final String mEventName;

    public GigyaPluginEvent(String eventName) {
        mEventName = eventName;
    }

    @Override
    public String toString() {
        return "GigyaPluginEvent " + mEventName;
    }
}
