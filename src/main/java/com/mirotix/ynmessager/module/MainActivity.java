package com.mirotix.ynmessager.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.contact.ContactFragment;
import com.mirotix.ynmessager.module.dissession.DisChatActivity;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;
import com.mirotix.ynmessager.module.my.FeedBackActivity;
import com.mirotix.ynmessager.module.projectsession.ProjectTeamChatActivity;
import com.mirotix.ynmessager.module.qr.MipcaActivityCapture;
import com.mirotix.ynmessager.module.settings.FaceCaptureActivity;
import com.mirotix.ynmessager.module.settings.QrIdCardActivity;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen after login: the recent chats, the contacts, the app centre and the user's own
 * page, one tab each. SplashActivity adds the extras "isTuiSong" (boolean) and "tuiSong" (the
 * NoticeEvent of a push-opened notice), which this screen does not read. The contacts are fetched
 * from the server when it opens.
 */
public class MainActivity extends BaseActivity {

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
        mPages = new View[]{findViewById(R.id.rv_recent_chats), findViewById(R.id.fl_contact),
                findViewById(R.id.rv_apps), findViewById(R.id.layout_my)};

        mRecentAdapter = new BaseQuickAdapter<RecentChat, BaseViewHolder>(R.layout.item_main_recent_chat, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, RecentChat item) {
                helper.setText(R.id.tv_recent_title, item.getTitle())
                        .setText(R.id.tv_recent_content, item.getContent())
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
        mAppsAdapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject app = mAppsAdapter.getItem(position);
            CheckMyApps.getInstance(this).openApp(app.getString("appName"), app.getString("appUrl"));
        });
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecentAdapter.setNewData(GreenDaoManager.getInstance(this).queryRecentChatList(this));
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
