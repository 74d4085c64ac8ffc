/*
 * Holds one channel as a plain bean: an id, a name, its programme list and its pull addresses, a
 * list of them for inside the network and a single one for outside. Each setter stores the value
 * given as it is, and each getter returns it, with no checks.
 */
package com.mirotix.ynmessager.module.netTvStation.constants;

import java.util.List;

/**
 * A channel of the TV station: today's programmes and the addresses its stream is pulled from
 * (inside the school's network, and from outside).
 */
public class TvVideo {

    private String id;
    private String name;
    private List<TvVideoItem> programmeList;
    /**
     * The getter hands back this same list, so changes made through it show here.
     */
    private List<String> internalPullAddress;
    private String externalPullAddress;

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

    public List<TvVideoItem> getProgrammeList() {
        return programmeList;
    }

    public void setProgrammeList(List<TvVideoItem> programmeList) {
        this.programmeList = programmeList;
    }

    public List<String> getInternalPullAddress() {
        return internalPullAddress;
    }

    public void setInternalPullAddress(List<String> internalPullAddress) {
        this.internalPullAddress = internalPullAddress;
    }

    public String getExternalPullAddress() {
        return externalPullAddress;
    }

    public void setExternalPullAddress(String externalPullAddress) {
        this.externalPullAddress = externalPullAddress;
    }
}
