package com.mirotix.ynmessager.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.update.CheckVersion;
import com.mirotix.ynmessager.app.update.CheckVersionListener;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeMessActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeMessDetailActivity;
import com.mirotix.ynmessager.module.session.activity.SystemMessActivity;
import com.mirotix.ynmessager.manager.NoticesManager;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.app.util.CheckRecommendApplictionUtil;
import com.mirotix.ynmessager.module.contact.ContactFragment;
import com.mirotix.ynmessager.module.dissession.DisChatActivity;
import com.mirotix.ynmessager.module.event.SendRequestDialog;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;
import com.mirotix.ynmessager.module.my.FeedBackActivity;
import com.mirotix.ynmessager.module.projectsession.ProjectTeamChatActivity;
import com.mirotix.ynmessager.module.qr.MipcaActivityCapture;
import com.mirotix.ynmessager.module.settings.FaceCaptureActivity;
import com.mirotix.ynmessager.module.settings.QrIdCardActivity;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.dialog.OaRequestDialog;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen after login: the recent chats, the contacts, the app centre and the user's own
 * page, one tab each; above the recent chats, the platform notices' and the system messages' rows
 * with their unread counts. SplashActivity adds the extras "isTuiSong" (boolean) and "tuiSong" (the
 * NoticeEvent of a push-opened notice), which opens that notice. The contacts are fetched from the
 * server when it opens.
 */
public class MainActivity extends BaseActivity {

    private static final String OA_APP = "oa";
    private static final String OA_MORE = "oa_more";

    private View[] mPages;
    private ContactFragment mContactFragment;
    private BaseQuickAdapter<RecentChat, BaseViewHolder> mRecentAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAppsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LastLoginUserSP user = LastLoginUserSP.getInstance(this);
        ((TextView) findViewById(R.id.tv_main_user)).setText(getString(R.string.main_user, user.getUserName(),
                LastLoginUserSP.getServerInfoCompanyName(this)));
        mPages = new View[]{findViewById(R.id.layout_recent), findViewById(R.id.fl_contact),
                findViewById(R.id.rv_apps), findViewById(R.id.layout_my)};

