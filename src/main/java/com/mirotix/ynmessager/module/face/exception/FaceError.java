package com.mirotix.ynmessager.module.face.exception;

/** A failure of a face cloud request. */
public class FaceError extends Exception {

    public FaceError(String message, Throwable cause) {
        super(message, cause);
    }
}
