/*
 * Builds quality-report event records and batches them for upload on a background thread. A
 * QualityReportHelper is made for each event, which starts its clock; init sets the result code
 * and text, and report stamps the elapsed time and hands the record to the ReportWorker returned
 * by IMContext. reportDeviceID sends a separate record carrying MD5 hex digests of the Android ID,
 * IMEI and wlan0 MAC address. ReportWorker gathers records into lists under one lock, moves full
 * or timed-out lists onto a queue, and its run loop drains that queue, sending each list while
 * some user is online.
 */
package com.tencent.imsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.core.IMContext;
import com.tencent.imsdk.core.IMFunc;
import com.tencent.imsdk.core.IMUser;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.net.NetworkHelper;
import com.tencent.imsdk.protocol.common;
import com.tencent.imsdk.protocol.im_quality_report;
import com.tencent.qcloud.netcore.mobilepb.ByteStringMicro;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QualityReportHelper {

    private static final String TAG = QualityReportHelper.class.getSimpleName();

    private int eventId = 99;
    private int code = 0;
    private String descr = "";
    private long startTime = 0;
    private long endTime = 0;

    /**
     * The delay later reported is measured from this construction time, not from init.
     */
    public QualityReportHelper(int event_id) {
        eventId = event_id;
        startTime = System.currentTimeMillis();
    }

    /**
     * A null or empty descr leaves the current text in place, so the record still carries an empty
     * string rather than null.
     */
    public void init(int code, String descr) {
        this.code = code;
        if (!TextUtils.isEmpty(descr)) {
            this.descr = descr;
        }
    }

    /**
     * Every failure, including a missing IMContext worker, is caught and logged, so callers never
     * see an exception from reporting.
     */
    public void report() {
        try {
            this.endTime = System.currentTimeMillis();
            im_quality_report.EvtItem item = new im_quality_report.EvtItem();
            long timestamp = System.currentTimeMillis();
            long random = IMFunc.random32();
            // The key is the decimal timestamp followed directly by the random number; for example
            // 1000 and 42 give "100042".
            String uid = "" + timestamp + random;
            item.bytes_uniq_key.set(ByteStringMicro.copyFrom(uid.getBytes()));
            item.uint32_event_id.set(eventId);
            item.uint32_report_time.set((int) IMFunc.getServerTime());
            // The millisecond delay is narrowed to int; calling report again recomputes endTime
            // and queues a second record with a later delay.
            item.uint32_delay_ms.set((int) (endTime - startTime));
            item.msg_cmd_error_code.setHasFlag(true);
            item.msg_cmd_error_code.set(new common.CmdErrorCode());
            item.msg_cmd_error_code.uint32_code.set(code);
            item.msg_cmd_error_code.bytes_err_msg.set(ByteStringMicro.copyFromUtf8(descr));
            IMContext.getInstance().getReportWorker().addItem(item);
        } catch (Throwable err) {
            QLog.e(TAG, Log.getStackTraceString(err));
        }
    }

    public void reportDeviceID() {
        try {
            im_quality_report.EvtItem item = new im_quality_report.EvtItem();
            long timestamp = System.currentTimeMillis();
            long random = IMFunc.random32();
            String uid = "" + timestamp + random;
            item.bytes_uniq_key.set(ByteStringMicro.copyFrom(uid.getBytes()));
            item.uint32_event_id.set(23);
            item.uint32_report_time.set((int) IMFunc.getServerTime());
            item.msg_device_id.setHasFlag(true);
            item.msg_device_id.set(new im_quality_report.DeviceID());
            // Each helper returns an empty string on any failure, so a missing identifier is sent
            // as an empty field rather than dropping the record.
            item.msg_device_id.bytes_android_id.set(ByteStringMicro.copyFromUtf8(getAndroidId()));
            item.msg_device_id.bytes_imei.set(ByteStringMicro.copyFromUtf8(getIMEI()));
            item.msg_device_id.bytes_mac_md5.set(ByteStringMicro.copyFromUtf8(getMacAddress()));
            IMContext.getInstance().getReportWorker().addItem(item);
        } catch (Throwable err) {
            QLog.e(TAG, Log.getStackTraceString(err));
        }
    }

    /**
     * Returns the lowercase-or-uppercase hex form produced by byte2hexInternal of the MD5 digest;
     * a null ANDROID_ID makes getBytes throw, which is caught and yields an empty string.
     */
    private String getAndroidId() {
        String aid = "";
        Context context = IMContext.getInstance().getContext();
        if (context == null) {
            return "";
        }

        try {
            String taid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(taid.getBytes());
            String temp = IMFunc.byte2hexInternal(digest.digest());
            if (!TextUtils.isEmpty(temp)) {
                aid = temp;
            }
        } catch (Throwable e) {
            QLog.e(TAG, "get android id failed: " + QLog.getStackTraceString(e));
        }
        return aid;
    }

    private String getIMEI() {
        String imei = "";
        Context context = IMContext.getInstance().getContext();
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE nothing is read and the method returns an empty string.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // denied
            } else {
                String timei = "";
                if (tm != null) {
                    timei = tm.getDeviceId();
                }
                // A null device id makes getBytes throw inside the try, so the caught path returns
                // an empty string.
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(timei.getBytes());
                String temp = IMFunc.byte2hexInternal(digest.digest());
                if (!TextUtils.isEmpty(temp)) {
                    imei = temp;
                }
            }
        } catch (Throwable e) {
            QLog.e(TAG, "get imei failed: " + QLog.getStackTraceString(e));
        }
        return imei;
    }

    private String getMacAddress() {
        String mac = "";
        try {
            // Only the wlan0 interface is consulted; when it is absent the result stays empty.
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (nif != null) {
                byte[] macBytes = nif.getHardwareAddress();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // A null hardware address makes this update throw, which is caught and leaves the
                // result empty.
                digest.update(macBytes);
                String temp = IMFunc.byte2hexInternal(digest.digest());
                if (!TextUtils.isEmpty(temp)) {
                    mac = temp;
                }
            }
        } catch (Throwable e) {
            QLog.e(TAG, "get mac address failed: " + QLog.getStackTraceString(e));
        }

        return mac;
    }

    /**
     * Producers call addItem from any thread while run consumes batches; both sides meet at the
     * buffers queue.
     */
    public static class ReportWorker extends Thread {

        private static final String TAG = ReportWorker.class.getSimpleName();

        /**
         * buffers holds finished batches awaiting upload, and items is the batch currently being
         * filled; items is replaced, never cleared, once it is handed off.
         */
        BlockingQueue<List<im_quality_report.EvtItem>> buffers = new LinkedBlockingQueue<List<im_quality_report.EvtItem>>();
        List<im_quality_report.EvtItem> items = new LinkedList<im_quality_report.EvtItem>();

        public ReportWorker() {
            super("QualityReportWorker");
        }

        public void addItem(im_quality_report.EvtItem item) {
            if (item == null)
                return;
            // The static TAG string is the single lock shared by addItem and the timer task, so a
            // batch cannot be queued twice or gain items after hand-off.
            synchronized (TAG) {
                items.add(item);
                // Hand-off happens when the list grows past 20, that is on the 21st item; because
                // the queue is unbounded, put does not wait for the consumer.
                if (items.size() > 20) {
                    try {
                        buffers.put(items);
                        items = new ArrayList<im_quality_report.EvtItem>();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void run() {
            // A daemon timer thread, so it does not keep the process alive by itself.
            Timer timer = new Timer(true);
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Flushes whatever partial batch exists so that slow streams of events still
                    // get sent; an empty batch is skipped.
                    synchronized (TAG) {
                        if (items.isEmpty()) {
                            return;
                        }
                        try {
                            buffers.put(items);
                            items = new ArrayList<im_quality_report.EvtItem>();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            };

            // First flush after one minute, then every thirty minutes.
            timer.schedule(timerTask, TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(30));

            int count = 0;
            while (true) {
                IMUser user = IMContext.getInstance().getAnyOnlineUser();
                // With nobody online the loop polls once a minute and sends nothing; queued
                // batches wait meanwhile.
                if (user == null) {
                    try {
                        TimeUnit.MINUTES.sleep(1);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // count climbs 1 to 20 without pausing; on the 21st pass it resets to 0 and sleeps
                // two seconds, so every 21st send is delayed.
                if (++count > 20) { // rate limit
                    count = 0;
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Blocks until a batch arrives; the user was chosen before this wait and is
                    // used for the send that follows.
                    List<im_quality_report.EvtItem> itemList = buffers.take();
                    im_quality_report.ReqBody req = new im_quality_report.ReqBody();
                    req.main_version .set(ByteStringMicro.copyFromUtf8("LiteIM 1.3.1"));
                    req.version.set(ByteStringMicro.copyFromUtf8("141"));
                    // Each record is serialized separately and added as raw bytes to the repeated
                    // field of the request.
                    for (im_quality_report.EvtItem item : itemList) {
                        req.rpt_msg_evt_item.add(ByteStringMicro.copyFrom(item.toByteArray()));
                    }
                    // A batch that fails to send is logged and not queued again.
                    NetworkHelper.sendSSOMsg(user.getIdentifier(), "imopenstat.report", req.toByteArray(), null);
                } catch (Throwable err) {
                    QLog.e(TAG, Log.getStackTraceString(err));
                }
            }
        }

    }

}
