/*
 * Lets the user pick a group member to @-mention and returns that choice to the calling screen.
 * start() launches it for a result with the team id, the team type and whether to offer an
 * "everyone" entry. onCreate reads those extras, sets the title from the type, loads the members
 * from the database, drops the logged-in user, optionally prepends the everyone entry, then
 * assigns sort letters and sorts. items keeps the full sorted list, while show_list, which the
 * adapter shares, holds what is shown; typing rebuilds show_list and posts a refresh through the
 * handler. Tapping a row returns the user with result type 1 for everyone or 2 for a member.
 */
package com.mirotix.ynmessager.ait.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.View.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.ait.View.ZSideBar;
import com.mirotix.ynmessager.ait.adapter.AitContactAdapter;
import com.mirotix.ynmessager.ait.pinyin.CharacterParser;
import com.mirotix.ynmessager.ait.pinyin.PinyinComparator;
import com.mirotix.ynmessager.ait.stickyView.StickyRecyclerHeadersDecoration;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *      @提醒 联系人选择器
 */

public class AitContactSelectorActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_ROBOT = "EXTRA_ROBOT";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final int REQUEST_CODE = 0x10;
    public static final String RESULT_DATA = "data";
    public static final String RESULT_TYPE = "type";

    private ZSideBar mZSideBar;
    private AitContactAdapter aitContactAdapter;
    private List<User> items;
    private int type;
    private GreenDaoManager greenDaoManager;
    private EditText et_group_search;
    private List<User> show_list = new ArrayList<>();
    private String teamId;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private boolean addRobot;

    /**
     * The type is stored only when a team id is given, and the context must be an Activity because
     * it is cast to call startActivityForResult.
     */
    public static void start(Context context, String teamId, int type, boolean robot) {
        Intent intent = new Intent();
        if (teamId != null) {
            intent.putExtra(EXTRA_ID, teamId);
            intent.putExtra(EXTRA_TYPE, type);
        }
        if (robot) {
            intent.putExtra(EXTRA_ROBOT, true);
        }

        intent.setClass(context, AitContactSelectorActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ait_contact_selector);

        // parseIntent has to run first: it sets the type, team id, database manager and character
        // parser that the title and data steps read.
        parseIntent();

        initTitleView();

        // Loading data before building the views means show_list already holds the sorted members
        // when the adapter is created over it.
        initData();

        initViews();
    }

    private void initViews() {
        mZSideBar = (ZSideBar) findViewById(R.id.sideBar);
        et_group_search = (EditText) findViewById(R.id.et_group_search);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_list);
        initAdapter(recyclerView);
    }

    private void initAdapter(final RecyclerView recyclerView) {
        //设置RecyclerView适配器
        aitContactAdapter = new AitContactAdapter(this, show_list);
        aitContactAdapter.openLoadAnimation(4);
        recyclerView.setLayoutManager(new NoBugLinearLayoutManager(this));
        recyclerView.setAdapter(aitContactAdapter);

        //设置头部
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(aitContactAdapter);
        recyclerView.addItemDecoration(headersDecor);

        // The sticky decoration caches header views, so they are cleared on every full data
        // change; otherwise old letters could be drawn after filtering.
        aitContactAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        //设置点击事件
        aitContactAdapter.setOnItemClickListener(this);

        //设置右侧SideBar触摸监听
        mZSideBar.setupWithRecycler(recyclerView);

        //输入监听
        et_group_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // show_list is cleared before the null check, so with no loaded members the shown
                // list simply stays empty.
                show_list.clear();
                if (items == null) return;
                String ed = s.toString();
                // Matching is a case-sensitive substring test on the user name, so typing "明"
                // keeps "李明"; an empty box restores every item in sorted order.
                if (s.length() > 0) {
                    for (User user : items) {
                        if (user.getUserName().contains(ed))
                            show_list.add(user);
                    }
                } else {
                    show_list.addAll(items);
                }
                // The adapter is refreshed through a message to the handler rather than notified
                // directly from the watcher.
                mHandler.sendEmptyMessage(REFRESH_UI);
            }
        });

    }

    private void parseIntent() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra(EXTRA_ID);
        // A missing type becomes -1, which matches no title and no query, so items stays null
        // unless the everyone entry is added.
        type = intent.getIntExtra(EXTRA_TYPE, -1);
        addRobot = intent.getBooleanExtra(EXTRA_ROBOT, false);
        greenDaoManager = GreenDaoManager.getInstance(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    private void initTitleView() {
        View view = findViewById(R.id.group_person_list_title_layout);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_common_title_left_view_back);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_common_title_left_view_name);

        if (type == 9) {
            tv_title.setText("讨论组成员");
        } else if (type == 8) {
            tv_title.setText("群成员");
        } else if (type == 11) {
            tv_title.setText("项目组成员");
        }

        tv_left.setOnClickListener(v -> {
            AitContactSelectorActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {

        switch (type) {
            case 8:
                items = greenDaoManager.queryUsersByGroupName(this, teamId, 8);
                break;
            case 9:
                items = greenDaoManager.queryUsersByGroupName(this, teamId, 9);
                break;
            case 11:
                items = greenDaoManager.queryUsersByGroupName(this, teamId, 11);
                break;
        }

        //去除自己
        if (items != null && items.size() > 0) {
            // Only the first user whose number equals the logged-in account is removed.
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getUserNo().equals(LastLoginUserSP.getInstance(this).getUserAccount())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                items.remove(index);
            }
        }
        // The everyone entry gets an empty user number, "#" sort letters so the comparator puts it
        // first, and gender 3 for the no-sex image; it must be at index 0 because seperateLists
        // copies that slot unchanged.
        if (addRobot) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            User user = new User();
            user.setUserName("所有人");
            user.setUserNo("");
            user.setSortLetters("#");
            user.setGender(3);
            this.items.add(0, user);
        }

        seperateLists(items);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, which is show_list, so a tap still resolves to
        // the right user while the list is filtered.
        User user = aitContactAdapter.getData().get(position);
        Intent intent = new Intent();
        if (user.getUserName().equals("所有人")) {
            // The everyone entry is returned with an "@" prefix on its name and result type 1;
            // every other user is returned unchanged with type 2.
            user.setUserName("@所有人");
            intent.putExtra(RESULT_TYPE, 1);
        } else {
            intent.putExtra(RESULT_TYPE, 2);
        }
        intent.putExtra(RESULT_DATA, user);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sort letters are the upper-cased first pinyin character of the name: "张三" becomes "zhangsan"
     * and so "Z", a leading "@" stays "@", and anything else, such as a digit, becomes "#".
     */
    private void seperateLists(List<User> lists) {
        if (lists != null && lists.size() > 0) {
            List<User> lists_ = new ArrayList<User>();
            // When the "所有人" entry is present, index 0 is copied without setting its sort letters.
            // Every other item gets letters derived from its name.
            int start = addRobot ? 1 : 0;
            if (addRobot) lists_.add(lists.get(0));
            for (int i = start; i < lists.size(); i++) {
                User user = lists.get(i);

                //汉字转换成拼音
                String pinyin = characterParser.getSelling(lists.get(i).getUserName());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    user.setSortLetters(sortString.toUpperCase());
                } else if (sortString.equals("@")) {
                    user.setSortLetters("@");
                } else {
                    user.setSortLetters("#");
                }
                lists_.add(user);
            }
            // 根据a-z进行排序源数据
            Collections.sort(lists_, pinyinComparator);
            // items is refilled with the sorted order so later searches filter in that order;
            // show_list is appended to rather than cleared, so it must be empty at this point.
            items.clear();
            items.addAll(lists_);
            show_list.addAll(items);
        }
    }

    private final int REFRESH_UI = 0;
    /**
     * Created without an explicit looper, the handler is bound to the thread that creates the
     * activity, so refreshes run where the adapter can be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_UI:
                    aitContactAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
