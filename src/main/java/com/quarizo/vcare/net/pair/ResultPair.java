/*
 * Carries the status and message of a server reply; a new instance defaults to status SUCCESS with
 * an empty message.
 */
package com.quarizo.vcare.net.pair;

public class ResultPair {
    private String status = "SUCCESS";
    private String message = "";

    public ResultPair() {
    }

    public ResultPair(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The check ignores case, so "success" also counts; a null status gives false instead of
     * throwing.
     */
    public boolean isSuccess() {
        return "SUCCESS".equalsIgnoreCase(status);
    }
}
