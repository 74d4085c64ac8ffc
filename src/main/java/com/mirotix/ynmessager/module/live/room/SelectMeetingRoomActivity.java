/*
 * Lets the user pick meeting rooms for a meeting time window and returns the choice to the calling
 * screen. onCreate reads the previously chosen rooms and the start and end times from the Intent.
 * It then gets a token, either at once or through a NewTokenManager listener, and sends two GET
 * requests. The first request loads rooms for the window into a tree of room nodes, with conflict
 * children, shown in the RecyclerView. The second loads recently used places, shown as checkable
 * tags. Selection is copied between tree nodes and tags by room id in both directions, and
 * clickDone returns either one custom-named room or the selected rooms as "room_list".
 */
package com.mirotix.ynmessager.module.live.room;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.adapter.SelectRoomAdapter;
import com.mirotix.ynmessager.module.live.item.LayoutItemType;
import com.mirotix.ynmessager.module.live.item.LiveAddressRoomInfo;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.module.live.item.LiveInfoRecentRoomOrPerson;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem2;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.module.live.viewbinder.RoomHeadBinder;
import com.mirotix.ynmessager.module.live.viewbinder.RoomItemBinder;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayout;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudCheckBox;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView;
import com.mirotix.ynmessager.view.tagCloudView.TagItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择会议室
 */
public class SelectMeetingRoomActivity extends BaseActivity {


    /**
     * Hidden by showEmpty, which shows select_room_view in its place when the room list cannot be
     * shown.
     */
    @BindView(R.id.show_view)
    View show_view;

    @BindView(R.id.select_room_view)
    View select_room_view;

    @BindView(R.id.room_recent_view)
    LinearLayout room_recent_view;

    @BindView(R.id.room_lictview)
    RecyclerView room_lictview;

    @BindView(R.id.room_bot_view)
    LinearLayout room_bot_view;

    @BindView(R.id.recent_room)
    TagCloudCheckBox recent_room;


    /**
     * Stays null until a non-empty room list arrives in setData; the tag listener, the custom
     * popup and clickDone all branch on this.
     */
    private SelectRoomAdapter mSelectRoomAdapter;


    private View popView;
    private PopupWindow popWindows;
    /**
     * Null until the custom-room popup is first opened, so clickDone treats a never-opened popup
     * as an empty custom name.
     */
    private EditText custom_room_site;

    private NewTokenManager newTokenManager;

    /**
     * Copies of the recent places, in the same order as the tags in recent_room, so a tag position
     * indexes this list directly; each copy carries its own select flag.
     */
    List<LiveInfoAddress> placeList = new ArrayList<>();

    private String startTime;
    private String endTime;

