/*
 * Callbacks to show a loaded meeting member list or to report that loading failed.
 */
package com.mirotix.ynmessager.module.live.view;

import com.mirotix.ynmessager.bean.live.LiveMeeting;

import java.util.List;

public interface MeetingView {

    void showMeetingData(List<LiveMeeting> liveMetting);

    void showFaile();

}
