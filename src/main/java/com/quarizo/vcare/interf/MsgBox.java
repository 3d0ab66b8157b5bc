package com.quarizo.vcare.interf;

/** Sends a live-share message to a user. */
public interface MsgBox {
    void sendMsg(String msg, long uid);
}
