/*
 * Shows the pre-live panel of a meeting screen and serves as the view that the prepare presenter
 * drives. Each init or stop callback records the meeting state on the host LiveActivity (1
 * started, 2 ready, 3 cancelled, 4 over), along with the meeting info and start time. It then
 * updates the cover image, title and countdown texts, picks the controller layout for the user's
 * role, and animates between the static top panel and the camera preview surface. The controller
 * view, preview surface and live view come in through setters and must be set before the presenter
 * calls back. The countdown started here is stopped when the meeting stops and in onDestroy.
 */
package com.mirotix.ynmessager.activity.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.dialog.DialogCountTimeFragment;
import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractorImpl;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.presenter.PreparePresenter;
import com.mirotix.ynmessager.activity.live.presenter.PreparePresenterImpl;
import com.mirotix.ynmessager.activity.live.view.LiveControllerView;
import com.mirotix.ynmessager.activity.live.view.LivePrepareView;
import com.mirotix.ynmessager.activity.live.view.LiveView;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastUtil;

/**
 * @describe 直播详情状态布局
 */
public class PrepareFragment extends Fragment implements LivePrepareView {

    private PrepareInteractor prepareInteractor;
    private View v;
    private TextView tvHour;
    private TextView tvDay;
    private TextView tvMin;
    private TextView tvSecond;
    protected PreparePresenter preparePresenter;
    private ImageView prepareImage;
    private LinearLayout linTop;
    private SurfaceView preViewSurface;
    /**
     * Host activity, cast in initView; this fragment reads and writes its meeting state, meeting
     * info, start time and role fields directly.
     */
    private LiveActivity liveActivity;
    private TextView tvState;
    private TextView tvAlert;
    private  TextView tvTitle;
    private LiveControllerView liveControllerView;
    /**
     * Row holding the day, hour, minute and second texts; it is hidden on cancellation and when
     * the ready countdown reaches zero.
     */
    private LinearLayout linTimeContent;
    private LiveView liveView;

    public void setLiveControllerView(LiveControllerView liveControllerView) {
        this.liveControllerView = liveControllerView;
    }

    public void setPreViewSurface(SurfaceView preViewSurface) {
        this.preViewSurface = preViewSurface;
    }

