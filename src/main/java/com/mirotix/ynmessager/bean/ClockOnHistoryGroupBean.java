/*
 * Serializable group id and name with a selection flag.
 */
package com.mirotix.ynmessager.bean;

import java.io.Serializable;

public class ClockOnHistoryGroupBean implements Serializable {
    public String groupId;
    public String groupName;
    public boolean select;
}
