/*
 * Wraps a server reply: a numeric status code, a message, and a data element left as raw JSON for
 * callers to convert into their own model, as the push service does with GCMMessage. The is*
 * methods compare the code with ServiceResponseException constants, and isFailed treats any code
 * of 400 or above as a failure.
 */
package com.android.bj.getapk.model;

import com.android.bj.getapk.utils.ServiceResponseException;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ServiceResponse {
    @SerializedName("response")
    private int response;
    @SerializedName("message")
    private String message;
    /**
     * Has no annotation, so Gson fills it from the "data" key by field name; it stays null when
     * that key is missing.
     */
    public JsonElement data;
    @SerializedName("system_time")
    private int systemTime;
    @SerializedName("noti_count")
    private int notiCount = -1;
    @SerializedName("event_count")
    private int eventCount = -1;
    @SerializedName("next_screen_msg")
    private String nextScreenMsg;

    public int getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(int systemTime) {
        this.systemTime = systemTime;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return this.response == ServiceResponseException.SUCCESS;
    }

    public boolean isRestricted() {
        return this.response == ServiceResponseException.ERR_RESTRICTED;
    }

    public boolean isPageNotFound() {
        return this.response == ServiceResponseException.ERR_PAGE_NOT_FOUND;
    }

    public boolean isFailed() {
        // Checks the code alone: 404 gives true and 200 gives false, without consulting isSuccess.
        return this.response >= 400;
    }

    public int getNotiCount() {
        return notiCount;
    }

    public void setNotiCount(int notiCount) {
        this.notiCount = notiCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getNextScreenMsg() {
        return nextScreenMsg;
    }

    public void setNextScreenMsg(String nextScreenMsg) {
        this.nextScreenMsg = nextScreenMsg;
    }
}
