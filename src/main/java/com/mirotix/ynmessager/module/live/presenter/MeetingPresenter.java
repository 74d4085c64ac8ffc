/*
 * Declares how a meeting screen sets its meeting id and requests the meeting's data.
 */
package com.mirotix.ynmessager.module.live.presenter;

public interface MeetingPresenter {
    void setMeetingId(String meetingId);

    void getMeetingData();
}
