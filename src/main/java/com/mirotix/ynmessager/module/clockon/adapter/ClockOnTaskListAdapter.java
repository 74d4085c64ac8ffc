/*
 * Draws clock-on records as a vertical timeline. Each row shows the record's name and time, a
 * status badge whose text and colours follow the numeric status, an optional confirmation note
 * with a doubt button, and connector lines above and below. Two optional listeners receive row
 * taps, with the bean, and doubt taps, with the doubt image view. A row whose bean has animation
 * set pulses once shortly after binding, and the flag is cleared when the pulse ends. Holders are
 * marked non-recyclable when bound so the delayed pulse and per-row view state stay with this row.
 */
package com.mirotix.ynmessager.module.clockon.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.view.roundview.RoundLinearLayout;
import com.mirotix.ynmessager.view.roundview.RoundTextView;
import com.mirotix.ynmessager.view.roundview.RoundViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class ClockOnTaskListAdapter extends RecyclerView.Adapter<ClockOnTaskListAdapter.VH> {

    private Context mContext;
    private List<ClockOnGroupBean.TaskListBean.ClockListBean> mData = new ArrayList<>();
    /**
     * Optional; when it is null, row taps only reach the analytics tracker.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * Optional; it receives a view rather than the bean, so the caller works from the doubt image
     * itself.
     */
    private OnDoubtClickListener mOnDoubtClickListener;

    /**
     * Holds the caller's list by reference; it must not be null, since getItemCount and the
     * last-row check read its size.
     */
    public ClockOnTaskListAdapter(Context context, List<ClockOnGroupBean.TaskListBean.ClockListBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_clock_on_task_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Making the holder non-recyclable keeps its view from being handed to another position,
        // so the runnable posted below, which captures this holder, still acts on this row's view
        // 400 ms later.
        holder.setIsRecyclable(false);
        ClockOnGroupBean.TaskListBean.ClockListBean bean = mData.get(position);

        // Hands over holder.mDoubtImage, not the tapped doubt_btn view and not the bean.
        holder.mDoubtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoubtClickListener != null) {
                    mOnDoubtClickListener.doubtClick(holder.mDoubtImage);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Passes on the bean captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.ItemClick(bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // INVISIBLE on the first row's top connector still takes up layout space, while GONE on
        // the last row's bottom connector frees it. With three rows, position 0 loses the top line
        // and position 2 the bottom line; a single row loses both.
        if(position == 0) {
            ViewUtil.setVisibilityIfChanged(holder.mLineTop, View.INVISIBLE);
        } else {
            ViewUtil.setVisibilityIfChanged(holder.mLineTop, View.VISIBLE);
        }

        if(position == getItemCount() - 1) {
            ViewUtil.setVisibilityIfChanged(holder.mLineBottom, View.GONE);
        } else {
            ViewUtil.setVisibilityIfChanged(holder.mLineBottom, View.VISIBLE);
        }


                    // After 400 ms both scale axes of the root view go 1 to 0.7 to 1 together over
                    // 500 ms at a constant rate, so the pulse ends about 900 ms after binding. new
                    // Handler() uses the looper of the binding thread, so the runnable runs there.
                    // Clearing bean.animation when the pulse ends stops later binds of the same
                    // bean from pulsing again.
                    if(bean.animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.mRootView, "scaleX", 1f, 0.7f, 1f);
                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.mRootView, "scaleY", 1f, 0.7f, 1f);
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                                animatorSet.setInterpolator(new LinearInterpolator());
                                animatorSet.setDuration(500);
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        bean.animation = false;
                                    }
                                });
                                animatorSet.start();
                            }
                        }, 400);
                    }

        holder.mTitleText.setText(bean.name);
        // The tips text starts as the clock value. Status 9 overwrites it below, and its final
        // visibility is decided at the end from whatever text it then holds.
        holder.mTipsText.setText(bean.clock);

        // Statuses 2 to 5 (late, left early, missing punch, absent) get a filled R.color.CFF6633
        // badge with white text and no stroke. Every other value, including 9 where the badge is
        // hidden, gets a white badge with title-colour text and a 0.3 stroke.
        if(bean.stutas == 2 || bean.stutas == 3 || bean.stutas == 4 || bean.stutas == 5) {
            RoundViewDelegate delegate = holder.mStatusText.getDelegate();
            holder.mStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.CFF6633));
            delegate.setStrokeWidth(0);
        } else {
            RoundViewDelegate delegate = holder.mStatusText.getDelegate();
            holder.mStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.TextTitleColor));
            delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            delegate.setStrokeWidth(0.3f);
        }

        // Statuses 1 to 3 show the badge plus the selected image, 4 to 8 show only the badge, and
        // 9 hides the badge, shows the clock image and replaces the tips text with 未打卡. Any other
        // value changes none of these views, so they keep the text and visibility they already
        // had.
        switch (bean.stutas) {
            case 1:
                holder.mStatusText.setText("正常");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 2:
                holder.mStatusText.setText("迟到");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 3:
                holder.mStatusText.setText("早退");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 4:
                holder.mStatusText.setText("缺卡");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 5:
                holder.mStatusText.setText("旷工");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 6:
                holder.mStatusText.setText("请假");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 7:
                holder.mStatusText.setText("出差");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 8:
                holder.mStatusText.setText("无需打卡");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.GONE);
                break;
            case 9:
                holder.mTipsText.setText("未打卡");
                ViewUtil.setVisibilityIfChanged(holder.mStatusText, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mSelectedImage, View.GONE);
                ViewUtil.setVisibilityIfChanged(holder.mClockImage, View.VISIBLE);
                break;
        }

        // A non-empty comfirm value shows both the note and the doubt button; null or empty hides
        // both, since TextUtils.isEmpty treats null as empty.
        if(!TextUtils.isEmpty(bean.comfirm)) {
            holder.mConfirmText.setText(bean.comfirm);
            ViewUtil.setVisibilityIfChanged(holder.mConfirmText, View.VISIBLE);
            ViewUtil.setVisibilityIfChanged(holder.mDoubtBtn, View.VISIBLE);
        } else {
            ViewUtil.setVisibilityIfChanged(holder.mConfirmText, View.GONE);
            ViewUtil.setVisibilityIfChanged(holder.mDoubtBtn, View.GONE);
        }

        // This check runs after the switch so it sees any text that status 9 set. For example,
        // status 1 with an empty clock hides the tips line, while status 9 always shows it.
        if(TextUtils.isEmpty(holder.mTipsText.getText())) {
            holder.mTipsText.setVisibility(View.GONE);
        } else {
            holder.mTipsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VH extends RecyclerView.ViewHolder {

        /**
         * The tap target for doubts; its click handler passes mDoubtImage, not this view, to the
         * listener.
         */
        private View mDoubtBtn;

        private ImageView mDoubtImage;

        private ImageView mSelectedImage;

        private RoundTextView mStatusText;

        private ImageView mClockImage;

        private TextView mTipsText;

        private RoundTextView mConfirmText;

        private TextView mTitleText;

        /**
         * The view the pulse animation scales.
         */
        private RoundLinearLayout mRootView;

        private View mLineTop;
        private View mLineBottom;

        public VH(View itemView) {
            super(itemView);

            mDoubtBtn = itemView.findViewById(R.id.doubt_btn);
            mDoubtImage = itemView.findViewById(R.id.doubt_image);
            mSelectedImage = itemView.findViewById(R.id.selected_image);
            mStatusText = itemView.findViewById(R.id.status_text);
            mClockImage = itemView.findViewById(R.id.clock_image);
            mTipsText = itemView.findViewById(R.id.tips_text);
            mConfirmText = itemView.findViewById(R.id.confirm_text);
            mTitleText = itemView.findViewById(R.id.title_text);
            mRootView = itemView.findViewById(R.id.root_view);
            mLineTop = itemView.findViewById(R.id.line_top);
            mLineBottom = itemView.findViewById(R.id.line_bottom);
        }
    }

    //item点击事件
    public interface OnItemClickListener {
        /**
         * Receives the bean bound to the tapped row.
         */
        void ItemClick(ClockOnGroupBean.TaskListBean.ClockListBean data);
    }

    /**
     * Replaces any earlier listener; passing null leaves taps reported only to the analytics
     * tracker.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnDoubtClickListener(OnDoubtClickListener listener) {
        this.mOnDoubtClickListener = listener;
    }

    /**
     * Called with the row's doubt image view each time that row's doubt button is tapped.
     */
    public interface OnDoubtClickListener {
        void doubtClick(View view);
    }

}
