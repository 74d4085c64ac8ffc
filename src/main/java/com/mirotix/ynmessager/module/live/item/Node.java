/*
 * Holds one person row for the tree and can travel in an Intent or Bundle as a Parcelable. The
 * parcel constructor reads the fields in the order writeToParcel writes them. getLayoutId makes
 * TreeViewAdapter use the view type and binder for item_file.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotix.ynmessager.R;

/**
 * A person in the pickers' trees (row item_file): the name shown, the user number, gender (1 man,
 * 2 woman) and whether the row is a user and is selected.
 */
public class Node implements LayoutItemType, Parcelable {
    /**
     * Public, and also read by getFileName and getName; all three give the same field.
     */
    public String fileName;
    private String userNo;
    private int gender;
    private boolean user;
    private boolean select;

    public Node() {
    }

    /**
     * The order must match writeToParcel: string, string, int, byte, byte. A new field must go in
     * the same place in both, or every later value shifts.
     */
    protected Node(Parcel in) {
        fileName = in.readString();
        userNo = in.readString();
        gender = in.readInt();
        // Each boolean travels as one byte: written as 1 or 0, and any nonzero byte reads as true.
        user = in.readByte() != 0;
        select = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild a Node from a parcel; newArray makes
     * typed arrays of it.
     */
    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The name shown, the same as getFileName. */
    public String getName() {
        return fileName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(userNo);
        dest.writeInt(gender);
        dest.writeByte((byte) (user ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
