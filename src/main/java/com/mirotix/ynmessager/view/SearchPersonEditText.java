/*
 * A dialog that fills the window from the top and searches local users by keyword, letting the
 * user tick results. Each text change queries GreenDaoManager with the whole typed text, refills
 * the mSearchResultObjects list that the adapter shows, and shows a no-data view when nothing
 * matches. Tapping a row toggles that User's selected flag. The confirm button passes the ticked
 * users to the listener's showData, then calls cancelSearchContactAnimation. Dismissing hides the
 * keyboard and clears the list and the text.
 */
package com.mirotix.ynmessager.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextWatcher itself, so changes in the search box drive the query directly.
 */
public class SearchPersonEditText extends Dialog implements TextWatcher {

    /** 查询 */
    private EditText mSearchEditText;
    /** 获取输入法管理器 */
    private InputMethodManager inputMM;
    /** 右侧删除按钮 */
    private Drawable mClearDrawable;
    /** 联系人搜索结果 */
    private RecyclerView mContactSearchListView;
    /** 取消搜索 */
    private Button mContactCancelSearchBt;
    /** 自定义监听器 */
    private onCancelSearchAnimationListener mOnCancelSearchAnimationListener;
    /** 搜索结果对象 */
    private List<User> mSearchResultObjects = new ArrayList<>();
    private GreenDaoManager greenDaoManager;
    private Context mContext;
    private MyAdapter mMyAdapter;
    /**
     * Inflated in initView and handed to the adapter as its empty view whenever a search yields no
     * users.
     */
    private View empty_view;

    public SearchPersonEditText(Context context) {
        super(context, R.style.mydialog);
        mContext = context;
        greenDaoManager = GreenDaoManager.getInstance(context);
        if (mMyAdapter == null) {
            // The adapter wraps this same list instance, so afterTextChanged and
            // clearSearchEditText must change the list in place and never reassign the field.
            mMyAdapter = new MyAdapter(mContext, mSearchResultObjects);
        }
        // Only needs the context, so it can run before the dialog's views exist.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: the listener setup reads the edit text and button, which are
        // found only after setContentView.
        initView();
        initSearchEditViewListener();
    }

