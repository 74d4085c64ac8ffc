/*
 * Describes one data board item that can be serialized and sorted. Identity rests on the String
 * id: compareTo, equals and hashCode all use it, while the long _id is a separate value that none
 * of them read. Flags for watch, history, recommend and selection, an image type, an expiry time
 * and an error hint come with plain accessors.
 */
package com.mirotix.ynmessager.greendao.entity;

import java.io.Serializable;

public class DataBoard implements Serializable, Comparable<DataBoard> {
    private static final long serialVersionUID = 1L;
    /**
     * Separate numeric id that plays no part in ordering or equality.
     */
    private long _id;
    private String id;
    private String name;
    private String url;
    /**
     * Starts at -1 unless set by the constructor or setType.
     */
    private int type = -1;
    private String iconType;
    private boolean isWatch = false;
    private boolean isHistory = false;
    private long data_time = 0;//过期时间
    private boolean isRecommend = false;//是否为精选数据看板
    private int image_type = 0;//图片的类型
    private String errorHint = "";//提示
    private boolean isSelect = false;


    public DataBoard() {
        super();
    }

    /**
     * Sets nine fields; isRecommend, image_type, errorHint and isSelect keep their initial values.
     */
    public DataBoard(long _id, String id, String name, String url, int type, String iconType, boolean isWatch, boolean isHistory, long data_time) {
        super();
        this._id = _id;
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
        this.iconType = iconType;
        this.isWatch = isWatch;
        this.isHistory = isHistory;
        this.data_time = data_time;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getImage_type() {
        return image_type;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public String getErrorHint() {
        return errorHint;
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public boolean getIsWatch() {
        return this.isWatch;
    }

    public void setIsWatch(boolean isWatch) {
        this.isWatch = isWatch;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public long getData_time() {
        return data_time;
    }

    public void setData_time(long data_time) {
        this.data_time = data_time;
    }


    @Override
    public int compareTo(DataBoard otherDate) {
        int result;
        String thisName = this.id;
        String otherName = otherDate.getId();
        result = thisName.compareTo(otherName);
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal boards share a hash code; a null id
        // throws NullPointerException.
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two boards are equal when their ids match, whatever their names or other fields; any
        // other kind of object falls back to identity comparison.
        if (obj instanceof DataBoard) {
            DataBoard user = (DataBoard) obj;
            return this.id.equals(user.id);
        }
        return super.equals(obj);
    }

}
