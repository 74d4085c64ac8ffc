/*
 * Full-screen dialog that searches stored users by keyword as the user types and lets them tick
 * results. Each text change queries GreenDaoManager, refills mSearchResultObjects and notifies
 * MyAdapter, which draws a name, checkbox and avatar for each User; tapping a row flips that
 * User's selected flag. The confirm button passes the ticked users in the current results to the
 * listener, then asks it to run the cancel animation. The constructor builds the adapter and input
 * manager, onCreate builds the views before wiring the listeners, and dismiss hides the keyboard
 * and empties the search.
 */
package com.mirotix.ynmessager.module.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.View.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchPersonEditText extends Dialog implements TextWatcher {

    private EditText mSearchEditText;// 搜索输入框
    private RecyclerView mContactSearchListView;// 搜索结果展示列表
    private Button mContactCancelSearchBt;// 取消按钮
    private InputMethodManager inputMM;// 输入法管理器
    private MyAdapter mMyAdapter;
    /**
     * Shared by the dialog and MyAdapter: every update clears or fills this list and then calls a
     * notify method.
     */
    private List<User> mSearchResultObjects = new ArrayList<>();
    private Context mContext;
    private View empty_view;
    private GreenDaoManager mGreenDaoManager;
    private Drawable mClearDrawable;

    /**
     * Optional; without it, the confirm button delivers nothing.
     */
    private onCancelSearchAnimationListener mOnCancelSearchAnimationListener;

    public SearchPersonEditText(Context context) {
        super(context, R.style.mydialog);
        mContext = context;
        mGreenDaoManager = GreenDaoManager.getInstance(context);
        if (mMyAdapter == null) {
            mMyAdapter = new MyAdapter(mContext, mSearchResultObjects);
        }
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initSearchEditViewListener reads mSearchEditText and
        // mContactCancelSearchBt.
        initView();
        initSearchEditViewListener();
    }

    private void initData() {
        // 获取输入方法服务
        inputMM = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void initView() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(0);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window is made full size and pinned to the top, with no padding or animation, before
        // the content is set.
        window.setAttributes(wl);
        setContentView(R.layout.contact_person_search_view);
        mSearchEditText = findViewById(R.id.se_contact_org_search);
        mContactSearchListView = findViewById(R.id.lv_search_contact_org_listview);
        int spacingInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px);
        mContactSearchListView.addItemDecoration(new LinearVerSpacingItemDecoration(spacingInPixels));
        mContactSearchListView.setLayoutManager(new NoBugLinearLayoutManager(mContext));
        // 设置这个 Adapter
        mContactSearchListView.setAdapter(mMyAdapter);
        // Inflated against the list's parent for its layout params but not attached; it only
        // appears through setEmptyView when a search finds no users.
        empty_view = (getLayoutInflater().inflate(R.layout.search_person_nodata, (ViewGroup) mContactSearchListView.getParent(), false));
        mContactCancelSearchBt = (Button) findViewById(R.id.bt_cancel_search);
        // The cancel button is relabelled as a confirm button; its click delivers the selection.
        mContactCancelSearchBt.setText(R.string.main_confirm);
        mMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored on the User object itself, so it survives rebinding;
                // notifyItemChanged redraws only that row.
                User item = mSearchResultObjects.get(position);
                item.setSelected(!item.isSelected());
                mMyAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 搜索输入框清空按钮的监听：x
     */
    private void initSearchEditViewListener() {
        // 获取 EditText 的 drawableRight,假如没有设置
        // 我们就使用默认的图片
        mClearDrawable = mSearchEditText.getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = mContext.getResources().getDrawable(
                    R.mipmap.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here; setClearIconVisible relies on them.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        mContactCancelSearchBt.setOnClickListener(v -> {
            if (mOnCancelSearchAnimationListener != null) {
                // Only ticked users still in the current results are collected. showData is
                // skipped when none are ticked, but cancelSearchContactAnimation runs whenever a
                // listener is set. With three results and one ticked, showData gets a one-element
                // list.
                List<User> datas = new ArrayList<>();
                for (User data : mSearchResultObjects) {
                    if (data.isSelected()) {
                        datas.add(data);
                    }
                }
                if (datas.size() > 0) {
                    mOnCancelSearchAnimationListener.showData(datas);
                }
                mOnCancelSearchAnimationListener.cancelSearchContactAnimation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        /* 设置dialog显示后弹出软键盘 */
        setOnShowListener(dialog -> {
            // toggleSoftInput flips the keyboard's state, which shows the keyboard if it was
            // hidden when the dialog appears.
            if (inputMM.isActive()) {
                inputMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // 设置搜索框的监听事件
        mSearchEditText.addTextChangedListener(this);
        // 设置点击 EditText 中的 x
        mSearchEditText.setOnTouchListener((v, event) -> {
            // The right drawable is non-null only while the clear icon is visible, that is, while
            // text is present.
            if (mSearchEditText.getCompoundDrawables()[2] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit zone lies strictly between the width minus the right padding minus
                    // the icon width, and the width minus the right padding. A width of 600,
                    // padding of 20 and icon of 40 give 540 < x < 580.
                    boolean touchClearable = event.getX() > mSearchEditText
                            .getWidth()
                            - mSearchEditText.getPaddingRight()
                            - mClearDrawable.getIntrinsicWidth()
                            && event.getX() < (mSearchEditText.getWidth() - mSearchEditText
                            .getPaddingRight());
                    if (touchClearable) {
                        // 清空 EditText 的内容
                        mSearchEditText.setText("");
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as usual.
            return false;
        });
    }

    /**
     * 设置删除图标显示与隐藏
     *
     * @param visible 真：显示，假：隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        // The other three compound drawables are read back and kept; only the right one changes.
        Drawable right = visible ? mClearDrawable : null;
        mSearchEditText.setCompoundDrawables(
                mSearchEditText.getCompoundDrawables()[0],// left
                mSearchEditText.getCompoundDrawables()[1],// top
                right,// right
                mSearchEditText.getCompoundDrawables()[3]);// bottom
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // 不做被处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 设置清空图片的显示与隐藏
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text skips the query, so users stays null and the empty view is shown. The query
        // is a direct call made on every edit.
        List<User> users = null;
        // 查询组织通讯录联系人数据库
        if (s.length() > 0) {
            users = mGreenDaoManager.queryUserListByKeyWordsAndType(mContext, s.toString());
        }
        mSearchResultObjects.clear();
        if (users != null && users.size() > 0) {
            mSearchResultObjects.addAll(users);
        } else {
            empty_view.setVisibility(View.VISIBLE);
            mMyAdapter.setEmptyView(empty_view);
        }
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏输入法
     */
    private void HideKeyBoardAndClearFocus() {
        inputMM.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    /**
     * 取消搜索接口回调
     */
    public interface onCancelSearchAnimationListener {
        /**
         * 取消展开收缩动画
         */
        void cancelSearchContactAnimation();

        void showData(List<User> mSearchResultObject);
    }

    public void setOnCancelSearchAnimationListener(
            onCancelSearchAnimationListener onCancelSearchAnimationListener) {
        this.mOnCancelSearchAnimationListener = onCancelSearchAnimationListener;
    }

    /**
     * 请求焦点
     */
    public void requestFocus() {
        mSearchEditText.requestFocus();
    }

    @Override
    public void dismiss() {
        // Order: hide the keyboard using the search box's window token, close the dialog, then
        // reset the search so that the next show starts empty.
        HideKeyBoardAndClearFocus();
        super.dismiss();
        // 清空 EditText 内容
        clearSearchEditText();
    }

    /**
     * 清空搜索框所有内容
     */
    private void clearSearchEditText() {
        // Setting the text to empty below also fires afterTextChanged, which clears the list
        // again, shows the empty view and notifies the adapter, so the list redraws empty.
        mSearchResultObjects.clear();
        // 清除焦点
        mSearchEditText.clearFocus();
        // 清空 EditText 内容
        mSearchEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back runs the cancel animation callback without delivering any selection, then falls
        // through to the default back handling.
        if (mOnCancelSearchAnimationListener != null) {
            mOnCancelSearchAnimationListener.cancelSearchContactAnimation();
        }
        super.onBackPressed();
    }

    /**
     * 搜索显示列表适配器
     */
    public class MyAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
        private Context mContext;

        MyAdapter(Context context, List<User> data) {
            super(R.layout.item_file, data);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, User item) {
            holder.setText(R.id.tv_name, item.getUserName());
            // The checkbox is set in both branches because rows are recycled and must not keep a
            // previous user's state.
            if (item.isSelected()) {
                holder.setChecked(R.id.contact_check_box, true);
            } else {
                holder.setChecked(R.id.contact_check_box, false);
            }
            SimpleDraweeView view = holder.getView(R.id.iv_userhead);
            // A stored avatar file found by user number is used first. Otherwise gender 2 picks
            // the woman icon, and any other value picks the men icon.
            File avaterByName = FileUtil.getAvatarByName(item.getUserNo());
            if (avaterByName != null && avaterByName.exists()) {
                view.setImageURI(Uri.fromFile(avaterByName));
            } else {
                int resId = R.mipmap.session_p2p_men;
                if (2 == item.getGender()) {
                    resId = R.mipmap.session_p2p_woman;
                }
                view.setImageResource(resId);
            }
        }


    }
}
