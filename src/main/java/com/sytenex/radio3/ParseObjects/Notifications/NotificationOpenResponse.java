/*
 * Read-only Gson model of the reply to a notification-open report. Fields are filled by reflection
 * and stay null when a key is missing, including Info, which is read as a plain string.
 */
package com.sytenex.radio3.ParseObjects.Notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationOpenResponse {

    @SerializedName("result")
    private String result;

    @SerializedName("Message")
    private String message;

    @SerializedName("Info")
    private String info;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }
}
