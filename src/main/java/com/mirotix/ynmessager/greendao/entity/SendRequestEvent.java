package com.mirotix.ynmessager.greendao.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One OA request form the user can start. The list comes from the server as JSON (fastjson
 * JSON.parseArray) and is kept here with a local click count, so the most used come first.
 */
public class SendRequestEvent {

    /** Local key; the server's id goes to formId. */
    @JSONField(serialize = false, deserialize = false)
    private Long id;
    /** The form's id on the server. */
    @JSONField(name = "id", alternateNames = {"formId"})
    private String formId;
    private String name;
    /** The page that starts the request. */
    private String url;
    /** Where the form comes from: "0" or "1". */
    private String formSource;
    /** True when the form can be filled in on a computer only. */
    private boolean onlyPcView;
    /** How often the user opened it here; the list is sorted by it. */
    private int clickNum;

    public SendRequestEvent() {
    }

    public SendRequestEvent(Long id, String formId, String name, String url, String formSource, boolean onlyPcView, int clickNum) {
        this.id = id;
        this.formId = formId;
        this.name = name;
        this.url = url;
        this.formSource = formSource;
        this.onlyPcView = onlyPcView;
        this.clickNum = clickNum;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormId() {
        return this.formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormSource() {
        return this.formSource;
    }

    public void setFormSource(String formSource) {
        this.formSource = formSource;
    }

    public boolean getOnlyPcView() {
        return this.onlyPcView;
    }

    public void setOnlyPcView(boolean onlyPcView) {
        this.onlyPcView = onlyPcView;
    }

    public int getClickNum() {
        return this.clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

}
