package com.mirotix.ynmessager.app.update;

/** The server's answer to the version check: {status, message, result: the newest version}. */
public class UpdateInfo {

    private int status;
    private String message;
    private ProductInfo result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ProductInfo getResult() {
        return result;
    }

    public void setResult(ProductInfo result) {
        this.result = result;
    }
}
