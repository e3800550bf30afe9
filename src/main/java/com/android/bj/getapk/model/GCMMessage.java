/*
 * Exposes the payload only through getters, with no setters or constructor arguments, so every
 * value other than the defaults must be written straight into the private fields.
 */
package com.android.bj.getapk.model;

/**
 * The "data" object of a push message envelope.
 */
public class GCMMessage {

    private int id;
    /**
     * A payload without a title yields "" here, not null.
     */
    private String title = "";
    private String message;
    private String icon;
    private String banner;
    /**
     * A payload that omits this flag leaves the message cancelable.
     */
    private boolean cancelable = true;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
