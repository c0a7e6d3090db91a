// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: screen-set events;
// the app overrides the ones it needs and calls super.
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public abstract class GigyaPluginCallback<T> {

    public void onLogin(T accountObj) {
    }

    public void onLogout() {
    }

    public void onHide(GigyaPluginEvent event, String reason) {
    }

    public void onError(GigyaPluginEvent event) {
    }
}