    private void initData() {
        inputMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // 加载顶部泡泡带输入框
        Window window = getWindow();
        // Zero decor padding with MATCH_PARENT width and height makes the dialog cover the whole
        // window, pinned to the top, with no window animation.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(0);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(R.layout.contact_person_search_view);
        mSearchEditText = findViewById(R.id.se_contact_org_search);
        mContactSearchListView = findViewById(R.id.lv_search_contact_org_listview);
        int dimension = mContext.getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px);
        mContactSearchListView.addItemDecoration(new LinearVerSpacingItemDecoration(dimension));
        mContactSearchListView.setLayoutManager(new NoBugLinearLayoutManager(mContext));
        mContactSearchListView.setAdapter(mMyAdapter);
        // Inflated against the list's parent only for layout params and not attached (false);
        // afterTextChanged attaches it through the adapter.
        empty_view = getLayoutInflater().inflate(R.layout.search_person_nodata, (ViewGroup) mContactSearchListView.getParent(), false);
        mContactCancelSearchBt = findViewById(R.id.bt_cancel_search);
        // The button keeps its cancel id but shows the confirm text, because its click both
        // returns the selections and ends the search.
        mContactCancelSearchBt.setText(R.string.main_confirm);
        mMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mSearchResultObjects directly, which works because the adapter
                // was built on that list; rebinding just this row flips its check box.
                User user = mSearchResultObjects.get(position);
                user.setSelected(!user.isSelected());
                mMyAdapter.notifyItemChanged(position);
            }
        });
    }

    private void initSearchEditViewListener() {
        // 获取EditText右侧的DrawableRight
        mClearDrawable = mSearchEditText.getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = mContext.getResources().getDrawable(R.mipmap.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without these bounds the icon
        // would draw at zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        mContactCancelSearchBt.setOnClickListener(v -> {
            if (mOnCancelSearchAnimationListener != null) {
                // Only ticked users are passed; for example, three results with the second one
                // ticked give a one-element list. Nothing happens when no listener is set.
                List<User> users = new ArrayList<>();
                for (User mSearchResultObject : mSearchResultObjects) {
                    if (mSearchResultObject.isSelected()) {
                        users.add(mSearchResultObject);
                    }
                }
                mOnCancelSearchAnimationListener.showData(users);
                mOnCancelSearchAnimationListener.cancelSearchContactAnimation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setOnShowListener(dialog -> {
            // On each show, if the input method is active, the keyboard's visibility is toggled
            // rather than shown outright.
            if (inputMM.isActive()) {
                // 切换软键盘的显示状态
                inputMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // 设置输入框里面内容发生改变的监听
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnTouchListener((v, event) -> {
            // The right drawable is present only while text is non-empty, so clear taps are
            // ignored on an empty box.
            if (mSearchEditText.getCompoundDrawables()[2] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap clears when its x falls in the icon-wide strip just left of the right
                    // padding; for example, width 600, padding 20 and icon 40 give 540 < x < 580.
                    boolean touchable = event.getX() > (mSearchEditText.getWidth() - mSearchEditText.getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                            && (event.getX() < ((mSearchEditText.getWidth() - mSearchEditText.getPaddingRight())));
                    if (touchable) {
                        // Clearing the text fires the TextWatcher, which hides the icon and
                        // empties the results.
                        mSearchEditText.setText("");
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, such as cursor
            // placement and focus.
            return false;
        });
    }

    /**
     * 设置清除图标的显示与隐藏
     * @param visible 是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        // Only the right drawable is swapped; left, top and bottom are passed back unchanged, and
        // null hides the icon.
        Drawable right = visible ? mClearDrawable : null;
        mSearchEditText.setCompoundDrawables(mSearchEditText.getCompoundDrawables()[0],
                mSearchEditText.getCompoundDrawables()[1], right, mSearchEditText.getCompoundDrawables()[3]);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown exactly when the box holds at least one character.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        List<User> users ;
        if (s.length() > 0) {
            users = greenDaoManager.queryUserListByKeyWordsSelect(mContext, s.toString());
        } else {
            // Empty text skips the query and is handled like a search with no matches.
            users = null;
        }
        // Cleared before refilling so that results from the previous keyword never remain.
        mSearchResultObjects.clear();
        if (users == null || users.size() <= 0) {
            empty_view.setVisibility(View.VISIBLE);
            mMyAdapter.setEmptyView(empty_view);
        } else {
            mSearchResultObjects.addAll(users);
        }
        // A full refresh is used because the whole list may have changed.
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏键盘
     */
    private void HideKeyBoardAndClearFocus() {
        // Uses the edit text's window token; focus is cleared separately in clearSearchEditText.
        inputMM.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    public void setOnCancelSearchAnimationListener(
            onCancelSearchAnimationListener mOnCancelSearchAnimationListener) {
        this.mOnCancelSearchAnimationListener = mOnCancelSearchAnimationListener;
    }


    /**
     * showData receives the ticked users on confirm; cancelSearchContactAnimation is called on
     * confirm and on back press.
     */
    public interface onCancelSearchAnimationListener {

        void cancelSearchContactAnimation();
        void showData(List<User> users);
    }



    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog window is still attached.
        HideKeyBoardAndClearFocus();
        super.dismiss();
        // Resets after dismissal so the next show starts blank; the setText call also fires
        // afterTextChanged, which shows the empty view and refreshes the adapter.
        clearSearchEditText();
    }

    /**
     * @Description :清空数据
     */
    private void clearSearchEditText() {
        mSearchResultObjects.clear();
        mSearchEditText.clearFocus();
        mSearchEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        // The host is told before the default back handling dismisses the dialog.
        mOnCancelSearchAnimationListener.cancelSearchContactAnimation();
        super.onBackPressed();
    }

    /**
     * 搜索结果列表的适配器
     */
    public class MyAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
        private Context context;
        MyAdapter(Context context, List<User> datas) {
            super(R.layout.item_file, datas);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, User item) {
            helper.setText(R.id.tv_name, item.getUserName());
            // check状态
            if (item.isSelected()) {
                // The check box is set on every bind, so a recycled row never keeps another user's
                // checked state.
                helper.setChecked(R.id.contact_check_box, true);
            } else {
                helper.setChecked(R.id.contact_check_box, false);
            }
            SimpleDraweeView iv_userhead = helper.getView(R.id.iv_userhead);
            int resId;
            // Gender 2 gets the woman avatar; 1 and any other value get the men avatar.
            if (item.getGender() == 1) {
                resId = R.mipmap.session_p2p_men;
            } else if (item.getGender() == 2) {
                resId = R.mipmap.session_p2p_woman;
            } else {
                resId = R.mipmap.session_p2p_men;
            }
            iv_userhead.setImageResource(resId);
        }
    }
}
