/*
 * Passes the application context, not the service, to each binder it builds; the field keeps only
 * the binder from the latest onBind call.
 */
package com.sytenex.radio3.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Servicio del audio. Al enlazarse entrega un {@link Radio3AudioServiceBinder} nuevo.
 */
public class Radio3AudioService extends Service {
    private Radio3AudioServiceBinder mRadio3AudioServiceBinder;

    public Radio3AudioService() {
        mRadio3AudioServiceBinder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mRadio3AudioServiceBinder = new Radio3AudioServiceBinder(getApplicationContext());
        return mRadio3AudioServiceBinder;
    }
}
