/*
 * Turns clicks on one view into an RxJava 1 stream: the constructor replaces the view's click
 * listener, and call stores the subscriber, so each click reaches only the latest subscriber and
 * is also reported to Sensors Data tracking.
 */
package com.mirotix.ynmessager.util;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import rx.Observable;
import rx.Subscriber;

public class ClickObservable implements Observable.OnSubscribe<View> {

    private Subscriber mSubscriber;

    ClickObservable(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscriber != null) {
                    mSubscriber.onNext(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void call(Subscriber<? super View> subscriber) {
        this.mSubscriber = subscriber;
    }
}
