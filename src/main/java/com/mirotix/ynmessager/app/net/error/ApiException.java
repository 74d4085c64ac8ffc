/*
 * Checked exception that carries only an integer code and no message.
 */
package com.mirotix.ynmessager.app.net.error;

public class ApiException extends Exception {

    int code;

    public ApiException(int code){
        this.code=code;
    }

    public int getCode() {
        return code;
    }
}
