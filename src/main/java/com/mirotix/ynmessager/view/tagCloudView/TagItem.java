package com.mirotix.ynmessager.view.tagCloudView;

/**
 * One tag of a TagCloudView: the text shown and the id of what it stands for (a user or a room).
 * Two tags with the same text and id are equal.
 */
public class TagItem {
    private String value;
    private String userNo;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagItem)) {
            return false;
        }
        TagItem other = (TagItem) o;
        return java.util.Objects.equals(value, other.value) && java.util.Objects.equals(userNo, other.userNo);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(value, userNo);
    }
}
