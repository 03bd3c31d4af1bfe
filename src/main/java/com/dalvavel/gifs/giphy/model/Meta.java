/*
 * Status block of a Giphy response: a numeric status, a message and a response id, filled by Gson.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

public class Meta {
    /**
     * Stays 0 when the key is absent, which a caller cannot tell apart from an explicit zero.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("response_id")
    public String response_id;

    @Override
    public final String toString() {
        return "Meta{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", response_id='" + response_id + '\'' +
                '}';
    }
}