    public void setLiveView(LiveView liveView) {
        this.liveView = liveView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_live_prepare, container, false);
        // initView must run first: it assigns liveActivity, whose identityEnum initPresenter
        // passes to the presenter.
        initView(v);   //初始化view
        initPresenter(); //初始化presenter
        return v;
    }

    /**
     * 开启倒计时
     *
     * @param mStartTime
     */
    private void startCountTime(String mStartTime) {
        // Parses the start time with the pattern yyyy-MM-dd HH:mm:ss into milliseconds, and the
        // presenter's countdown receives that value.
        long  startTime = TimeUtil.getMillisecondByDate(mStartTime, "yyyy-MM-dd HH:mm:ss");
        preparePresenter.countTime(startTime);
    }
    /***
     * @describe  初始化PrepareInteractor、preparePresenter
     *
     */
    private void initPresenter() {
        prepareInteractor =new PrepareInteractorImpl();
        preparePresenter = new PreparePresenterImpl(this, prepareInteractor,liveActivity.identityEnum);
    }
    /***
     * @describe  初始化View的控件
     */
    private void initView(View v) {
        liveActivity = (LiveActivity) getActivity();
        tvHour = (TextView) v.findViewById(R.id.tv_prepare_hour);
        tvDay = (TextView) v.findViewById(R.id.tv_prepare_day);
        tvMin = (TextView) v.findViewById(R.id.tv_prepare_min);
        tvSecond = (TextView) v.findViewById(R.id.tv_prepare_second);
        prepareImage = (ImageView) v.findViewById(R.id.iv_prepare_img);
        linTop = (LinearLayout) v.findViewById(R.id.lin_prepare_top);
        tvTitle = (TextView) v.findViewById(R.id.tv_prepare_title);
        tvState = (TextView) v.findViewById(R.id.tv_prepare_state);
        tvAlert = (TextView) v.findViewById(R.id.tv_prepare_alert);
        linTimeContent = (LinearLayout) v.findViewById(R.id.lin_count_time);
    }

    /**
     * 显示倒计时效果
     *
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    @Override
    public void showCountTime(String day, String hour, String minute, String second,boolean isShowDay) {
        day  = day + "天";
        hour = hour+"小时";
        minute = minute +"分";
        second = second +"秒";
        // Without the day part only hours, minutes and seconds stay visible, but the day text is
        // still suffixed and takes part in the zero test below.
        if (isShowDay) {
            tvDay.setVisibility(View.VISIBLE);
            tvDay.setText(day);
        } else {
            tvDay.setVisibility(View.GONE);
        }
        tvHour.setText(hour);
        tvMin.setText(minute);
        tvSecond.setText(second);

        // The zero test compares the suffixed strings, so it matches only when each part arrives
        // as exactly "0"; for example, seconds given as "00" become "00秒" and do not match.
        if (day.equals("0天") && hour.equals("0小时") && minute.equals("0分") && second.equals("0秒")) {
            // Only in the ready state (2) does reaching zero swap the title and countdown for the
            // role-specific alert; in other states the zeros simply stay on screen.
            if (liveActivity.mettingState == 2) {
                tvAlert.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                linTimeContent.setVisibility(View.GONE);
                // getResources throws while the fragment is not attached, so the alert text is set
                // only while it is added.
                if (isAdded()) {
                    if (liveActivity.identityEnum == IdentityEnum.Presenter) {
                        tvAlert.setText(getResources().getString(R.string.live_meeting_state_alert));
                    } else {
                        tvAlert.setText(getResources().getString(R.string.live_meeting_state_attendee_alert));
                    }
                }
            }
        }
    }

    /***
     * @describe  @describe 初始化View页面
     * @param liveMettingInfo
     * @param identityEnum 角色
     * 1.出席者显示状态：显示状态、启动时间、会议封面、会议标题
     * 2.演讲人者显示状态、直播前主持人为主播状态、启动时间、显示状态、会议封面、会议标题
     */
    @Override
    public void initViewReady(LiveMettingInfo liveMettingInfo,IdentityEnum identityEnum){
        // State 2 is written before the countdown starts, because showCountTime checks
        // mettingState == 2 when the timer reaches zero.
        liveActivity.mettingState = 2;
        liveActivity.liveMettingInfo = liveMettingInfo;
        liveActivity.startTime = liveMettingInfo.getMettingStartTime();
        liveActivity.initPusherAndPull(identityEnum);
        startCountTime(liveMettingInfo.getMettingStartTime());
        if (isAdded()) {
            tvTitle.setText(R.string.live_prepare_count_title);
        }
        prepareImage.setImageResource(R.mipmap.live_count_down_time);
        // Presenters see the camera preview slide in above the cover during the countdown; every
        // other role gets the merged top panel with the preview faded out.
        if (identityEnum == IdentityEnum.Presenter) {
            startCutOffAnimation();
            liveControllerView.showPresenterLayout(2,true);
        }else{
            startMergeAnimation();
            liveControllerView.showAttendeeLayout(2);
        }
        liveActivity.hideProgressDialog();
    }
    /***
     * @describe  @describe 初始化View页面
     * @param liveMettingInfo 对象
     * @param identityEnum 角色
     * @parma hasSpoker 是否有主播
     * 1.出席者显示状态 启动直播
     * 2.出席者显示状态 接受主播
     * 3.主播显示 状态 取消上麦
     * 4.直播前主持人为主播状态 直接打开直播界面
     */
    @Override
    public void initViewStarted(LiveMettingInfo liveMettingInfo,IdentityEnum identityEnum,boolean hasSpoker) {
        liveActivity.hasSpeaker = hasSpoker;
        liveActivity.mettingState = 1;
        liveActivity.startTime=liveMettingInfo.getMettingStartTime();
        liveActivity.liveMettingInfo = liveMettingInfo;
        liveActivity.initPusherAndPull(identityEnum);
        // Chooses push or pull by role: a presenter pushes its own stream only when no speaker is
        // on, a spokesman always pushes, and an attendee always pulls.
        switch (identityEnum) {
            case Presenter:
                if (!hasSpoker) {
                    openPushLive();
                    liveControllerView.showPresenterLayout(1, true);
                } else {
                    openPullLive();
                    // openAnim has already shown the presenter layout with true for a presenter;
                    // this later call replaces it with the variant for when a speaker is on.
                    liveControllerView.showPresenterLayout(1, false);
                }
                break;
            case Spokesman:
                openPushLive();
                liveControllerView.showSpeakerLayout();
                break;
            case Attendee:
                openPullLive();
                liveControllerView.showAttendeeLayout(1);
            break;
        }
        liveActivity.hideProgressDialog();
        liveView.showSlideTipLayout();
    }

    /***
     * @describe  初始化View页面
     * @param liveMettingInfo 对象
     * 1.出席者直播结束状态
     */
    @Override
    public void initViewStop(LiveMettingInfo liveMettingInfo) {
        liveActivity.mettingState = 4;
        liveActivity.liveMettingInfo = liveMettingInfo;
        liveActivity.startTime=liveMettingInfo.getMettingStartTime();
        prepareImage.setVisibility(View.VISIBLE);
        prepareImage.setImageResource(R.mipmap.live_video);
        tvState.setVisibility(View.VISIBLE);
        if (isAdded()) {
            tvState.setText(getResources().getString(R.string.live_status_over));
            tvTitle.setText(R.string.live_prepare_stop_title);
        }
        // Hands the presenter both the start and the end time of the finished meeting.
        preparePresenter.setStartedTime(liveMettingInfo.getMettingStartTime(), liveMettingInfo.getMettingEndTime());
        liveControllerView.showAttendeeLayout(4);
        liveActivity.hideProgressDialog();
    }

    /***
     * @describe  初始化View页面
     * @param liveMettingInfo 对象
     * 1.会议取消状态
     *
     */
    @Override
    public void initCancel(LiveMettingInfo liveMettingInfo) {
        liveActivity.mettingState = 3;
        liveActivity.liveMettingInfo = liveMettingInfo;
        tvTitle.setVisibility(View.GONE);
        prepareImage.setVisibility(View.VISIBLE);
        prepareImage.setImageResource(R.mipmap.live_no_video);
        tvState.setVisibility(View.VISIBLE);
        if (isAdded()) {
            tvState.setText(getResources().getString(R.string.live_status_cancel));
        }
        linTimeContent.setVisibility(View.GONE);
        liveControllerView.showAttendeeLayout(3);
        liveActivity.hideProgressDialog();
    }

    @Override
    public void stopMeetingView(int meetingState,LiveMettingInfo liveMettingInfo) {
        liveActivity.hideScreen();
        liveActivity. endFullAnim(false);
        prepareImage.setVisibility(View.VISIBLE);
        liveActivity.mettingState = meetingState;
        // Any state other than 3 gets the finished-meeting attendee layout (4), but only 3 and 4
        // are handled by the switch below, so any other value changes no texts or images.
        liveControllerView.showAttendeeLayout(meetingState == 3 ? 3 : 4);
        // Ends the countdown started in initViewReady, since the meeting can stop before it runs
        // out.
        preparePresenter.stopCountTime();
        preparePresenter.setStartedTime(liveMettingInfo.getMettingStartTime(), liveMettingInfo.getMettingEndTime());
        switch (meetingState) {
            case 4:
                startMergeAnimation();
                prepareImage.setImageResource(R.mipmap.live_video);
                tvState.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    tvTitle.setText(R.string.live_prepare_stop_title);
                    tvState.setText(getResources().getString(R.string.live_status_over));
                }
                tvAlert.setVisibility(View.GONE);
                // Unlike cancellation, a finished meeting keeps the time row visible.
                linTimeContent.setVisibility(View.VISIBLE);
                break;
            case 3:
                startMergeAnimation();
                tvTitle.setVisibility(View.GONE);
                prepareImage.setVisibility(View.VISIBLE);
                prepareImage.setImageResource(R.mipmap.live_no_video);
                tvState.setVisibility(View.VISIBLE);
                linTimeContent.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                if (isAdded()) {
                    tvState.setText(getResources().getString(R.string.live_status_cancel));
                }
                break;
        }

        // Releases the role's own stream: a spokesman stops pushing, and an attendee stops pulling
        // if the live presenter exists; the presenter role is not handled here.
        switch (liveActivity.identityEnum) {
            case Spokesman:
                liveActivity.livePresenter.stopPush();
                break;
            case Attendee:
                if (liveActivity.livePresenter != null)
                    liveActivity.livePresenter.stopPll();
                break;
        }
    }

    /**
     * 角色 1.主播只需显示推流界面 ；2.演示人者需要进行交互状态，3.而出席者只需显示拉流界面
     */
    @Override
    public void openLiveView() {
        openPushLive();
    }
    /**
     * openPushLive and openPullLive differ only in the flag passed to liveView.fullMainPreview.
     */
    private void openPushLive() {
        openAnim(true);
    }
    private void openAnim(boolean isPush) {
        if(liveActivity.identityEnum == IdentityEnum.Presenter){
            liveControllerView.showPresenterLayout(1, true);
        }
        liveActivity.controllerFragment.openLive();
        liveView.fullMainPreview(isPush);
        // Fades the top panel out over 500 ms and removes it from layout at the end, leaving the
        // full live preview.
        ObjectAnimator hideImageAnim = ObjectAnimator.ofFloat(linTop, "Alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(hideImageAnim);
        animatorSet.start();
        // Attaching the listener right after start still works, because the 500 ms animation ends
        // on a later frame.
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                linTop.setVisibility(View.GONE);
            }
        });
    }

    private void openPullLive() {
         openAnim(false);
    }

    /**
     * 倒计时功能
     */
    @Override
    public void showCountTimeDialog() {
       DialogCountTimeFragment dialog =  new DialogCountTimeFragment();
       dialog.setiPrepareInteractor(this);
       // Back presses and outside taps cannot dismiss the dialog; it reports back to this
       // fragment, which is passed to it as its interactor.
       dialog.setCancelable(false);
       dialog.show(getFragmentManager(),"dialog");
    }

    /**
     * 点击启动
     */
    @Override
    public void clickLiveStart(LiveMettingInfo liveMettingInfo) {
        liveActivity.liveMettingInfo = liveMettingInfo;
        liveView.showSlideTipLayout();
        openPushLive();
    }

    @Override
    public void toastErrorMsg(String msg,int errorCode) {
        // Error code 3 puts the activity back into the ready state (2); code 0 and other codes
        // leave the state alone, and every call shows the message.
        if (errorCode != 0) {
            if (errorCode == 3) {
                liveActivity.mettingState = 2;
            }
        }
        ToastUtil.toastAlerMessageCenter(getActivity(), msg, 300);
    }

    private void startCutOffAnimation() {
        preViewSurface.setVisibility(View.VISIBLE);
        // Made visible but fully transparent so it gets laid out and measured before fading in;
        // the height is read in the layout callback.
        preViewSurface.setAlpha(0.0f);
        tvState.setVisibility(View.GONE);
        ViewTreeObserver vto = preViewSurface.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the animation starts only on the first
                // layout pass.
                preViewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a measured height of 1000 px gives 500 here, and the top panel then
                // moves up by 500 / 1.54 ≈ 324.7 px while the surface fades in.
                int height = preViewSurface.getMeasuredHeight() / 2;
                ObjectAnimator showSurfaceAnim = ObjectAnimator.ofFloat(preViewSurface, "Alpha", 0.0f, 1.0f);
                ObjectAnimator translationYAnimTop = ObjectAnimator.ofFloat(linTop, "TranslationY", 0, -height / 1.54f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.play(translationYAnimTop).with(showSurfaceAnim);
                animatorSet.start();
                animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The cover image is hidden only once the preview is fully shown.
                        prepareImage.setVisibility(View.GONE);

                    }
                });
            }
        });
    }

    private void startMergeAnimation() {
        // Restores the top panel's visibility and alpha, which openAnim may have faded to 0 and
        // set to GONE.
        linTop.setVisibility(View.VISIBLE);
        if (isAdded()) {
            tvState.setText(getResources().getString(R.string.live_meeting_state_ready));
        }
        linTop.setAlpha(1.0f);
        ObjectAnimator showSurfaceAnim = ObjectAnimator.ofFloat(preViewSurface, "Alpha", 1.0f, 0.0f);
        // Starts from the current offset, so after startCutOffAnimation the panel slides back down
        // to 0; from rest it stays put.
        ObjectAnimator translationYAnimTop = ObjectAnimator.ofFloat(linTop, "TranslationY", linTop.getTranslationY(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(showSurfaceAnim).with(translationYAnimTop);
        animatorSet.start();
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The surface leaves the layout only after it has faded out.
                preViewSurface.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preparePresenter.stopCountTime();
    }
}
