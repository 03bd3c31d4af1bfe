package com.dalvavel.gifs.giphy.model;

import h7.b_2;

public class Meta {
    /**
     * An int holds 0 until assigned, so 0 cannot be told apart from a status that was never set.
     */
    @b_2("status")
    public int status;
    @b_2("msg")
    public String msg;
    @b_2("response_id")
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
