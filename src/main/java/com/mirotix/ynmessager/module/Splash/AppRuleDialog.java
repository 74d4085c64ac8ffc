/*
 * Shows a consent dialog that the user cannot cancel, with the service agreement and privacy
 * policy text, tappable policy titles and two buttons to decline or accept. initView builds the
 * message from spannable pieces and wires the title links to the optional OnRuleListener. work
 * attaches the button handlers, which notify the listener and then dismiss. Every click is also
 * reported through SensorsDataAutoTrackHelper.
 */
package com.mirotix.ynmessager.module.Splash;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;
import com.mirotix.ynmessager.module.settings.MyCheckTextView;

public class AppRuleDialog extends BaseFragmentDialog {

    private TextView tv_live_exit_msg;


    private TextView quit_rule;
    private TextView goAhead_rule;
    /**
     * Stays null until setOnRuleListener is called, so each callback site checks it first; with no
     * listener the buttons only dismiss.
     */
    private OnRuleListener mOnRuleListener;

    public void setOnRuleListener(OnRuleListener mOnRuleListener) {
        this.mOnRuleListener = mOnRuleListener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_app_rule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning off cancel means back presses and outside touches do not close the dialog, so
        // only the two buttons can close it.
        setCancelable(false);
    }


    @Override
    protected void initParms(Bundle parms) {

    }


    @Override
    protected void initView(View view) {
        quit_rule = (TextView) view.findViewById(R.id.quit_rule);
        goAhead_rule = (TextView) view.findViewById(R.id.goAhead_rule);

        tv_live_exit_msg = (TextView) view.findViewById(R.id.tv_live_exit_msg);
        SpannableString spannableString = new SpannableString("感谢您下载示例校园应用！当您开始使用本软件时，我们可能会对您的部分个人信息进行收集、使用和共享。请您仔细阅读《用户服务协议》和《隐私政策》并确定了解我们对您个人信息的处理规则，包括：");
        // The span offsets are character positions in the string above and must cover the
        // bracketed agreement title; any edit to the text must update them.
        spannableString.setSpan(new MyCheckTextView() {
            @Override
            public void onClick(View widget) {
                // The span's own click handling runs before the listener is notified and the click
                // is tracked.
                super.onClick(widget);

                if (mOnRuleListener != null) {
                    mOnRuleListener.servicePolicy();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 54, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Covers the bracketed privacy policy title in the same string; a tap routes to intimacy
        // rather than servicePolicy.
        spannableString.setSpan(new MyCheckTextView() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (mOnRuleListener != null) {
                    mOnRuleListener.intimacy();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 63, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText installs the linked intro, and each later append adds to it, so this call must
        // come first or it would wipe the appended lines.
        tv_live_exit_msg.setText(spannableString);
        tv_live_exit_msg.append("\n");

        // The section headings are added as plain spans with no click handling.
        SpannableString spannableStringtype1 = new SpannableString("我们如何收集和使用您的个人信息");
        tv_live_exit_msg.append(spannableStringtype1);
        tv_live_exit_msg.append("\n");


        SpannableString spannableStringtype2 = new SpannableString("我们如何使用Cookie和同类技术");
        tv_live_exit_msg.append(spannableStringtype2);
        tv_live_exit_msg.append("\n");

        SpannableString spannableStringtype3 = new SpannableString("我们如何共享和披露信息");
        tv_live_exit_msg.append(spannableStringtype3);
        tv_live_exit_msg.append("\n");

        SpannableString spannableStringtype4 = new SpannableString("我们如何保护和保留您的个人信息");
        tv_live_exit_msg.append(spannableStringtype4);
        tv_live_exit_msg.append("\n");

        SpannableString spannableStringtype5 = new SpannableString("未成年人信息的保护");
        tv_live_exit_msg.append(spannableStringtype5);
        tv_live_exit_msg.append("\n");

        SpannableString spannableStringtype6 = new SpannableString("如何联系我们");
        tv_live_exit_msg.append(spannableStringtype6);
        tv_live_exit_msg.append("\n");

        SpannableString s = new SpannableString("如您同意《用户服务协议》和《隐私政策》请点击“同意”开始使用我们的产品和服务，我们尽全力保护您的个人信息安全");
        // "如您同意" is four characters, so 4–12 covers the eight characters of 《用户服务协议》, and 13–19
        // covers 《隐私政策》 after the single 和 at 12.
        s.setSpan(new MyCheckTextView() {

            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (mOnRuleListener != null) {
                    mOnRuleListener.servicePolicy();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new MyCheckTextView() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (mOnRuleListener != null) {
                    mOnRuleListener.intimacy();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_live_exit_msg.append(s);
        // Clickable spans get no taps unless a LinkMovementMethod is set on the TextView.
        tv_live_exit_msg.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being tinted when it is pressed.
        tv_live_exit_msg.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void work() {

        // Depends on initView having found quit_rule and goAhead_rule; the listener is notified
        // before dismiss runs.
        quit_rule.setOnClickListener(v -> {

            if (mOnRuleListener != null) {
                mOnRuleListener.onQuit();
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        goAhead_rule.setOnClickListener(v -> {

            if (mOnRuleListener != null) {
                mOnRuleListener.onAhead();
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * servicePolicy serves the agreement links, intimacy the privacy links, onQuit the quit button
     * and onAhead the accept button.
     */
    public interface OnRuleListener {
        void servicePolicy();

        void intimacy();

        void onQuit();

        void onAhead();
    }

}
