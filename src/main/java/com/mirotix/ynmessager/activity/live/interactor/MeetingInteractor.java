package com.mirotix.ynmessager.activity.live.interactor;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.bean.live.LiveMeeting;

import java.util.List;

/**
 * Builds a meeting's member list with names and roles filled in.
 */
public interface MeetingInteractor {
    List<LiveMeeting> getLiveMeetingData(LiveMettingInfo liveMettingInfo);
}