        mRecentAdapter = new BaseQuickAdapter<RecentChat, BaseViewHolder>(R.layout.item_main_recent_chat, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, RecentChat item) {
                helper.setText(R.id.tv_recent_title, item.getTitle())
                        .setText(R.id.tv_recent_content, StringUtils.isEmpty(item.getDraft()) ? item.getContent()
                                : getString(R.string.recent_draft, item.getDraft()))
                        .setText(R.id.tv_recent_unread, item.getUnReadCount() > 0 ? String.valueOf(item.getUnReadCount()) : "");
            }
        };
        mRecentAdapter.setOnItemClickListener((adapter, view, position) -> openChat(mRecentAdapter.getItem(position)));
        RecyclerView recent = findViewById(R.id.rv_recent_chats);
        recent.setLayoutManager(new LinearLayoutManager(this));
        mRecentAdapter.bindToRecyclerView(recent);

        mAppsAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_main_app, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                helper.setText(R.id.tv_app_name, item.getString("appName"));
            }
        };
        mAppsAdapter.setOnItemClickListener((adapter, view, position) -> openApp(mAppsAdapter.getItem(position)));
        RecyclerView apps = findViewById(R.id.rv_apps);
        apps.setLayoutManager(new LinearLayoutManager(this));
        mAppsAdapter.bindToRecyclerView(apps);

        ((TextView) findViewById(R.id.tv_my_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.tv_my_account)).setText(getString(R.string.person_user_no, user.getUserAccount()));
        findViewById(R.id.tv_my_feedback).setOnClickListener(v -> FeedBackActivity.start(this));
        findViewById(R.id.tv_my_qr_card).setOnClickListener(v -> startActivity(new Intent(this, QrIdCardActivity.class)));
        findViewById(R.id.tv_my_face).setOnClickListener(v -> startActivity(new Intent(this, FaceCaptureActivity.class)));
        findViewById(R.id.tv_main_scan).setOnClickListener(v -> startActivity(new Intent(this, MipcaActivityCapture.class)));

        mContactFragment = new ContactFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_contact, mContactFragment).commitNow();
        ((RadioGroup) findViewById(R.id.rg_main_tabs)).setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        showTab(R.id.rb_tab_chat);
        mContactFragment.syncContacts();
        loadApps();
        CheckVersion.check(this, new CheckVersionListener() {
            @Override
            public void onCheckVerResult(int errorCode, boolean status) {
                TimberUtil.d("update", "version check " + errorCode + ", newer: " + status);
            }

            @Override
            public void onHandleUpdateVer(int errorCode, boolean status) {
                // a version that must be taken was refused: the app is left
                if (!status) {
                    finish();
                }
            }
        });
        registerReceiver(mRecentChatReceiver, new IntentFilter(NoticesManager.ACTION_RECENT_CHAT_UPDATE), CommonReceiver.PERMISSION, null);
        platRow(R.id.row_plat_notice, R.string.platform_notice, NoticeMessActivity.class);
        platRow(R.id.row_plat_system, R.string.system_message, SystemMessActivity.class);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlatUnreadReceiver, new IntentFilter("events.notice.refresh.unread"));
        NoticeEvent pushed = (NoticeEvent) getIntent().getSerializableExtra("tuiSong");
        if (getIntent().getBooleanExtra("isTuiSong", false) && pushed != null) {
            startActivity(StringUtils.isEmpty(pushed.getUrl())
                    ? new Intent(this, NoticeMessDetailActivity.class).putExtra("msgId", pushed.getMsgId()).putExtra("source", "1")
                    : new Intent(this, TabTencentWebActivity.class).putExtra("url", pushed.getUrl()));
        }
    }

    /** A list screen closed: the notices' and system messages' unread counts are asked again. */
    private final BroadcastReceiver mPlatUnreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPlatUnread();
        }
    };

    private void platRow(int rowId, int titleId, Class<?> screen) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.tv_recent_title)).setText(titleId);
        row.setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    /** The unread count (messageType 1 notices, 0 system messages) and the newest unread title of each row. */
    private void loadPlatUnread() {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
                for (int type = 0; type <= 1; type++) {
                    View row = findViewById(type == 1 ? R.id.row_plat_notice : R.id.row_plat_system);
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", token);
                    params.put("userId", LastLoginUserSP.getLoginUserNo(MainActivity.this));
                    params.put("messageType", String.valueOf(type));
                    params.put("readType", "0");
                    params.put("pageNumber", "0");
                    params.put("pageSize", "1");
                    OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL, params, new JSONObjectCallBack1() {
                        @Override
                        public void onResponse(JSONObject json, int id) {
                            JSONObject result = json.getJSONObject("result");
                            JSONArray content = result == null ? null : result.getJSONArray("content");
                            int unread = result == null ? 0 : result.getIntValue("totalElements");
                            ((TextView) row.findViewById(R.id.tv_recent_unread)).setText(unread > 0 ? String.valueOf(unread) : "");
                            ((TextView) row.findViewById(R.id.tv_recent_content)).setText(
                                    content == null || content.isEmpty() ? "" : content.getJSONObject(0).getString("subject"));
                        }
                    });
                }
            }
        });
    }

    /** A chat's row changed (a message came, a chat was read or left): the list is read again. */
    private final BroadcastReceiver mRecentChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRecentAdapter.setNewData(GreenDaoManager.getInstance(MainActivity.this).queryRecentChatList(MainActivity.this));
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRecentChatReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlatUnreadReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecentAdapter.setNewData(GreenDaoManager.getInstance(this).queryRecentChatList(this));
        loadPlatUnread();
        showOaMore();
    }

    /** The OA app lists the server's request forms, the "more" row the forms kept here; CheckMyApps opens the others. */
    private void openApp(JSONObject app) {
        if (OA_APP.equals(app.getString("appId"))) {
            new SendRequestDialog().show(getFragmentManager(), "SendRequestDialog");
        } else if (OA_MORE.equals(app.getString("appId"))) {
            new OaRequestDialog().show(getFragmentManager(), "OaRequestDialog");
        } else {
            CheckMyApps.getInstance(this).openApp(app.getString("appName"), app.getString("appUrl"));
        }
    }

    /** Once OA forms are kept here, the app list ends with the row that lists them. */
    private void showOaMore() {
        List<JSONObject> apps = mAppsAdapter.getData();
        if (apps.isEmpty() || OA_MORE.equals(apps.get(apps.size() - 1).getString("appId"))
                || GreenDaoManager.getInstance(this).querySendEventAll(this).isEmpty()) {
            return;
        }
        JSONObject more = new JSONObject();
        more.put("appId", OA_MORE);
        more.put("appName", getString(R.string.oa_more_requests));
        apps.add(more);
        mAppsAdapter.notifyDataSetChanged();
    }

    private void showTab(int checkedId) {
        int[] tabs = {R.id.rb_tab_chat, R.id.rb_tab_contact, R.id.rb_tab_apps, R.id.rb_tab_my};
        for (int i = 0; i < tabs.length; i++) {
            mPages[i].setVisibility(tabs[i] == checkedId ? View.VISIBLE : View.GONE);
        }
    }

    /** The server's app menu, on the login service address. */
    private void loadApps() {
        String url = mApplication.CONFIG_YNEDUT_V8_APP_MENUS_URL;
        if (url == null) {
            url = StringUtils.removeEnd(LastLoginUserSP.getUserLoginServiceUrl(this), "/") + URLs.APP_CENTER_V8_MENU;
        }
        final String menusUrl = url;
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", token);
                params.put("userId", LastLoginUserSP.getInstance(MainActivity.this).getUserAccount());
                OKHttpCustomUtils.get(menusUrl, params, new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject json, int id) {
                        JSONArray array = json.getJSONArray("result");
                        List<JSONObject> apps = new ArrayList<>();
                        for (int i = 0; array != null && i < array.size(); i++) {
                            apps.add(array.getJSONObject(i));
                        }
                        mAppsAdapter.setNewData(apps);
                        showOaMore();
                        // the first app list of this install: the server's apps are the ones recommended
                        if (!apps.isEmpty() && !CheckRecommendApplictionUtil.check(MainActivity.this)) {
                            ToastOldUtil.toastAlerMessageCenter(MainActivity.this, R.string.apps_recommended, 0);
                        }
                    }
                });
            }
        });
    }

    /** A recent chat opens its chat screen. */
    private void openChat(RecentChat chat) {
        Class<?> screen;
        int groupType;
        switch (chat.getChatType()) {
            case MessagePacketListenerImpl.CHAT_TYPE_PROJECT:
                screen = ProjectTeamChatActivity.class;
                groupType = 11;
                break;
            case MessagePacketListenerImpl.CHAT_TYPE_DISCUSS:
                screen = DisChatActivity.class;
                groupType = 9;
                break;
            case MessagePacketListenerImpl.CHAT_TYPE_GROUP:
                screen = GroupChatActivity.class;
                groupType = 8;
                break;
            default:
                return;
        }
        ContactGroup group = GreenDaoManager.getInstance(this).getGroupBeanById(this, chat.getUserNo(), groupType);
        startActivity(new Intent(this, screen).putExtra("groupObject", group).putExtra("Account", chat.getUserNo()));
    }
}
