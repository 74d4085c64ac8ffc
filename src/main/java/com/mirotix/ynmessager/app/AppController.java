package com.mirotix.ynmessager.app;

import android.app.Application;
import android.content.Context;

import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.OrgBean;

import java.util.ArrayList;

/**
 * The app-wide singleton: a Context on the application, the server-derived addresses of the session
 * (set by SplashActivity and the login screen), the session's token and users.
 * ImplementDaemonApplication creates it when the process starts.
 */
public class AppController extends Application {

    private static AppController instance;

    /** Whether the last request reached the network. */
    public static boolean NET_IS_USEFUL = true;

    /** The mipmap name of the customer's logo; "ic_launcher" when there is none. */
    public static String icon_name = "ic_launcher";

    /** The notice receivers picked (SelectPltReceiveActivity) beside userList and groupList. */
    public java.util.List<com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem> orgListTeacher = new ArrayList<>();
    public java.util.List<com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem> stuClassList = new ArrayList<>();
    public java.util.List<com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem> stuOrgList = new ArrayList<>();
    public java.util.List<com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo> studentInfos = new ArrayList<>();

    public String CONFIG_YNEDUT_V8_URL;
    public String CONFIG_YNEDUT_V8_SERVICE_HOST;
    public String CONFIG_INSIDE_FILE_TRANSLATE_IP;
    public String CONFIG_YNEDUT_V8_APP_PAGE_URL;
    public String CONFIG_YNEDUT_V8_APP_MENUS_URL;
    public String CONFIG_YNEDUT_V8_EVENT_OA_URL;
    public String CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL;
    public String CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL;
    public String CONFIG_LBS_URL_CONFIG;
    public String CONFIG_LBS_URL_BATH_UPLOAD;

    public String mAppTokenStr;
    public User mSelfUser;
    public LoginUser mLoginUser;
    /** The people and directories picked for the meeting being booked (SelectPersonActivity). */
    public ArrayList<Node> userList = new ArrayList<>();
    public ArrayList<OrgBean> groupList = new ArrayList<>();

    public AppController(Context base) {
        attachBaseContext(base);
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }
}
