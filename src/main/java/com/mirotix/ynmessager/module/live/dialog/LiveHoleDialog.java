/*
 * Shows a confirmation dialog for joining a meeting video that cannot be cancelled by back press
 * or an outside touch. initParms takes a MessageVideoEntity from the arguments under "video".
 * initView relies on that field already being set when it fills in the subject, the time span, the
 * presenter and the current network type. The positive button tells the registered onLiveJoin
 * callback before it dismisses, and the negative button only dismisses.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.receiver.NetWorkTypeUtils;
import com.mirotix.ynmessager.util.TimeUtil;

public class LiveHoleDialog extends BaseFragmentDialog {

    private MessageVideoEntity video;
    /**
     * Optional callback; when it is null the positive button only closes the dialog.
     */
    private onLiveJoin mOnLiveJoin;

    public void setOnLiveJoin(onLiveJoin onLiveJoin) {
        mOnLiveJoin = onLiveJoin;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog, so the user has to pick one of
        // the two buttons.
        setCancelable(false);
    }

    @Override
    protected void initParms(Bundle parms) {
        video = (MessageVideoEntity) parms.getSerializable("video");
    }

    @Override
    protected void initView(final View view) {
        ((TextView) view.findViewById(R.id.subject)).setText(video.getSubject());
        // When TimeUtil reports that start and end fall on the same day, both ends use the shorter
        // month-day form without the year. Otherwise both ends carry the full year, and either way
        // they are joined by the 至 separator.
        if (TimeUtil.isSameYearAndMonthAndDay2(video.getMettingStartTime(), video.getMettingEndTime())) {

            ((TextView) view.findViewById(R.id.time)).setText(String.format("%s至%s",
                    TimeUtil.getDateByDateStr(video.getMettingStartTime(), "MM-dd HH:mm"),
                    TimeUtil.getDateByDateStr(video.getMettingEndTime(), "MM-dd HH:mm")));

        } else {

            ((TextView) view.findViewById(R.id.time)).setText(String.format("%s至%s",
                    TimeUtil.getDateByDateStr(video.getMettingStartTime(), "yyyy-MM-dd HH:mm"),
                    TimeUtil.getDateByDateStr(video.getMettingEndTime(), "yyyy-MM-dd HH:mm")));

        }

        ((TextView) view.findViewById(R.id.presenter)).setText(String.format("主持人：%s", video.getPresenterName()));
        // The network type is read once, when the view is built, so the label does not follow a
        // network change while the dialog is open.
        boolean isWifi = NetWorkTypeUtils.isWifi();
        ((TextView) view.findViewById(R.id.wifi)).setText(isWifi ? "当前为wifi网络" : "当前为非wifi网络");

        view.findViewById(R.id.negativeTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.positiveTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is skipped silently, and the dialog is dismissed either way.
                if (mOnLiveJoin != null) {
                    mOnLiveJoin.positive();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    @Override
    protected int bindLayout() {
        return R.layout.dialog_normal_layout;
    }

    @Override
    protected void work() {

    }

    /**
     * Implemented by the caller; it is invoked only from the positive button.
     */
    public interface onLiveJoin {
        void positive();
    }
    
}
