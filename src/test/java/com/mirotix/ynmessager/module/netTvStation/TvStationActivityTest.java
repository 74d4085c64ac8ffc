package com.mirotix.ynmessager.module.netTvStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.netTvStation.activity.TvStationActivity;
import com.mirotix.ynmessager.module.netTvStation.constants.PlayParameter;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TvStationActivityTest {

    /**
     * T1: the channels and today's programmes show, the one on air marked and handed to the
     * player from the first reachable internal address, reloaded when it ends; a channel with none
     * reachable plays its external one.
     */
    @Test
    public void channelsScheduleAndLiveStream() throws Exception {
        StandInServer server = TestServer.get();
        TestServer.loggedIn(server);
        // Clears the shared static URL so a value left by an earlier test cannot satisfy the check
        // below.
        PlayParameter.PLAY_PARAM_URL = "";
        TvStationActivity tv = Robolectric.buildActivity(TvStationActivity.class).setup().get();
        SuperPlayerView player = tv.findViewById(R.id.superVodPlayerView);
        assertTrue(TestServer.waitFor(() -> player.getPlayState() == SuperPlayerView.PLAYSTATE_PLAYING));
        assertTrue(PlayParameter.PLAY_PARAM_URL.endsWith("/ynedut/tv/in/ch1.flv"));
        // The tab layout's first child holds the tab views; each tab's first child is the TextView
        // with the channel name.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tv.findViewById(R.id.data_tab_layout)).getChildAt(0);
        assertEquals("校园综合频道", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());

        // The programme on air is expected to start on the current hour, e.g. at 14:37 this is
        // "14:00".
        String hour = String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals(hour, PlayParameter.START_TIME);
        RecyclerView programmes = tv.findViewById(R.id.tv_info_list);
        // Measuring and laying out the list makes it bind rows, so
        // findViewHolderForAdapterPosition can return their views.
        programmes.measure(0, 0);
        programmes.layout(0, 0, 480, 2000);
        boolean marked = false;
        for (int i = 0; i < programmes.getAdapter().getItemCount(); i++) {
            android.view.View row = programmes.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_info_time)).getText().toString().startsWith(hour)) {
                assertEquals("正在播放", ((TextView) row.findViewById(R.id.tv_info_state)).getText().toString());
                assertEquals(PlayParameter.TITLE, ((TextView) row.findViewById(R.id.tv_info_name)).getText().toString());
                marked = true;
            }
        }
        assertTrue(marked);

        // when the programme ends, the schedule reloads and the one now on air plays
        PlayParameter.PLAY_PARAM_URL = "";
        assertTrue(TestServer.waitFor(() -> {
            // Each poll moves the main looper clock 61 minutes ahead, past the next hour boundary,
            // so the scheduled reload runs and sets the URL again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
            return PlayParameter.PLAY_PARAM_URL.endsWith("/ynedut/tv/in/ch1.flv");
        }));

        tabs = (ViewGroup) ((ViewGroup) tv.findViewById(R.id.data_tab_layout)).getChildAt(0);
        // The second channel has no reachable internal address, so its external stream must be
        // played instead.
        tabs.getChildAt(1).performClick();
        assertTrue(TestServer.waitFor(() -> PlayParameter.PLAY_PARAM_URL.endsWith("/ynedut/tv/out/ch2.flv")
                && player.getPlayState() == SuperPlayerView.PLAYSTATE_PLAYING));
    }
}
