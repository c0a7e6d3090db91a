/*
 * Subscribes the device to a Firebase Cloud Messaging topic and logs on success. The subscription
 * finishes asynchronously, so the catch only sees exceptions raised while starting it.
 */
package com.sytenex.radio3.Utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsUtil {
    public static void subscribeToTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                        .addOnSuccessListener(aVoid -> Log.i("SUBSCRIBE_TOPIC", "Se ha suscrito al topic: " + topic));
            } catch (Exception e) {
                LogUtils.e("SUBSCRIBE_TOPIC", "Ha ocurrido un error al suscribirse al topic: " + topic);
            }

    }
}
