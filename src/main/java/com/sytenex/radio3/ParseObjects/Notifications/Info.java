/*
 * Gson model of notification details, with every field marked @Expose so it is kept even when Gson
 * is built to exclude unannotated fields. Dates are held as the raw JSON strings with no parsing,
 * and each field stays null when its key is absent.
 */
package com.sytenex.radio3.ParseObjects.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    /**
     * Compared and shown as text only; any date format handling is left to callers.
     */
    @SerializedName("BackendSendDate")
    @Expose
    private String backendSendDate;
    @SerializedName("LastDateUpdated")
    @Expose
    private String lastDateUpdated;
    @SerializedName("NotificationId")
    @Expose
    private String notificationId;
    @SerializedName("SectionId")
    @Expose
    private String sectionId;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;
    /**
     * Boxed Integer, so a missing "Devices" key leaves null rather than 0, and callers must check
     * before unboxing.
     */
    @SerializedName("Devices")
    @Expose
    private Integer devices;

    public String getBackendSendDate() {
        return backendSendDate;
    }

    public void setBackendSendDate(String backendSendDate) {
        this.backendSendDate = backendSendDate;
    }

    public String getLastDateUpdated() {
        return lastDateUpdated;
    }

    public void setLastDateUpdated(String lastDateUpdated) {
        this.lastDateUpdated = lastDateUpdated;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getDevices() {
        return devices;
    }

    public void setDevices(Integer devices) {
        this.devices = devices;
    }

}
