/*
 * Request body reporting that a notification was opened. The constructor fixes the source to
 * "ANDROID" and copies the ID and send date, and there are no setters.
 */
package com.sytenex.radio3.ParseObjects.Notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationOpen {

    @SerializedName("Source")
    private String source;

    @SerializedName("NotificationId")
    private String notificationId;

    @SerializedName("BackendSendDate")
    private String backendSendDate;

    public NotificationOpen(String notificationId, String backendSendDate) {
        this.source = "ANDROID";
        this.notificationId = notificationId;
        this.backendSendDate = backendSendDate;
    }
}
