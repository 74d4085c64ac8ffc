package com.mirotix.ynmessager.activity.live.presenter;

/**
 * Loads meeting data for the id given through setMeetingId.
 */
public interface MeetingPresenter {
    void setMeetingId(String meetingId);

    void getMeetingData();
}
