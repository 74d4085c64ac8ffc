/*
 * Shows one notice message, named by the "msgId" intent extra, and lets the user act on it. When
 * the message arrives unread, onCreate first posts a read operation, then getData loads the detail
 * from the server. getData fills the header, the attachment list and the web content, and shows or
 * hides each action according to the flags of the loaded PlatMesDetailItem. Header clicks and
 * popup menu items share the same actions: reload, toggle the mark, open the read-count dialog,
 * forward, or reply. platMesDetailItem is the shared state: each successful load replaces it, and
 * each action reads it.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.session.BroadCastManager;
import com.mirotix.ynmessager.activity.session.PlatFilesManager;
import com.mirotix.ynmessager.activity.session.activity.platTrans.NoticeDetailTransActivity;
import com.mirotix.ynmessager.activity.session.adapter.PlatAttachFilesAdapter;
import com.mirotix.ynmessager.activity.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.activity.session.bean.PlatMesDetailItem;
import com.mirotix.ynmessager.activity.session.dialog.PlatDetailReadCountDialog;
import com.mirotix.ynmessager.activity.session.dialog.ReplyDialog;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.popMenu.MenuItem;
import com.mirotix.ynmessager.view.popMenu.PopupMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Detail screen for a single notice; it also receives the popup menu's selections, and
 * onItemSelected handles the same actions as the header buttons.
 */
public class NoticeMessDetailActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener {

    /**
     * The request-code values 0x0 to 0x4 line up with the literal menu item ids 0 to 4 used in
     * onClick and onItemSelected: refresh, mark, read count, forward and reply.
     */
    private final int DETAIL_REFRESH = 0x0;
    @BindView(R.id.plat_detail_mark)
    ImageView plat_detail_mark;
    @BindView(R.id.detail_view_count)
    View detail_view_count;
    @BindView(R.id.plat_detail_mark_top)
    ImageView plat_detail_mark_top;
    @BindView(R.id.detail_back_message_view)
    RelativeLayout detail_back_message_view;

    @BindView(R.id.plat_detail_listView)
    RecyclerView plat_detail_listView;

    @BindView(R.id.plat_detail_top)
    View plat_detail_top;
    @BindView(R.id.plat_detail_scr_scrollContent)
    ScrollView plat_detail_scr_scrollContent;
    @BindView(R.id.plat_detail_files)
    View plat_detail_files;
    @BindView(R.id.plat_detail_txt_title)
    TextView plat_detail_txt_title;
    @BindView(R.id.plat_detail_txt_sender_time)
    TextView plat_detail_txt_sender_time;
    @BindView(R.id.plat_detail_txt_sender)
    TextView plat_detail_txt_sender;
    @BindView(R.id.detail_transFar)
    View detail_transFar;

    @BindView(R.id.detail_read_count)
    TextView detail_read_count;

    @BindView(R.id.webview)
    X5WebView webview;


    @BindView(R.id.detail_return_view)
    View detail_return_view;

    @BindView(R.id.detail_back_message)
    TextView detail_back_message;

    @BindView(R.id.text_empty)
    View text_empty;
    @BindView(R.id.empty_text)
    TextView empty_text;

    private PlatAttachFilesAdapter adapter;

    private final int DETAIL_MARK = 0x1;

    /**
     * Null until the first successful getData; every later successful load replaces it with a
     * freshly parsed object.
     */
    private PlatMesDetailItem platMesDetailItem;

    private PopupMenu menu;

    /**
     * Sent as "ids" in operate requests and as "id" in the detail request, and passed to the reply
     * and read-count dialogs.
     */
    private String msgId;

    private final int DETAIL_READ_COUNT = 0x2;

    private final int DETAIL_MESS_TRANS = 0x3;

    private final int DETAIL_MESS_BACK = 0x4;

    private String soruce;

    /**
     * Overwritten in onCreate from the last logged-in user; the value 2 hides forwarding in every
     * place that checks it.
     */
    private int userType = 2;

