/*
 * Presents six start-time choices, with labels taken from TimeEnum, and highlights the one whose
 * state number was passed to newInstance. A tap on a choice is reported to the listener as that
 * TimeEnum's state. The state is kept in the fragment arguments, but the listener is only a field
 * set through setTimeStateListener, so after the fragment is recreated it is null and taps do
 * nothing. Tapping a choice neither dismisses the dialog nor moves the highlight; only
 * dismiss_view or a touch outside closes it.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.LiveCreateActivity;
import com.mirotix.ynmessager.module.live.TimeEnum;

/**
 * @Deacription 制定时间
 */
public class TimePlanDialog extends DialogFragment  implements View.OnClickListener{

    /**
     * Argument key under which newInstance stores the state and onCreate reads it back.
     */
    public static final String STATE_TIME = "state_time";

    private int state;
    private LiveCreateActivity.TimeStateListener timeStateListener;

    /**
     * Keeps the state in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static TimePlanDialog newInstance(int state) {
        TimePlanDialog dialog = new TimePlanDialog();
        Bundle args = new Bundle();
        args.putInt(STATE_TIME,state);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Applies the window animation and outside-touch cancelling here because the dialog has been
     * created by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置对话框动画
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        //设置点击对话框之外消失
        getDialog().setCanceledOnTouchOutside(true);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the frameless style applies to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle);
        if(getArguments() != null){
            // A missing key reads as 0, which matches no case in onCreateView, so no row is
            // highlighted.
            state = getArguments().getInt(STATE_TIME,0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_live_time_dialog_layout, container);
        View dismiss_view = view.findViewById(R.id.dismiss_view);
        dismiss_view.setOnClickListener(this);
        TextView time_modify = (TextView) view.findViewById(R.id.time_modify);
        time_modify.setText(TimeEnum.TIME_MODIFY.getName());
        TextView time_six = (TextView) view.findViewById(R.id.time_six);
        time_six.setText(TimeEnum.TIME_SIXTY.getName());
        TextView time_three = (TextView) view.findViewById(R.id.time_three);
        time_three.setText(TimeEnum.TIME_THREITY.getName());
        TextView time_ten = (TextView) view.findViewById(R.id.time_ten);
        time_ten.setText(TimeEnum.TIME_TEN.getName());
        TextView time_five = (TextView) view.findViewById(R.id.time_five);
        time_five.setText(TimeEnum.TIME_FIVE.getName());
        TextView time_now = (TextView) view.findViewById(R.id.time_now);
        time_now.setText(TimeEnum.TIME_NOW.getName());
        time_five.setOnClickListener(this);
        time_ten.setOnClickListener(this);
        time_modify.setOnClickListener(this);
        time_six.setOnClickListener(this);
        time_three.setOnClickListener(this);
        time_now.setOnClickListener(this);
        // 高亮当前选中的时间项
        switch (state) {
            // The mapping is: 1 now, 2 time_five, 3 time_ten, 4 time_three, 5 time_six, 6
            // time_modify. For example, state 3 gives time_ten a blue background and white text.
            // Any other value leaves every row plain.
            case 1:
                time_now.setBackgroundResource(R.drawable.background_blue);
                time_now.setTextColor(getResources().getColor(R.color.white));

                break;
            case 2:
                time_five.setBackgroundResource(R.drawable.background_blue);
                time_five.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                time_ten.setBackgroundResource(R.drawable.background_blue);
                time_ten.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                time_three.setBackgroundResource(R.drawable.background_blue);
                time_three.setTextColor(getResources().getColor(R.color.white));

                break;
            case 5:
                time_six.setBackgroundResource(R.drawable.background_blue);
                time_six.setTextColor(getResources().getColor(R.color.white));

                break;
            case 6:
                time_modify.setBackgroundResource(R.drawable.background_blue);
                time_modify.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        return view;
    }




    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Each choice only notifies the listener when one is set; dismiss_view is the only branch
        // that closes the dialog.
        switch (v.getId()) {
            case R.id.dismiss_view:
                dismiss();
                break;
            case R.id.time_five:

                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_FIVE.getState());
                }
                break;

            case R.id.time_modify:
                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_MODIFY.getState());
                }

                break;
            case R.id.time_now:
                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_NOW.getState());
                }
                break;
            case R.id.time_six:
                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_SIXTY.getState());
                }
                break;
            case R.id.time_ten:
                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_TEN.getState());
                }
                break;
            case R.id.time_three:
                if (timeStateListener != null) {
                    timeStateListener.onStateChange(TimeEnum.TIME_THREITY.getState());
                }
                break;
        }


    }

    /**
     * Must be called before the user taps a choice; the listener is not saved with the fragment
     * state.
     */
    public void setTimeStateListener(LiveCreateActivity.TimeStateListener timeStateListener) {
        this.timeStateListener = timeStateListener;
    }
}
