package com.mirotix.ynmessager.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.module.dataBoard.activity.DataBoardActivity;
import com.mirotix.ynmessager.module.live.attend.AttendLiveListActivity;
import com.mirotix.ynmessager.module.clockon.ClockOnActivity;
import com.mirotix.ynmessager.module.netTvStation.activity.TvStationActivity;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/** Opens the apps of the app centre and the OA forms in the web view. */
public class CheckMyApps {

    private static CheckMyApps instance;

    /** App centre entries whose appUrl is "native:<module>" open that module's screen. */
    private static final String NATIVE = "native:";
    /** The entry whose appUrl is "oa:todo" opens the OA to-do page that the launch configured. */
    private static final String OA_TODO = "oa:todo";
    private static final Map<String, Class<? extends Activity>> NATIVE_MODULES = new HashMap<>();
    static { NATIVE_MODULES.put("meetings", AttendLiveListActivity.class); }

    static { NATIVE_MODULES.put("tvstation", TvStationActivity.class); }
    static { NATIVE_MODULES.put("databoard", DataBoardActivity.class); }

    static { NATIVE_MODULES.put("clockon", ClockOnActivity.class); }

    private final Context mContext;

    private CheckMyApps(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CheckMyApps getInstance(Context context) {
        if (instance == null) {
            instance = new CheckMyApps(context);
        }
        return instance;
    }

    /** An app of the app centre: its page, titled with its name. */
    public void openApp(String name, String url) {
        if (url != null && url.startsWith(NATIVE)) {
            Class<? extends Activity> screen = NATIVE_MODULES.get(url.substring(NATIVE.length()));
            if (screen != null) {
                mContext.startActivity(new Intent(mContext, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if (OA_TODO.equals(url)) {
            url = oaTodoUrl();
        }
        mContext.startActivity(new Intent(mContext, TabTencentWebActivity.class)
                .putExtra("url", url).putExtra("Name", name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** An OA form (its dialog counts it as used): opened, unless it can only be filled in on a computer. */
    public void OaJump(SendRequestEvent event) {
        if (event.getOnlyPcView()) {
            ToastOldUtil.toastAlerMessageCenter(mContext, R.string.oa_only_pc_view, 0);
            return;
        }
        openApp(event.getName(), event.getUrl());
    }

    /** CONFIG_YNEDUT_V8_EVENT_OA_URL (on the login service address until the launch sets it), for the user. */
    private String oaTodoUrl() {
        String url = AppController.getInstance().CONFIG_YNEDUT_V8_EVENT_OA_URL;
        if (url == null) {
            url = StringUtils.removeEnd(LastLoginUserSP.getUserLoginServiceUrl(mContext), "/") + URLs.OA_TODO_ANDROID;
        }
        return url + "?access_token=" + V8TokenManager.sToken + "&userId=" + LastLoginUserSP.getInstance(mContext).getUserAccount();
    }

    /**
     * A data board: its page in the web view, titled with its name, which lets the user follow it
     * (its followed state read from the local table first).
     */
    public void startDataBoardClick(Context context, DataBoard board) {
        GreenDaoManager.getInstance(mContext).queryIsWatch(mContext, board);
        context.startActivity(new Intent(context, TabTencentWebActivity.class)
                .putExtra("url", board.getUrl()).putExtra("Name", board.getName())
                .putExtra(TabTencentWebActivity.DATA_BOARD, board));
    }
}