    /**
     * Defaults to false when the extra is absent, so a missing extra still triggers the read
     * operation.
     */
    private boolean isRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_mess_detail);

        // The user type is read before binding, but it is first applied after ButterKnife.bind,
        // because detail_transFar is null until the views are bound.
        userType = LastLoginUserSP.getInstance(this).getUserType();

        ButterKnife.bind(this);
        if (userType == 2) {
            detail_transFar.setVisibility(View.GONE);
        }

        // msgId and isRead must be read before operate(), which needs both to decide on and build
        // its request.
        msgId = getIntent().getStringExtra("msgId");
        soruce = getIntent().getStringExtra("source");
        isRead = getIntent().getBooleanExtra("isRead", false);
        operate();
        adapter = new PlatAttachFilesAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        plat_detail_listView.setLayoutManager(layoutManager);
        plat_detail_listView.setAdapter(adapter);
        // The manager is handed a weak reference, so holding it does not by itself keep this
        // activity from being collected.
        PlatFilesManager.getImpl().onCreate(new WeakReference<>(this));
        // Loading comes last because its callback calls adapter.notifyDataSetChanged and fills
        // bound views, and both must exist by then.
        getData();
    }

    /**
     * 未读时调用操作信息接口
     */
    private void operate() {
        // The request posts operateType 1 for messageType 1 on this msgId. It is fire-and-forget:
        // the response is ignored, a failure shows nothing, and isRead stays unchanged.
        if(!isRead) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", LastLoginUserSP.getLoginUserNo(this));
            param.put("access_token", V8TokenManager.sToken);
            param.put("operateType", "1");
            param.put("messageType", "1");
            param.put("ids", msgId);
            OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, param, new JSONObjectCallBack() {
                @Override
                public void onResponse(JSONObject rootObject, int id) {
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }
            });
        }
    }

    @Optional
    @OnClick({R.id.plat_detail_previous, R.id.plat_detail_more, R.id.plat_detail_mark, R.id.detail_view_count, R.id.detail_transFar, R.id.plat_detail_mark_top, R.id.detail_back_message_view, R.id.empty_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plat_detail_previous://返回键
                finish();
                break;
            case R.id.plat_detail_more://菜单
                // The scroll content becomes visible only after a successful getData, so the menu
                // is built from a loaded platMesDetailItem.
                if (plat_detail_scr_scrollContent.getVisibility() == View.VISIBLE) {
                    menu = new PopupMenu(this);
                    menu.setOnItemSelectedListener(this);
                    menu.add(0, R.string.plat_detail_refresh);
                    // Item 1's label depends on the current mark state; selecting it always calls
                    // doMarkClick, which works out the direction by itself.
                    if (platMesDetailItem.isMark()) {
                        menu.add(1, R.string.plat_detail_mark_cancel);
                    } else {
                        menu.add(1, R.string.plat_detail_mark);
                    }
                    // Forwarding needs both conditions: the user type must not be 2, and the
                    // message must allow forwarding.
                    if (userType != 2) {
                        if (platMesDetailItem.isOpenForward()) {
                            menu.add(3, getResources().getString(R.string.plat_detail_trans));
                        }
                    }

                    // Any non-zero openReply value (1 or 2 as handled in getData) offers the reply
                    // item.
                    if (platMesDetailItem.getOpenReply() != 0) {
                        menu.add(4, getResources().getString(R.string.plat_detail_back));
                    }
                    if (platMesDetailItem.isOpenViewOther()) {
                        menu.add(2, getResources().getString(R.string.plat_detail_readCount));
                    }

                    menu.show(plat_detail_top);
                }
                break;
            case R.id.plat_detail_mark://标记

                if (plat_detail_scr_scrollContent.getVisibility() == View.VISIBLE) {
                    doMarkClick();
                }
                break;
            // Unlike the mark buttons, this has no visibility check, but the view is shown only
            // when the loaded item allows viewing others.
            case R.id.detail_view_count:
                if (platMesDetailItem.isOpenViewOther()) {
                    showPopWindow();
                }
                break;
            // The whole loaded item is passed as a Serializable under "notice_info", with
            // is_publish set to false.
            case R.id.detail_transFar://转发
                Intent intent = new Intent();
                intent.setClass(this, NoticeDetailTransActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_publish", false);
                bundle.putSerializable("notice_info", platMesDetailItem);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.empty_try:
                //重新加载
                getData();
                break;
            // The reply dialog receives the message id and the openReply flag; the key is spelled
            // "openReplay".
            case R.id.detail_back_message_view:
                ReplyDialog replyDialog = new ReplyDialog();
                bundle = new Bundle();
                bundle.putString("msgId", msgId);
                bundle.putInt("openReplay", platMesDetailItem.getOpenReply());
                replyDialog.setArguments(bundle);
                replyDialog.show(getFragmentManager(), "reply");
                break;
            case R.id.plat_detail_mark_top:
                if (plat_detail_scr_scrollContent.getVisibility() == View.VISIBLE) {
                    doMarkClick();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // The ids here are the ones added in onClick's menu branch, so both entry points run the
        // same actions.
        switch (item.getItemId()) {
            case 0:
                getData();
                break;
            case 1:
                doMarkClick();
                break;
            case 2: {
                if (platMesDetailItem.isOpenViewOther()) {
                    showPopWindow();
                }
            }
            break;
            case 3: {
                Intent intent = new Intent();
                intent.setClass(this, NoticeDetailTransActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_publish", false);
                bundle.putSerializable("notice_info", platMesDetailItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case 4: {

                ReplyDialog replyDialog = new ReplyDialog();
                Bundle bundle = new Bundle();
                bundle.putString("msgId", msgId);
                bundle.putInt("openReplay", platMesDetailItem.getOpenReply());
                replyDialog.setArguments(bundle);
                replyDialog.show(getFragmentManager(), "reply");
            }
            break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        PlatDetailReadCountDialog popupWindow = new PlatDetailReadCountDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msgId", msgId);
        // Cancelling the dialog reloads the whole detail, which also refreshes the read count
        // shown in the header.
        popupWindow.setCancelListener(() -> getData());
        popupWindow.setArguments(bundle);
        popupWindow.show(getFragmentManager(), "read_count");
    }

    private void doMarkClick() {
        // The status sent is the opposite of the current local state. For example, a marked item
        // sends "0" to clear the mark, and an unmarked one sends "1".
        int status = 1;
        if (platMesDetailItem.isMark()) {
            //取消
            status = 0;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", LastLoginUserSP.getLoginUserNo(this));
        param.put("access_token", V8TokenManager.sToken);
        param.put("operateType", "2");
        param.put("messageType", "1");
        param.put("status", "" + status);
        param.put("ids", msgId);
        // Sends operateType 2 with a GET, whereas operate uses a POST on the same URL.
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_URL, param, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject rootObject, int id) {
                int i = rootObject.optInt("status");
                // The local flag and the icons change only after the server replies with status 0,
                // so a failed call leaves the state unchanged. The bottom icon uses a gray
                // unmarked image and the top icon a plain one, and both use the same marked image.
                if (i == 0) {
                    platMesDetailItem.setMark(!platMesDetailItem.isMark());
                    if (platMesDetailItem.isMark()) {
                        plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_mark);
                        plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_mark);
                    } else {
                        plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_nomark_gray);
                        plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_nomark);
                    }
                } else {
                    ToastUtil.toastAlerMessageCenter(NoticeMessDetailActivity.this, "操作失败", 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtil.toastAlerMessageCenter(NoticeMessDetailActivity.this, "操作失败", 500);
            }
        });
    }

    /**
     * This can be called from any thread: the refresh is posted to the UI thread, and the null
     * check is repeated inside because the runnable runs later.
     */
    public void postNotifyDataChanged() {
        //刷新页面
        if (adapter != null) {
            runOnUiThread(() -> {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            });
        }

    }


    private void getData() {
        // The progress dialog shown here is hidden in onAfter, once the request has finished.
        showProgressDialog("");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", LastLoginUserSP.getLoginUserNo(this));
        param.put("access_token", V8TokenManager.sToken);
        param.put("messageType", "1");
        param.put("id", msgId);
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_DETAIL_URL, param, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject rootObject, int id) {
                // Only status 0 together with a non-empty "result" counts as success. optString
                // returns an empty string for a missing key, so that case falls through to the
                // failure view. All three failure paths show text_empty, whose empty_try button
                // calls getData again.
                int i = rootObject.optInt("status");
                if (i == 0) {
                    String result = rootObject.optString("result");
                    if (result != null && !TextUtils.isEmpty(result)) {
                        platMesDetailItem = JSON.parseObject(result, PlatMesDetailItem.class);
                        ArrayList<PlatAttachFileItem> datas = platMesDetailItem.getMessageNoticeAttachmentList();
                        if (datas != null && datas.size() > 0) {
                            plat_detail_files.setVisibility(View.VISIBLE);

                            // The manager's tasks are released before new attachment data is set,
                            // on every load that has attachments.
                            PlatFilesManager.getImpl().releaseTask();
                            PlatFilesManager.getImpl().setData(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            // With no attachments, the list is hidden and PlatFilesManager tasks
                            // are released.
                            PlatFilesManager.getImpl().releaseTask();
                            plat_detail_files.setVisibility(View.GONE);
                        }

                        if (platMesDetailItem.isOpenViewOther()) {
                            detail_view_count.setVisibility(View.VISIBLE);
                        } else {
                            detail_view_count.setVisibility(View.GONE);
                        }
                        // User type 2 hides forwarding no matter what the message allows.
                        if (userType != 2) {
                            if (platMesDetailItem.isOpenForward()) {
                                detail_transFar.setVisibility(View.VISIBLE);
                            } else {
                                detail_transFar.setVisibility(View.GONE);
                            }
                        } else {
                            detail_transFar.setVisibility(View.GONE);
                        }

                        if (platMesDetailItem.isMark()) {
                            plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_mark);
                            plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_mark);
                        } else {
                            plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_nomark_gray);
                            plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_nomark);
                        }
                        // openReply 1 shows the reply bar with the "must reply" hint, and 2 shows
                        // it with the normal hint. 0 makes it INVISIBLE, so its space is kept. Any
                        // other value leaves the bar as it was.
                        if (platMesDetailItem.getOpenReply() == 1) {
                            detail_back_message_view.setVisibility(View.VISIBLE);
                            detail_back_message.setHint(R.string.plat_detail_back_must);
                        } else if (platMesDetailItem.getOpenReply() == 2) {
                            detail_back_message_view.setVisibility(View.VISIBLE);
                            detail_back_message.setHint(R.string.plat_detail_back);
                        } else if (platMesDetailItem.getOpenReply() == 0) {
                            detail_back_message_view.setVisibility(View.INVISIBLE);
                        }
                        int num = platMesDetailItem.getReadCount();
                        // The badge caps at two digits: 150 becomes "99+", 42 stays "42".
                        String show = num > 99 ? "99+" : "" + num;
                        detail_read_count.setText(String.format("%s", show));
                        plat_detail_txt_title.setText(platMesDetailItem.getSubject());

                        // The start time is passed through TimeUtil with the same input and output
                        // pattern, then placed into the creation-time resource string.
                        String startTime = getResources().getString(R.string.plat_notice_create_time,
                                TimeUtil.getDateByDateStr(platMesDetailItem.getPubStartTimeStr(),
                                        "yyyy-MM-dd HH:mm",
                                        "yyyy-MM-dd HH:mm"));
                        String endTime;
                        String endPubTime = platMesDetailItem.getPubEndTimeStr();
                        // A null end time, or the literal 不限, fills the end-time string with "不限 "
                        // (with a trailing space) instead of a formatted date.
                        if (endPubTime != null && !endPubTime.equals("不限")) {
                            endTime = getResources().getString(R.string.plat_notice_end_time,
                                    TimeUtil.getDateByDateStr(endPubTime,
                                            "yyyy-MM-dd HH:mm",
                                            "yyyy-MM-dd HH:mm"));
                        } else {
                            endTime = getResources().getString(R.string.plat_notice_end_time, "不限 ");
                        }
                        // The start and end strings are joined directly, with no separator added
                        // here.
                        plat_detail_txt_sender_time.setText(String.format("%s%s", startTime, endTime));
                        plat_detail_txt_sender.setText(getResources().getString(R.string.plat_notice_sendPerson,
                                platMesDetailItem.getSenderName()));
                        //设置详情内容
                        String msgContent = "";
                        if (platMesDetailItem.getMsgContent() != null) {
                            msgContent = platMesDetailItem.getMsgContent();
                        }
                        // This is a regex replace, so "?" is escaped. It rewrites each preview
                        // link to the download URL and keeps the id that follows. For example,
                        // "/fs/preview/preview.htm?fastdfsId=abc" becomes THIRD_DOWNLOAD_FILE +
                        // "?fileId=abc". Null content was turned into an empty string first.
                        msgContent = msgContent.replaceAll("/fs/preview/preview.htm\\?fastdfsId=", URLs.THIRD_DOWNLOAD_FILE + "?fileId=");
                        webview.loadRenderedContent(msgContent);

                        // This is the only place that shows the content views; their visibility is
                        // what enables the menu and mark clicks.
                        detail_return_view.setVisibility(View.VISIBLE);
                        plat_detail_scr_scrollContent.setVisibility(View.VISIBLE);
                        text_empty.setVisibility(View.GONE);
                    } else {
                        // Status 0 with an empty result: the content and the reply bar are hidden,
                        // and the load-failed text is shown.
                        plat_detail_scr_scrollContent.setVisibility(View.GONE);
                        detail_return_view.setVisibility(View.GONE);
                        empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                        text_empty.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-zero server status gets the same failure view as an empty result.
                    plat_detail_scr_scrollContent.setVisibility(View.GONE);
                    detail_return_view.setVisibility(View.GONE);
                    empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                    text_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or parse error gets the same failure view, so the retry button is
                // available in every failure case.
                super.onError(call, e, id);
                plat_detail_scr_scrollContent.setVisibility(View.GONE);
                detail_return_view.setVisibility(View.GONE);
                empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                text_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter(int id) {
                // The progress dialog from the start of getData is dismissed here after both
                // success and error.
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }
}
