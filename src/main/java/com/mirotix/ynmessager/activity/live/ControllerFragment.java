/*
 * Draws the control overlay for a live meeting on top of LiveActivity and serves as the
 * LiveControllerView that ControllerPresenterImpl drives. A three-page ViewPager holds the real
 * controls on its middle page, with empty pages on either side. The presenter pushes titles, role
 * layouts, chat messages and dialog events into this view. User actions go back out either through
 * controllerPresenter or straight to LiveActivity's httpXmppPresenter and livePresenter. State is
 * shared with LiveActivity through its public fields (identityEnum, isCanControl, mettingState,
 * liveMettingInfo), which this class both reads and writes. The layout methods set clickType,
 * which decides what the hand buttons do.
 */
package com.mirotix.ynmessager.activity.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.dialog.DialogInviteSpeak;
import com.mirotix.ynmessager.activity.live.dialog.DialogMettingFragment;
import com.mirotix.ynmessager.activity.live.interactor.ControllerInteractor;
import com.mirotix.ynmessager.activity.live.interactor.ControllerInteractorImpl;
import com.mirotix.ynmessager.activity.live.item.LiveStream;
import com.mirotix.ynmessager.activity.live.presenter.ControllerPresenter;
import com.mirotix.ynmessager.activity.live.presenter.ControllerPresenterImpl;
import com.mirotix.ynmessager.activity.live.view.AudioLevelManager;
import com.mirotix.ynmessager.activity.live.view.LiveControllerView;
import com.mirotix.ynmessager.activity.live.view.adapter.LiveChatAdapter;
import com.mirotix.ynmessager.activity.live.view.adapter.ViewPagerLiveAdapter;
import com.mirotix.ynmessager.activity.live.view.widget.ItemAlphaDecoration;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.util.DensityUtils;
import com.mirotix.ynmessager.util.InputUtil;
import com.mirotix.ynmessager.view.DisableEmojiEditText;
import com.mirotix.ynmessager.view.LiveRecycleView;
import com.mirotix.ynmessager.view.ViewPagerCompat;
import com.mirotix.ynmessager.view.WrapContentLinearLayoutManager;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;
import com.mirotix.ynmessager.view.progressButton.CircularProgressButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ControllerFragment extends Fragment implements LiveControllerView {
    private List<View> views;
    private ViewPagerLiveAdapter viewPagerLiveAdapter;
    private ViewPagerCompat viewPager;
    private LiveActivity liveActivity;
    private ImageView ivMic;
    private TextView tvMeetingTitle;
    private TextView live_menber_num;
    private TextView tvPresenterTitle;
    private LinearLayout btnMic;
    private LinearLayout btnSwitch;
    private LinearLayout btnBack;
    private LinearLayout btnChatInput;
    private LiveRecycleView recyclerViewChat;
    private CircularProgressButton btnHandRed;
    private CircularProgressButton btnHandBlue;
    private LinearLayout linMiddle,linBottom;
    private Button btnSend;
    private DisableEmojiEditText editText;
    private LinearLayout linTitleContent;
    private FaceRelativeLayout inputLayout;
    /**
     * Selects the hand-button action in clickListener: 1 starts the live, 2 opens the exit dialog
     * with 1, 3 raises a hand, 4 ends the user's own speaking and 5 gives up a raised hand. It is
     * set by showPresenterLayout and changeRaiseLayout, starts at 0, and while it is 0 no case
     * matches, so a click does nothing.
     */
    private int clickType;
    private FrameLayout btnGroup;
    protected ControllerPresenter controllerPresenter;
    private ControllerInteractor controllerInteractor;
    private DialogInviteSpeak dialogInviteSpeak;
    /**
     * Request code that onActivityResult matches to reload meeting info after the update screen
     * returns.
     */
    private final int UPDATE_MEETING_CODE=1;
    private View v;
    private LiveChatAdapter liveChatAdapter;
    /**
     * Backing list handed to liveChatAdapter. Messages are added or removed here directly,
     * followed by notifyDataSetChanged.
     */
    private LinkedList<GroupChatMsgEntity> entityList;
    /**
     * Set to false once pushRecord(true) succeeds and back to true after pushRecord(false).
     * setVolumeLevelImage draws live level images only while it is true.
     */
    private boolean isPushRecord=true;
    /**
     * Its parity picks the next record action. Example: 0 becomes 1 on a click, which is odd, so
     * pushRecord(true) runs; the next click makes it 2, which is even, so pushRecord(false) runs.
     * resetPushView sets it back to 0.
     */
    private int pushRecordClickNum = 0;
    private DialogMettingFragment dialogMettingFragment;
    private RelativeLayout relSwitchCamera;
    private ImageView btnSwitchCamera;
    /**
     * True while the chat input is hidden. touchListener uses it to decide whether hiding the
     * keyboard should also scroll the chat to its last message.
     */
    private boolean isHideSoft=true;
    /**
     * Stored by clickRefresh together with refreshType and read when a pager page is tapped, which
     * decides whether refresh restarts the pull stream.
     */
    private boolean viewPageViewClickable = false;
    private int refreshType;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_live_chat_input:
                    // While the meeting cannot be controlled, the offline toast replaces opening
                    // the input. The isAdded check guards getResources, which needs an attached
                    // fragment.
                    if (!liveActivity.isCanControl) {
                        if (isAdded()) {
                            liveActivity.prepareFragment.toastErrorMsg(getResources().getString(R.string.live_offline), Toast.LENGTH_SHORT);
                        }
                        return;
                    }
                    showSoftKeyboard();
                    break;
                case R.id.btn_live_back:
                    // During state 1 a presenter gets the exit dialog (type 0) instead of leaving.
                    // A speaker first ends its own speaking and then closes. Everyone else, and
                    // every other state, just closes the activity.
                    if (liveActivity.mettingState == 1) {
                        if (liveActivity.identityEnum == IdentityEnum.Presenter) {
                            liveActivity.showExitDialog(0);
                        } else if (liveActivity.identityEnum == IdentityEnum.Spokesman) {
                            liveActivity.httpXmppPresenter.overSelfSpeaker();
                            finish();
                        }else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_live_group:
                    if (!liveActivity.isCanControl && isAdded()){
                        liveActivity.prepareFragment.toastErrorMsg(getResources().getString(R.string.live_offline), Toast.LENGTH_SHORT);
                        return;
                    }
                    showMeetingDialog();
                    break;
                case R.id.btn_live_hand_blue:
                case R.id.btn_live_hand_red:
                    // clickType was set by the last layout call, so one pair of buttons serves
                    // every role.
                    switch (clickType) {
                        case 1:
                            liveActivity.httpXmppPresenter.startVideoLive();
                            break;
                        case 2:
                            liveActivity.showExitDialog(1);
                            break;
                        case 3:
                            liveActivity.httpXmppPresenter.holdHandToSpeak();
                            break;
                        case 4:
                            liveActivity.httpXmppPresenter.overSelfSpeaker();
                            break;
                        case 5:
                            liveActivity.httpXmppPresenter.giveUpHandToSpeak();
                            break;
                    }
                    break;
                case R.id.btn_switch_camera:
                case R.id.btn_live_switch:
                    // Camera failures are only printed, so a failed switch leaves the UI
                    // unchanged.
                    try {
                        liveActivity.livePresenter.switchCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_live_record:
                    // Counting first and undoing on failure means a failed push leaves the count,
                    // and so the next action, where it was.
                    pushRecordClickNum++;
                    if (pushRecordClickNum % 2 != 0) {
                        try {
                            liveActivity.livePresenter.pushRecord(true);
                            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
                            isPushRecord = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rolls back the increment and restores the idle icon, so the next
                            // click retries starting the push.
                            pushRecordClickNum--;
                            ivMic.setBackgroundResource(R.mipmap.live_record_level1);
                        }
                    } else {
                        try {
                            liveActivity.livePresenter.pushRecord(false);
                            ivMic.setBackgroundResource(R.mipmap.live_record_level1);
                            isPushRecord = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rolls back the increment and keeps the stop icon, so the next click
                            // retries stopping the push.
                            pushRecordClickNum--;
                            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
                        }
                    }
                    break;
                case R.id.btn_send:
                    if (!liveActivity.isCanControl && isAdded()){
                        liveActivity.prepareFragment.toastErrorMsg(getResources().getString(R.string.live_offline), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Sends the raw text with the meeting id and chat type. The field is cleared
                    // only when sendMsgSuccess or sendMsgFailed reports back.
                    String contString=editText.getText().toString();
                    controllerPresenter.clickSendMsg(liveActivity.meetingId,contString,liveActivity.chatType);
                    break;
            }
        }
    };
    /**
     * Hides the input on the first touch of the controller page or the chat list. If the input was
     * open, it also scrolls the chat to the bottom. Returning false leaves the touch unconsumed,
     * so the list can still scroll.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener=(v, event) -> {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            if (isHideSoft){
                hideSoftKeyboard(false);
            }else {
                hideSoftKeyboard(true);
            }
        }
        return false;
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViewPager runs first because its initView call assigns liveActivity, and
        // initPresenter then reads liveActivity's meetingId, groupId, xmppInteractor and
        // identityEnum.
        v = inflater.inflate(R.layout.fragment_live_controller, container, false);
        initViewPager(v);
        initPresenter();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds three pages around a single controller view and shows the middle one. Swiping stays
     * off until openLive enables it, so the side pages can be reached only after the live opens.
     */
    private void initViewPager(View v) {
        viewPager = (ViewPagerCompat) v.findViewById(R.id.viewpager_live);
        View controllerView = View.inflate(getActivity(), R.layout.layout_live_controller, null);
        View nullView1 = View.inflate(getActivity(), R.layout.layout_live_controller_null, null);
        View nullView2 = View.inflate(getActivity(), R.layout.layout_live_controller_null, null);
        views = new ArrayList<>();
        views.add(nullView1);
        views.add(controllerView);
        views.add(nullView2);
        viewPagerLiveAdapter=new ViewPagerLiveAdapter(views);
        viewPager.setAdapter(viewPagerLiveAdapter);
        viewPager.setScrollable(false);
        // A tap on any page calls refresh with the values last given to clickRefresh.
        viewPagerLiveAdapter.setOnItemClickListener(position -> refresh(viewPageViewClickable, refreshType));
        // Must run before initListener, because initView assigns the widget fields that
        // initListener wires up.
        initView(controllerView);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change the slide tip and the keyboard are hidden. Both branches
                // call toggle, so reaching any page toggles the activity.
                liveActivity.hideSlideTipLayotu();
                hideSoftKeyboard(false);
                if (position==0||position==2){
                    liveActivity.toggle();
                }else {
                    liveActivity.toggle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initListener(controllerView);
    }

    private void initView(View v) {
        // The hosting activity is cast here, and every other method relies on this field, so
        // initView must run before any of them.
        liveActivity = (LiveActivity) getActivity();
        liveActivity.prepareFragment.setLiveControllerView(this);
        ivMic= (ImageView) v.findViewById(R.id.iv_prepare_mic);
        btnSwitch= (LinearLayout) v.findViewById(R.id.btn_live_switch);
        btnGroup = (FrameLayout) v.findViewById(R.id.btn_live_group);
        live_menber_num = (TextView)v.findViewById(R.id.live_menber_num);
        btnMic= (LinearLayout) v.findViewById(R.id.btn_live_record);
        btnBack= (LinearLayout) v.findViewById(R.id.btn_live_back);
        btnChatInput= (LinearLayout) v.findViewById(R.id.btn_live_chat_input);
        inputLayout= (FaceRelativeLayout) v.findViewById(R.id.live_input);
        // Needs liveActivity, assigned above, because the listener is attached to the activity
        // window's decor view.
        addViewKeyBoard(inputLayout);
        linTitleContent= (LinearLayout) v.findViewById(R.id.lin_live_title_content);
        editText= (DisableEmojiEditText) v.findViewById(R.id.et_sendmessage);
        btnHandBlue= (CircularProgressButton) v.findViewById(R.id.btn_live_hand_blue);
        btnHandRed= (CircularProgressButton) v.findViewById(R.id.btn_live_hand_red);
        btnSend= (Button) v.findViewById(R.id.btn_send);
        linMiddle= (LinearLayout) v.findViewById(R.id.lin_live_left);
        tvMeetingTitle= (TextView) v.findViewById(R.id.tv_live_title);
        tvPresenterTitle= (TextView) v.findViewById(R.id.tv_live_subhead);
        recyclerViewChat= (LiveRecycleView) v.findViewById(R.id.rv_live_chat);
        relSwitchCamera= (RelativeLayout) v.findViewById(R.id.rel_switch_camera);
        btnSwitchCamera= (ImageView) v.findViewById(R.id.btn_switch_camera);
        linBottom= (LinearLayout) v.findViewById(R.id.lin_live_controller_bottom);
        // Only one meeting dialog instance is created. showMeetingDialog reuses it, and
        // showRaiseLayout, showInviteDialog and the refresh methods check its visibility.
        dialogMettingFragment=new DialogMettingFragment();
        btnHandBlue.setIndeterminateProgressMode(true);
        btnHandRed.setIndeterminateProgressMode(true);
        // Creates entityList and liveChatAdapter. hideSoftKeyboard and showSoftKeyboard read the
        // adapter and would fail if they ran before this.
        initChatLayout();
        initTitleLayout(0);
        boolean hasVirtual = liveActivity.isNavigationBarShow();
        liveActivity.toggle();
        // With a visible navigation bar, the bottom bar, input and chat are lifted above it.
        if (hasVirtual) {
            showPortraitBottomView();
        }
    }

    /**
     * 添加布局监听输入法高度
     * @param view 输入框布局
     */
    private void addViewKeyBoard(FaceRelativeLayout view){
        final View decorView = liveActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, view));
    }

    /**
     * Treats the gap between the screen height and the bottom of the visible window frame as the
     * keyboard height and pads the input layout by it. Example: heightPixels 1920 and r.bottom
     * 1100 give diff 820, so the bottom padding becomes 820; when the keyboard closes, diff is 0
     * and the padding returns to 0. Comparing first skips calling setPadding again on layouts
     * where nothing changed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return () -> {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            int diff = height - r.bottom;
            if (diff != 0) {
                if (contentView.getPaddingBottom() != diff) {
                    contentView.setPadding(0, 0, 0, diff);
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }

    @Override
    public void changeScreenOrientation(int type){
        boolean hasVirtual=liveActivity.isNavigationBarShow();
        hideSoftKeyboard(false);
        if (type==0){
            if (hasVirtual){
                showPortraitBottomView();
                initTitleLayout(0);
            }
            editText.setImeOptions(1);

        }else {
            if (hasVirtual){
                showLandscapeBottomView();
                initTitleLayout(1);
            }
            // Landscape gives the edit text a different IME option value from the portrait one.
            editText.setImeOptions(268435456);
        }
    }

    /**
     * Acts only when the activity has a focused view with a window token; otherwise nothing
     * changes, including isHideSoft. With isGoBottom set and more than one message, the chat
     * scrolls to the last item 100 ms later.
     */
    private void hideSoftKeyboard(boolean isGoBottom){
        if(getActivity().getCurrentFocus()!=null&&getActivity().getCurrentFocus().getWindowToken()!=null){
            InputUtil.HideKeyboard(editText);
            inputLayout.setVisibility(View.INVISIBLE);
            inputLayout.hideFaceView();
            isHideSoft=true;
            if (liveChatAdapter.getItemCount()>1&&isGoBottom){
                recyclerViewChat.postDelayed(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount()-1),100);
            }
        }
    }

    /**
     * The input appears and takes focus after 100 ms, and only then is isHideSoft cleared. The
     * chat scroll is posted at 250 ms, after that step.
     */
    private void showSoftKeyboard(){
        new Handler().postDelayed(() -> {
            inputLayout.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputUtil.ShowKeyboard(editText);
            isHideSoft = false;
        },100);
        if (liveChatAdapter.getItemCount()>1){
            recyclerViewChat.postDelayed(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount()-1),250);
        }
    }

    /**
     * The bottom margin is the navigation bar height plus 10 dp. Example: a 126 px bar at density
     * 3 gives 126 + 30 = 156 px. The static type of getLayoutParams() selects the
     * ViewGroup.LayoutParams constructor, which copies only width and height, so the bottom
     * alignment and margins have to be added again here.
     */
    private void showPortraitBottomView(){
        int virtualHeight=liveActivity.getNavigationBarHeight()+ DensityUtils.dp2px(getActivity(),10);
        RelativeLayout.LayoutParams bottomParams=new RelativeLayout.LayoutParams(linBottom.getLayoutParams());
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.setMargins(0,0,0,virtualHeight);
        linBottom.setLayoutParams(bottomParams);
        RelativeLayout.LayoutParams inputmParams=new RelativeLayout.LayoutParams(inputLayout.getLayoutParams());
        inputmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputmParams.setMargins(0,0,0,virtualHeight);
        inputLayout.setLayoutParams(inputmParams);
        // In portrait the chat spans the full width and sits above the input layout.
        RelativeLayout.LayoutParams recyclerParams=new RelativeLayout.LayoutParams(recyclerViewChat.getLayoutParams());
        recyclerParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerParams.addRule(RelativeLayout.ABOVE,R.id.live_input);
        recyclerParams.setMargins(0,0,0,DensityUtils.dp2px(getActivity(),10));
        recyclerViewChat.setLayoutParams(recyclerParams);
    }
    /**
     * In landscape the navigation bar height goes into the right margin instead of the bottom one.
     */
    private void showLandscapeBottomView(){
        int marginRight=0;
        if (liveActivity.isNavigationBarShow()){
            marginRight=liveActivity.getNavigationBarHeight();
        }
        RelativeLayout.LayoutParams bottomParams=new RelativeLayout.LayoutParams(linBottom.getLayoutParams());
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.setMargins(0,0,marginRight,DensityUtils.dp2px(getActivity(),10));
        linBottom.setLayoutParams(bottomParams);
        RelativeLayout.LayoutParams inputmParams=new RelativeLayout.LayoutParams(inputLayout.getLayoutParams());
        inputmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputmParams.setMargins(0,0,marginRight,DensityUtils.dp2px(getActivity(),10));
        inputLayout.setLayoutParams(inputmParams);
        // getResources needs an attached fragment. When it is detached, the chat list keeps its
        // previous size.
        if (isAdded()){
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;
            RelativeLayout.LayoutParams recyclerParams=new RelativeLayout.LayoutParams(recyclerViewChat.getLayoutParams());
            // The chat takes one third of the screen width. Example: 1920 px wide gives 640 px.
            recyclerParams.width=width/3;
            recyclerParams.addRule(RelativeLayout.ABOVE,R.id.live_input);
            recyclerParams.setMargins(0,0,0,DensityUtils.dp2px(getActivity(),10));
            recyclerViewChat.setLayoutParams(recyclerParams);
        }
    }
    /**
     * The top margin is the status bar height plus 10 dp. In landscape (type 1) with a navigation
     * bar, the bar height is added to the 10 dp right margin so the title clears it.
     */
    private void initTitleLayout(int type){
        boolean hasVirtual=liveActivity.isNavigationBarShow();
        int stateBarHeight=liveActivity.getStatusBarHeight();
        int titleMarginTop =stateBarHeight+DensityUtils.dp2px(getActivity(),10);
        int titleMarginRight=DensityUtils.dp2px(getActivity(),10);
        int titleMarginLeft=DensityUtils.dp2px(getActivity(),10);
        if (hasVirtual&&type==1){
            titleMarginRight+=liveActivity.getNavigationBarHeight();
        }
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(linTitleContent.getLayoutParams());
        layoutParams.setMargins(titleMarginLeft,titleMarginTop,titleMarginRight,0);
        linTitleContent.setLayoutParams(layoutParams);
    }

    private void initChatLayout(){
        entityList=new LinkedList<>();
        liveChatAdapter=new LiveChatAdapter(entityList);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        // Stacking from the end keeps a short chat anchored at the bottom, next to the input.
        wrapContentLinearLayoutManager.setStackFromEnd(true);
        recyclerViewChat.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerViewChat.addItemDecoration(new ItemAlphaDecoration());
        recyclerViewChat.setAdapter(liveChatAdapter);
        // On every scroll state change, GIF spans of off-screen items are released and their
        // spannable is cleared. The loop runs over every item each time. When nothing is visible,
        // both positions are -1, so every item counts as off-screen and is released.
        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                android.support.v7.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager linearManager= (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition=linearManager.findFirstVisibleItemPosition();
                    // 释放不可见条目的表情动图内存
                    for (int i = 0; i < liveChatAdapter.getItemCount(); i++) {
                        if (i<firstItemPosition||i>lastItemPosition){
                            GroupChatMsgEntity entity = liveChatAdapter.getItem(i);
                            if (entity != null) {
                                SpannableString spannableString = entity.getSpannableString();
                                if (spannableString != null) {
                                    liveChatAdapter.destoryTempGifMemory(spannableString,false);
                                    entity.setSpannableString(null);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads meeting, group and identity fields from liveActivity, so it has to run after initView.
     */
    private void initPresenter(){
        controllerInteractor=new ControllerInteractorImpl(getActivity(),liveActivity.meetingId,liveActivity.groupId);
        controllerPresenter=new ControllerPresenterImpl(this,controllerInteractor,liveActivity.xmppInteractor,liveActivity.identityEnum);
    }

    @Override
    public void checkVolume(){
        controllerPresenter.startCheckVolume(liveActivity.identityEnum);
    }

    @Override
    public void stopCheckVolume(){
        controllerPresenter.stopCheckVolume();
    }

    /**
     * Lets the pager swipe to the side pages, which initViewPager disabled.
     */
    public void openLive() {
        viewPager.setScrollable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener(View v) {
        btnBack.setOnClickListener(clickListener);
        btnChatInput.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);
        btnGroup.setOnClickListener(clickListener);
        btnHandBlue.setOnClickListener(clickListener);
        btnHandRed.setOnClickListener(clickListener);
        btnSwitch.setOnClickListener(clickListener);
        btnMic.setOnClickListener(clickListener);
        btnSwitchCamera.setOnClickListener(clickListener);
        // The touch listener goes on the controller page and on the chat list, so a touch on
        // either closes the input.
        v.setOnTouchListener(touchListener);
        recyclerViewChat.setOnTouchListener(touchListener);
    }

    @Override
    public void setVolumeLevelImage(int level) {
        // Real level images appear only while no recording push is running; otherwise the stop
        // icon stays in place.
        if (isPushRecord) {
            int resources = AudioLevelManager.getVoiceLevelByDrawable(level, getActivity());
            ivMic.setImageResource(resources);
        } else {
            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
        }
    }

    @Override
    public void loadingBtn(boolean isLoading) {
        // Progress 50 (indeterminate mode was set in initView) shows the red button as busy, and
        // making it unclickable blocks repeat taps until loadingBtn(false) resets progress to 0.
        if (isLoading){
            btnHandRed.setProgress(50);
            btnHandRed.setClickable(false);
        }else {
            btnHandRed.setProgress(0);
            btnHandRed.setClickable(true);
        }
    }

    @Override
    public void setTitle(String title) {
        tvMeetingTitle.setText(title);

    }

    @Override
    public void setPresenterTitle(String presenterTitle) {
        // Prefixes the name with a fixed label before showing it.
        String title = "主持人：" + presenterTitle;
        tvPresenterTitle.setText(title);

    }

    @Override
    public void setNowStreamId(String streamId) {
        liveActivity.getLiveMettingInfo().setNowStreamId(streamId);
    }

    @Override
    public void showAttendeeLayout(int meetingState) {
        // State 1 shows the raise-hand button through changeRaiseLayout(Attendee), which also sets
        // the shared identity to Attendee. States 2 to 4 hide the middle block and both hand
        // buttons. Any other value changes nothing.
        switch (meetingState){
            case 1:
                linMiddle.setVisibility(View.GONE);
                changeRaiseLayout(IdentityEnum.Attendee);
                break;
            case 2:
            case 3:
            case 4:
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void showSpeakerLayout() {
        linMiddle.setVisibility(View.VISIBLE);
        changeRaiseLayout(IdentityEnum.Spokesman);
        resetPushView();
    }

    /**
     * After this, the next record click makes the count 1, which is odd, so it calls
     * pushRecord(true).
     */
    private void resetPushView() {
        ivMic.setBackgroundResource(R.mipmap.live_record_level1);
        pushRecordClickNum = 0;
    }

    @Override
    public void showPresenterLayout(int meetingState,boolean isMyPush) {
        switch (meetingState){
            case 1:
                clickType = 2;
                if (isMyPush){
                    linMiddle.setVisibility(View.VISIBLE);
                }else {
                    linMiddle.setVisibility(View.GONE);
                }
                relSwitchCamera.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.VISIBLE);
                btnHandRed.setText(R.string.live_meeting_stop);
                resetPushView();
                break;
            case 2:
                clickType=1;
                new Handler().postDelayed(() -> relSwitchCamera.setVisibility(View.VISIBLE),300);
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.VISIBLE);
                btnHandRed.setVisibility(View.GONE);
                if (isAdded()) {
                    btnHandBlue.setText(getResources().getString(R.string.live_start_meeting));
                }
                break;
            case 3:
            case 4:
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void changeRaiseLayout(IdentityEnum identityEnum) {
        liveActivity.identityEnum = identityEnum;
        switch (identityEnum) {
            case Applicant:
                btnHandRed.setClickable(true);
                btnHandBlue.setVisibility(View.VISIBLE);
                btnHandRed.setVisibility(View.GONE);
                clickType=5;
                if (isAdded()) {
                    btnHandBlue.setText(getResources().getString(R.string.live_raise_hand_give));
                }
                break;
            case Spokesman:
                btnHandRed.setVisibility(View.VISIBLE);
                btnHandBlue.setVisibility(View.GONE);
                clickType=4;
                if (isAdded()) {
                    btnHandRed.setText(getResources().getString(R.string.live_finish_speak));
                    btnHandRed.setClickable(false);
                }
                break;
            case Attendee:
                btnHandRed.setClickable(true);
                btnHandRed.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.VISIBLE);
                clickType=3;
                if (isAdded()) {
                    btnHandBlue.setText(getResources().getString(R.string.live_raise_hand));
                }
                break;
        }
    }

    @Override
    public void showRevocationMsg(Revocation revocation) {
        // Removes the first message whose packet id equals the revoked id, then stops. If nothing
        // matches, the list is unchanged.
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i).getPacketId().equals(revocation.getMsgId())){
                entityList.remove(i);
                liveChatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void showMsg(GroupChatMsgEntity groupChatMsgEntity) {
        // The message is always stored, but the adapter is told only when the list can scroll and
        // is idle (state 0). While the user is scrolling, the new item shows up at the next
        // notifyDataSetChanged.
        entityList.add(groupChatMsgEntity);
        if (recyclerViewChat.isCanScroll()&&recyclerViewChat.getScrollState()==0){
            liveChatAdapter.notifyDataSetChanged();
            if (liveChatAdapter.getItemCount()>1){
                recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount()-1));

            }
        }

    }

    @Override
    public void showRaiseLayout(int raiseNum) {
        // The raise-hand banner is shown only while the meeting dialog is hidden.
        if (dialogMettingFragment!=null&&!dialogMettingFragment.isVisible()){
            liveActivity.showRaiseHandLayout(raiseNum);
        }

    }

    @Override
    public void dismissRaiseLayout() {
        liveActivity.dismissRaiseLayout();
    }

    @Override
    public void sendMsgSuccess(GroupChatMsgEntity groupChatMsgEntity) {
        // The message was just added, so getItemCount()-1 is at least 0. Posting the scroll lets
        // the new row be laid out first.
        entityList.add(groupChatMsgEntity);
        liveChatAdapter.notifyDataSetChanged();
        editText.setText("");
        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount()-1));

    }

    @Override
    public void sendMsgFailed(GroupChatMsgEntity groupChatMsgEntity) {
        // A failed send is still added to the chat, and the input is cleared exactly as it is for
        // a success.
        entityList.add(groupChatMsgEntity);
        liveChatAdapter.notifyDataSetChanged();
        editText.setText("");
        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount()-1));

    }

    @Override
    public void showCompereMember(int count) {
        // Zero or a negative count hides the badge. Example: a count of 3 shows "3".
        if (count <= 0) {
            live_menber_num.setVisibility(View.GONE);
        } else {
            live_menber_num.setVisibility(View.VISIBLE);
            live_menber_num.setText(String.format("%s", "" + count));
        }
    }

    @Override
    public void startUpdateMeetingActivity(Intent intent){
        startActivityForResult(intent,UPDATE_MEETING_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the meeting info. A cancel leaves the current info in
        // place.
        if (requestCode==UPDATE_MEETING_CODE&&resultCode==Activity.RESULT_OK) {
            liveActivity.httpXmppPresenter.initMettingInfo(liveActivity.meetingId);
        }
    }

    @Override
    public void showInviteDialog(String stopSpeakerId) {
        // Dismisses the meeting dialog first so the invite is not hidden behind it. The invite
        // dialog is created once, cannot be cancelled, and gets a new listener on every call.
        if (dialogMettingFragment!=null&&dialogMettingFragment.isVisible()){
            dialogMettingFragment.dismiss();
        }
        if (dialogInviteSpeak==null){
            dialogInviteSpeak=new DialogInviteSpeak();
        }
        dialogInviteSpeak.setCancelable(false);
        dialogInviteSpeak.show(getFragmentManager(),"speaker");
        dialogInviteSpeak.setClickListener(new DialogInviteSpeak.OnClickListener() {
            @Override
            public void btnAgreeClick(View v) {
                // Accepting confirms the speaker role and then switches streams, passing the id of
                // the speaker being stopped.
                liveActivity.httpXmppPresenter.ensureToBeSpeakerP2P();
                liveActivity.livePresenter.changeSpokerForSpoker(liveActivity.liveMettingInfo,stopSpeakerId);
            }

            @Override
            public void btnGiveUpClick(View v) {
                liveActivity.httpXmppPresenter.defauseToBeSpeaker();
            }
        });
    }

    @Override
    public void hideInviteDialog() {
        if (dialogInviteSpeak!=null){
            dialogInviteSpeak.dismiss();
        }
    }

    @Override
    public void refreshMettingDialog() {
        if (dialogMettingFragment!=null&&dialogMettingFragment.isVisible()){
            dialogMettingFragment.refreshMemberData();
        }
    }
    @Override
    public void refreshMeetingDialog(List<LiveMeeting> liveMeetings) {
        // The stored member list is updated even when the dialog is hidden, so it shows current
        // members when it opens later.
        if (dialogMettingFragment!=null&&dialogMettingFragment.isVisible()){
            dialogMettingFragment.refreshMemberData(liveMeetings);
        }
        liveActivity.getLiveMettingInfo().setMemberList(liveMeetings);
    }

    @Override
    public void finish() {
        liveActivity.finish();
    }

    @Override
    public void changeSpoker(IdentityEnum identityEnum,String stopSpeaker) {
        // Takes the pull address of the stream whose id equals the current stream id. If several
        // match, the last wins; if none does, an empty string is passed on.
        String pullUrl="";
        for (LiveStream liveStream : liveActivity.liveMettingInfo.getLiveListStreams()) {
            if (liveStream.getStreamId().equals(liveActivity.liveMettingInfo.getNowStreamId()))
                pullUrl= liveStream.getRtmpPullAddr();
        }
        // Attendees and presenters switch pull streams, and speakers switch their own stream. Any
        // other role does nothing.
        switch (identityEnum){
            case Attendee:
                liveActivity.livePresenter.changePullForAttendee(pullUrl);
                break;
            case Presenter:
                liveActivity.livePresenter.changeSpokerForPresenter(pullUrl);
                break;
            case Spokesman:
                liveActivity.livePresenter.changeSpokerForSpoker(liveActivity.liveMettingInfo,stopSpeaker);
                break;
        }
    }

    @Override
    public void stopSpoker(IdentityEnum identityEnum,String nowStreamId,String speakerNo) {
        // The current stream id is stored before closeSpeaker so that it receives the updated
        // meeting info. When the user was the speaker, the shared identity drops to Attendee and
        // volume checking stops.
        liveActivity.liveMettingInfo.setNowStreamId(nowStreamId);
        if (liveActivity.livePresenter!=null) {
            liveActivity.livePresenter.closeSpeaker(liveActivity.liveMettingInfo,identityEnum,speakerNo);
        }
        if (identityEnum==IdentityEnum.Spokesman){
            liveActivity.identityEnum=IdentityEnum.Attendee;
            controllerPresenter.stopCheckVolume();
        }
    }

    @Override
    public void updateStreams(List<LiveStream> liveStreams){
        liveActivity.getLiveMettingInfo().setLiveListStreams(liveStreams);
    }


    @Override
    public void clickRefresh(boolean clickable, int type) {
        // Only stores the values. They take effect the next time a pager page is tapped.
        viewPageViewClickable = clickable;
        refreshType = type;
    }

    private void refresh(boolean clickable, int type) {
        // Only a clickable state with type 0 restarts the pull, using the address of the current
        // stream, or "" when none matches.
        if (clickable && type==0) {
            String pullUrl = "";
            for (LiveStream liveStream : liveActivity.getLiveMettingInfo().getLiveListStreams()) {
                if (liveStream.getStreamId().equals(liveActivity.getLiveMettingInfo().getNowStreamId()))
                    pullUrl = liveStream.getRtmpPullAddr();
            }
            liveActivity.livePresenter.startPull(pullUrl);
        }
    }

    @Override
    public void showMeetingDialog() {
        // Reuses the single instance from initView and makes it non-cancellable, so it is closed
        // through its own controls.
        dialogMettingFragment.setCancelable(false);
        dialogMettingFragment.show(getFragmentManager(),"meeting");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Volume checking starts in onResume and stops here.
        controllerPresenter.stopCheckVolume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the volume check that onPause stopped, using the current identityEnum.
        checkVolume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after onCreateView, so the null check covers a fragment that was
        // never given a view.
        if (liveChatAdapter!=null){
            liveChatAdapter.destroyGifValue(true);
        }
    }
}
