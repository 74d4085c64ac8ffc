/*
 * Supplies the participant list for a live meeting from its meeting info.
 */
package com.mirotix.ynmessager.module.live.interactor;

import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.bean.live.LiveMeeting;

import java.util.List;

public interface MeetingInteractor {
    List<LiveMeeting> getLiveMeetingData(LiveMettingInfo liveMettingInfo);
}
