package com.mirotix.ynmessager.bean.imgpicker;

import java.io.File;

/**
 * A picked or listed image on the device: the file with the time it was last modified (the
 * MediaStore's DATE_MODIFIED, seconds as text).
 */
public class ImageFile extends File {
    private String time;

    public ImageFile(String path) {
        super(path);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
