/*
 * Shows a reply box for one notice and posts the text with the user's number, the current token
 * and msgId. The hint reflects openReplay, and whitespace-only input sends nothing. A non-zero
 * status shows the server's own message. A failed request shows a load-failure toast. In both
 * cases the dialog stays open with the text in place for another try.
 */
package com.mirotix.ynmessager.module.session.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Replies to a notice (arguments msgId and openReplay: 1 the sender sees the reply, 2 all receivers
 * do). The text goes to NOTICE_REPLY; status 0 closes the dialog.
 */
public class ReplyDialog extends BaseFragmentDialog {
    private String msgId;
    /**
     * Any value other than 2 picks the reply-to-sender hint, including 0 when the argument is
     * missing, since Bundle.getInt then returns 0.
     */
    private int openReplay;

    @Override
    protected int bindLayout() {
        return R.layout.dialog_plat_reply;
    }

    @Override
    protected void initParms(Bundle parms) {
        msgId = parms.getString("msgId");
        openReplay = parms.getInt("openReplay");
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_reply_hint)).setText(
                openReplay == 2 ? R.string.plat_reply_to_all : R.string.plat_reply_to_sender);
        EditText et_reply = view.findViewById(R.id.et_reply);
        view.findViewById(R.id.btn_reply_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_reply_send).setOnClickListener(v -> {
            // Trimmed before the empty check, so a reply of only spaces is dropped and the text
            // sent has no surrounding blanks.
            String content = et_reply.getText().toString().trim();
            if (content.isEmpty()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
            params.put("access_token", V8TokenManager.sToken);
            params.put("msgId", msgId);
            params.put("content", content);
            OKHttpCustomUtils.post(URLs.NOTICE_REPLY, params, new JSONObjectCallBack() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    // On success a confirmation toast shows before the dialog closes.
                    if (response.optInt("status") == 0) {
                        ToastOldUtil.toastAlerMessageCenter(view.getContext(), R.string.plat_reply_sent, 500);
                        dismiss();
                    } else {
                        ToastOldUtil.toastAlerMessageCenter(view.getContext(), response.optString("message"), 500);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // super.onError keeps JSONObjectCallBack's logging and network-state update
                    // before the toast appears.
                    super.onError(call, e, id);
                    ToastOldUtil.toastAlerMessageCenter(view.getContext(), R.string.reportCalendar_loadingFailed1, 500);
                }
            });
        });
    }

    @Override
    protected void work() {
    }
}