    /**
     * Top-level room nodes; the same list object is passed to the adapter, so clearing or
     * refilling it changes what the adapter holds.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    /**
     * Null until the recent-places request answers; on a failed request it is set to a new empty
     * instance.
     */
    LiveInfoRecentRoomOrPerson mLiveInfoRecentRoomOrPerson;
    /**
     * Replaced in onCreate by the "room" extra; its room ids decide which rooms and tags start out
     * selected.
     */
    ArrayList<LiveRoomItem> room_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meeting_room);
        ButterKnife.bind(this);
        // Hidden again in onAfter of the recent-places request, or in the token listener's
        // onError.
        showProgressDialog("");
        room_list = getIntent().getParcelableArrayListExtra("room");
        // A tag tap flips the place's select flag and copies it to the first top-level room node
        // with the same id. For example, tapping an unselected tag with room id "12" selects it
        // and also checks node "12" in the list.
        recent_room.setOnTagClickListener(new TagCloudCheckBox.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                LiveInfoAddress liveInfoAddress = placeList.get(position);
                boolean select = liveInfoAddress.isSelect();
                liveInfoAddress.setSelect(!select);

                // Only top-level nodes are checked; conflict children are never LiveRoomItem2
                // here, and the loop stops at the first matching id.
                for (TreeNode node : nodes) {
                    LayoutItemType itemType = node.getContent();
                    if (itemType instanceof LiveRoomItem2) {
                        LiveRoomItem2 liveRoomItem2 = (LiveRoomItem2) itemType;
                        if (liveRoomItem2.getRoomId().equals(liveInfoAddress.getRoomId())) {
                            liveRoomItem2.setSelect(liveInfoAddress.isSelect());
                            break;
                        }
                    }
                }

                if (mSelectRoomAdapter != null) {
                    mSelectRoomAdapter.refresh(nodes);
                }
                // Tags are set again so the new check state is drawn.
                recent_room.setTags(placeList);
            }


            @Override
            public void onShowMore() {

            }
        });
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        newTokenManager = NewTokenManager.getInstance(this);
        initRecycle();
        initAdapter();
        // Must run after the times and token manager are set, because doRequest reads them.
        refresh();
    }

    private void initRecycle() {
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        room_lictview.addItemDecoration(new LinearVerSpacingItemDecoration(spacingInPixels));
        room_lictview.setLayoutManager(new NoBugLinearLayout(this));

    }


    public void getData() {
        // Without a token the request is deferred to the listener, so it runs only if
        // NewTokenManager later calls getNewToken.
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {

                @Override
                public void getNewToken(String token) {
                    doRequest(token);
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    showEmpty();
                }
            });
        } else {
            doRequest(newTokenManager.myToken);
        }
    }

    private void refresh() {
        nodes.clear();
        getData();
    }

    /**
     * Sends two independent requests; either response may arrive first, and only the second
     * request's onAfter hides the progress dialog.
     */
    private void doRequest(String access_token) {
        HashMap<String, String> params = new HashMap<>();

        params.put("mettingStartTime", startTime);
        params.put("mettingEndTime", endTime);
        params.put("version", "V2.0");
        params.put("access_token", access_token);

        OKHttpCustomUtils.get(URLs.GET_LIVE_ROOM_METTING, params, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {

                try {

                    // The status is compared as the string "0", and the result is expected to be a
                    // JSON array of rooms.
                    if ("0".equals(response.getString("status"))) {
                        String data = response.getString("result");

                        if (data != null && !TextUtils.isEmpty(data)) {
                            List<LiveRoomItem2> roomItem2s = JSON.parseArray(data, LiveRoomItem2.class);
                            if (roomItem2s.size() > 0) {

                                setData(roomItem2s);
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    showEmpty();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showEmpty();

            }

        });


        HashMap<String, String> params2 = new HashMap<>();
        params2.put("access_token", access_token);
        String userId = LastLoginUserSP.getLoginUserNo(this, false);
        params2.put("userId", userId);
        // Asks the server for at most three recent entries.
        params2.put("limitCount", "3");
        OKHttpCustomUtils.get(URLs.GET_LIVE_RECENT_RROM_OR_PERSON, params2, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getInteger("status") == 0 && StringUtils.isNotEmpty(response.getString("result"))) {
                    mLiveInfoRecentRoomOrPerson = JSON.parseObject(response.getString("result"), LiveInfoRecentRoomOrPerson.class);
                    // Cleared first so that a repeated response replaces the tags instead of
                    // adding to them.
                    placeList.clear();
                    List<LiveInfoAddress> place = mLiveInfoRecentRoomOrPerson.getPlaceList();
                    if (place != null && place.size() > 0) {
                        for (LiveInfoAddress liveInfoAddress : place) {
                            // A new object is built per place, and it is preselected when its id
                            // matches any room already chosen in room_list.
                            LiveInfoAddress liveInfoAddress2 = new LiveInfoAddress();
                            for (LiveRoomItem room : room_list) {
                                if (room.getRoomId() != null) {
                                    if (room.getRoomId().equals(liveInfoAddress.getRoomId())) {
                                        liveInfoAddress2.setSelect(true);
                                    }
                                }
                            }
                            liveInfoAddress2.setRoomName(liveInfoAddress.getRoomName());
                            // Concatenation turns the id into a String; a null id becomes the text
                            // "null".
                            liveInfoAddress2.setRoomId(liveInfoAddress.getRoomId() + "");
                            placeList.add(liveInfoAddress2);
                        }
                    }
                    if (placeList != null && placeList.size() > 0) {
                        room_recent_view.setVisibility(View.VISIBLE);
                        recent_room.setTags(placeList);
                    } else {
                        room_recent_view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // An empty object keeps later code from seeing a null mLiveInfoRecentRoomOrPerson.
                mLiveInfoRecentRoomOrPerson = new LiveInfoRecentRoomOrPerson();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });


    }

    /**
     * Builds one top-level node per room, preselected when its id is in room_list, with one child
     * node per conflict entry. It then installs a new adapter, so each call replaces the previous
     * list.
     */
    private void setData(List<LiveRoomItem2> book) {
        nodes.clear();

        for (LiveRoomItem2 b : book) {
            for (LiveRoomItem room : room_list) {
                if (room.getRoomId() != null) {
                    if (room.getRoomId().equals(b.getRoomId())) {
                        b.setSelect(true);
                    }
                }
            }
            TreeNode<LiveRoomItem2> one = new TreeNode<>(b);
            nodes.add(one);

            List<LiveAddressRoomInfo> children = b.getConflict();
            if (children != null && children.size() > 0) {
                for (LiveAddressRoomInfo room : children) {
                    TreeNode<LiveAddressRoomInfo> chapter = new TreeNode<>(room);
                    one.addChild(chapter);
                }
            }
        }
        // RoomHeadBinder and RoomItemBinder supply the row layouts for the node types.
        mSelectRoomAdapter = new SelectRoomAdapter(nodes, Arrays.asList(new RoomHeadBinder(this), new RoomItemBinder()));
        room_lictview.setAdapter(mSelectRoomAdapter);
        mSelectRoomAdapter.setOnTreeNodeListener(new SelectRoomAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            // Node content is cast to LiveRoomItem2, so this relies on checkboxes existing only on
            // room rows. The room's select state is copied to the recent tag with the same id, and
            // the tags are redrawn.
            @Override
            public void onCheckBox(TreeNode node, RecyclerView.ViewHolder holder) {
                LiveRoomItem2 liveRoomItem2 = (LiveRoomItem2) node.getContent();
                for (LiveInfoAddress liveInfoAddress : placeList) {
                    if (liveInfoAddress.getRoomId().equals(liveRoomItem2.getRoomId())) {
                        liveInfoAddress.setSelect(liveRoomItem2.isSelect());
                        recent_room.setTags(placeList);
                        break;
                    }
                }
            }
        });

    }

    private void initAdapter() {


    }

    private void showEmpty() {
        // Hides the content and shows the alternative view; the list itself is not cleared.
        show_view.setVisibility(View.GONE);
        select_room_view.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.live_room_back, R.id.custom_room, R.id.consume_room,})
    public void click(View v) {
        switch (v.getId()) {
            // Back confirms rather than cancels: it returns the current selection through
            // clickDone.
            case R.id.live_room_back:

                clickDone();
                break;
            case R.id.custom_room:
                // A new popup and view tree are built on each open; while one is showing, a tap
                // does nothing.
                if (popWindows == null || !popWindows.isShowing()) {
                    popView = LayoutInflater.from(this).inflate(R.layout.item_select_room_popwindow_item, null);
                    custom_room_site = popView.findViewById(R.id.custom_room_site);
                    TextView consume_room_pop = popView.findViewById(R.id.consume_room_pop);
                    View custom_room_pop = popView.findViewById(R.id.custom_room_pop);
                    TagCloudView conflict_room_info = popView.findViewById(R.id.conflict_room_info);
                    // Tag positions match customPlaceList order because the tags below are built
                    // from that list in order, so a tap copies that place's name into the input.
                    conflict_room_info.setOnTagClickListener((position) -> {
                        LiveInfoAddress liveInfoAddress1 = mLiveInfoRecentRoomOrPerson.getCustomPlaceList().get(position);
                        String tag = liveInfoAddress1.getRoomName();
                        custom_room_site.setText(tag);
                    });
                    List<LiveInfoAddress> customPlaceList = mLiveInfoRecentRoomOrPerson != null
                            ? mLiveInfoRecentRoomOrPerson.getCustomPlaceList() : null;
                    if (customPlaceList != null && customPlaceList.size() > 0) {
                        conflict_room_info.setVisibility(View.VISIBLE);
                        ArrayList<TagItem> datas = new ArrayList<>(); //获取标签文字
                        for (LiveInfoAddress tagItem : customPlaceList) {
                            TagItem tempTag = new TagItem();
                            tempTag.setValue(tagItem.getRoomName());
                            datas.add(tempTag);
                        }
                        conflict_room_info.setTags(datas);
                    } else {
                        conflict_room_info.setVisibility(View.GONE);
                    }
                    // Confirm in the popup closes it and finishes the screen the same way as the
                    // main confirm button.
                    consume_room_pop.setOnClickListener(view -> {
                        popWindows.dismiss();
                        clickDone();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    // A non-blank custom name unchecks every displayed room, so only the custom
                    // name is kept. The popup closes, but the screen stays open.
                    custom_room_pop.setOnClickListener(view -> {
                        popWindows.dismiss();
                        if (StringUtils.isNotEmpty(TextUtil.replaceBlank(custom_room_site.getText().toString()))) {
                            if (mSelectRoomAdapter != null) {
                                for (Iterator<TreeNode> it = mSelectRoomAdapter.getDisplayNodesIterator(); it.hasNext(); ) {
                                    TreeNode<LayoutItemType> node = it.next();
                                    if (node.getContent() instanceof LiveRoomItem2) {
                                        LiveRoomItem2 roomItem = (LiveRoomItem2) node.getContent();
                                        roomItem.setSelect(false);
                                    }
                                }
                                mSelectRoomAdapter.notifyDataSetChanged();
                            }
                            ToastOldUtil.toastAlerMessageCenter(this,"自定义会议室地点完成",500);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    popWindows = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A focusable popup lets the EditText receive keyboard input.
                    popWindows.setFocusable(true);
//                实例化一个ColorDrawable颜色为透明
                    ColorDrawable dw = new ColorDrawable(0x00000000);
                    popWindows.setBackgroundDrawable(dw);
//                在底部显示
                    popWindows.showAtLocation(room_bot_view, Gravity.BOTTOM, 0, 0);
                    popWindows.setAnimationStyle(R.style.new_popwindow_anim_style);
                    popWindows.setClippingEnabled(false);
                    popWindows.setOutsideTouchable(true);
                    popWindows.setOnDismissListener(() -> popWindows.dismiss());
                }
                break;
            case R.id.consume_room:
                clickDone();
                break;
        }

    }


    /**
     * With a custom name, the result is one room that has only that name. Otherwise, the result is
     * every checked displayed room plus every checked recent tag not already present. For example,
     * with node "12" checked and tags "12" and "7" checked, "12" is added once if LiveRoomItem2
     * equality matches, then "7".
     */
    private void clickDone() {
        ArrayList<LiveRoomItem2> room = new ArrayList<>();
        String customSite = "";
        if (custom_room_site != null) {
            customSite = TextUtil.replaceBlank(custom_room_site.getText().toString());
        }

        // With no room list loaded, only a custom name can be returned. Otherwise the screen
        // finishes without a result, leaving the default RESULT_CANCELED.
        if (mSelectRoomAdapter == null) {
            if (StringUtils.isNotEmpty(customSite)) {
                LiveRoomItem2 liveRoomItem2 = new LiveRoomItem2();
                liveRoomItem2.setRoomName(customSite);
                room.add(liveRoomItem2);
                Intent data = new Intent();
                data.putParcelableArrayListExtra("room_list", room);
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else {
            if (StringUtils.isNotEmpty(customSite)) {
                LiveRoomItem2 liveRoomItem2 = new LiveRoomItem2();
                liveRoomItem2.setRoomName(customSite);
                room.add(liveRoomItem2);
            } else {
                // Only nodes the adapter currently displays are inspected.
                for (Iterator<TreeNode> it = mSelectRoomAdapter.getDisplayNodesIterator(); it.hasNext(); ) {
                    TreeNode<LayoutItemType> node = it.next();
                    if (node.getContent() instanceof LiveRoomItem2) {
                        LiveRoomItem2 roomItem = (LiveRoomItem2) node.getContent();
                        if (roomItem.isSelect()) {
                            room.add(roomItem);
                        }
                    }
                }
                for (LiveInfoAddress liveInfoAddress2 : placeList) {
                    if (liveInfoAddress2.isSelect()) {
                        LiveRoomItem2 liveRoomItem2 = new LiveRoomItem2();
                        liveRoomItem2.setRoomId(liveInfoAddress2.getRoomId());
                        liveRoomItem2.setRoomName(liveInfoAddress2.getRoomName());
                        liveRoomItem2.setAreaName(liveInfoAddress2.getAreaName());
                        // Removing duplicates depends on LiveRoomItem2.equals, because the tag
                        // entries are new objects.
                        if (!room.contains(liveRoomItem2)) {
                            room.add(liveRoomItem2);
                        }
                    }
                }
            }

            Intent data = new Intent();
            data.putParcelableArrayListExtra("room_list", room);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
