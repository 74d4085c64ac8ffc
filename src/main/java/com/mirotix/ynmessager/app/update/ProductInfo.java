/*
 * A plain holder for the result part of the version check's answer; CheckVersion reads its
 * version, its forced flag and its package file.
 */
package com.mirotix.ynmessager.app.update;

/** The newest version of the app: its version, size, change note, whether it must be taken, and its package file. */
public class ProductInfo {

    /**
     * Compared by CheckVersion.isNewer with the installed version name; characters other than
     * digits and dots are ignored.
     */
    private String newesProVersionCode;
    private long fileSize;
    private String changeNote;
    /**
     * True makes the update dialog non-cancelable and reports a refusal to the listener.
     */
    private boolean forceUpdate;
    /**
     * Null means no update is offered, whatever the version says.
     */
    private FileDataInfo fileDataMetaTempVO;

    public String getNewesProVersionCode() {
        return newesProVersionCode;
    }

    public void setNewesProVersionCode(String newesProVersionCode) {
        this.newesProVersionCode = newesProVersionCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getChangeNote() {
        return changeNote;
    }

    public void setChangeNote(String changeNote) {
        this.changeNote = changeNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public FileDataInfo getFileDataMetaTempVO() {
        return fileDataMetaTempVO;
    }

    public void setFileDataMetaTempVO(FileDataInfo fileDataMetaTempVO) {
        this.fileDataMetaTempVO = fileDataMetaTempVO;
    }
}
