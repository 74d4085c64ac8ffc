package com.mirotix.ynmessager.bean.imgpicker;

import java.io.File;
import java.util.List;

/**
 * A folder of device images: the directory, its images newest first and the newest one's time.
 */
public class ImageFolder {
    private File directory;
    private List<ImageFile> images;
    private String last_Modify;

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public List<ImageFile> getImages() {
        return images;
    }

    public void setImages(List<ImageFile> images) {
        this.images = images;
    }

    public String getLast_Modify() {
        return last_Modify;
    }

    public void setLast_Modify(String last_Modify) {
        this.last_Modify = last_Modify;
    }
}
