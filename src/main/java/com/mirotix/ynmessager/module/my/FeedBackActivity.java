/*
 * Lets the user type feedback and sends it through the error-log upload of HttpError, with a
 * progress dialog shown while the upload runs. Empty or whitespace-only input is rejected with a
 * toast. On success the screen closes; on failure it stays open with a toast, so the same text can
 * be sent again.
 */
package com.mirotix.ynmessager.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idonans.lang.util.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.HttpError;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.APKVersionCodeUtils;
import com.mirotix.ynmessager.util.KeyboardUtils;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.view.roundview.RoundTextView;

/**
 * 反馈
 *
 */
public class FeedBackActivity extends BaseActivity {

    private TextView mTitleTextView;
    private View mBack;
    private EditText mEditText;
    private RoundTextView mSubmitBtn;


    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.tv_common_title_left_view_name);
        mEditText = (EditText) findViewById(R.id.edit_text);
        mSubmitBtn = (RoundTextView) findViewById(R.id.submit_btn);
        mBack =  findViewById(R.id.tv_common_title_left_view_back);
        // The title-bar back view goes through onBackPressed, so the keyboard is closed here too.
        mBack.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        mTitleTextView.setText("使用反馈");
    }

    private void initListener() {
        ViewUtil.onClick(mSubmitBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, input of only spaces counts as empty; the click is
                // tracked on both paths.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    ToastUtils.showToast("请输入内容");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                submit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void submit() {
        // Packs the feedback as a LogContent with apiUrl feedback and the trimmed text, then
        // serialises it to JSON as the log content beside the customer code, product code and app
        // version name.
        HttpError.LogContent logContent = new HttpError.LogContent();
        logContent.setApiUrl("feedback");
        logContent.setInfo(mEditText.getText().toString().trim());
        HttpError httpError = new HttpError();
        httpError.setLogContent(JSON.toJSONString(logContent));
        httpError.setCustomerCode(LastLoginUserSP.getServerInfoCode(this));
        // The submit time is sent as an empty string.
        httpError.setLogSubmitTime("");
        httpError.setProductCode("ynmessenger_mb_v8");
        httpError.setProductVersionCode(APKVersionCodeUtils.getVerName(this));
        showProgressDialog("提交中");
        // The callback is attached before productErrorUpload starts the upload; both paths hide
        // the progress dialog shown just above.
        httpError.setOnSubmitCallBackListener(new HttpError.OnSubmitCallBackListener() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                // Success closes the screen through onBackPressed, which also closes the keyboard.
                onBackPressed();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                ToastUtils.showToast("提交失败");
            }
        });
        httpError.productErrorUpload();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before the default back handling finishes the activity.
        KeyboardUtils.closeKeyboard(this);
        super.onBackPressed();
    }
}
