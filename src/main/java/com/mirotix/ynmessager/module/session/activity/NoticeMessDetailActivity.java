/*
 * Shows one broadcast notice, chosen by the "msgId" intent extra. On creation it reports the
 * message as read when the caller says it is unread, then loads the detail and fills in the title,
 * sender, time range, rendered body, attachments, read count and the reply, forward and mark
 * controls. The parsed PlatMesDetailItem is state shared by every click and menu handler, so those
 * actions depend on a load having succeeded. Refresh, mark, forward, reply and read-count actions
 * can be reached from direct buttons and from a popup menu built in onClick, whose choices arrive
 * in onItemSelected. Failed loads hide the content and show an empty view whose retry button calls
 * getData again.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.session.BroadCastManager;
import com.mirotix.ynmessager.module.session.PlatFilesManager;
import com.mirotix.ynmessager.module.session.activity.platTrans.NoticeDetailTransActivity;
import com.mirotix.ynmessager.module.session.adapter.PlatAttachFilesAdapter;
import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.module.session.bean.PlatMesDetailItem;
import com.mirotix.ynmessager.module.session.dialog.PlatDetailReadCountDialog;
import com.mirotix.ynmessager.module.session.dialog.ReplyDialog;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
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
 * 消息播报详情
 */
public class NoticeMessDetailActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener {
    /**
     * Created anew each time the "more" button is pressed while content is visible, so its entries
     * match the current item flags.
     */
    private PopupMenu menu;
    @BindView(R.id.plat_detail_listView)
    RecyclerView plat_detail_listView;
    @BindView(R.id.detail_back_message_view)
    RelativeLayout detail_back_message_view;
    @BindView(R.id.detail_transFar)
    View detail_transFar;
    @BindView(R.id.plat_detail_top)
    View plat_detail_top;
    @BindView(R.id.empty_text)
    TextView empty_text;
    @BindView(R.id.plat_detail_txt_title)
    TextView plat_detail_txt_title;
    @BindView(R.id.plat_detail_txt_sender)
    TextView plat_detail_txt_sender;
    @BindView(R.id.plat_detail_txt_sender_time)
    TextView plat_detail_txt_sender_time;
    @BindView(R.id.plat_detail_mark)
    ImageView plat_detail_mark;
    @BindView(R.id.plat_detail_mark_top)
    ImageView plat_detail_mark_top;
    @BindView(R.id.plat_detail_scr_scrollContent)
    ScrollView plat_detail_scr_scrollContent;
    @BindView(R.id.webview)
    X5WebView webview;
    /**
     * Stays null until the first detail response parses, and is replaced on each refresh; mark,
     * forward, reply and read-count actions all read it.
     */
    private PlatMesDetailItem platMesDetailItem;
    private PlatAttachFilesAdapter adapter;
    @BindView(R.id.text_empty)
    View text_empty;
    @BindView(R.id.detail_back_message)
    TextView detail_back_message;
    @BindView(R.id.detail_return_view)
    View detail_return_view;
    @BindView(R.id.detail_read_count)
    TextView detail_read_count;
    @BindView(R.id.plat_detail_files)
    View plat_detail_files;
    @BindView(R.id.detail_view_count)
    View detail_view_count;
    /**
     * Message id from the intent; it is sent as "ids" by operate and doMarkClick, as "id" by
     * getData, and passed to both dialogs.
     */
    private String msgId;
    /**
     * When false, operate sends the read report; when true, no request is made.
     */
    private boolean isRead;
    /**
     * Taken from the "source" intent extra.
     */
    private String soruce;

    /**
     * Menu item ids given to PopupMenu.add and matched again in onItemSelected, so the five values
     * must stay distinct.
     */
    private final int DETAIL_REFRESH = 0;
    private final int DETAIL_MARK = 1;
    private final int DETAIL_READ_COUNT = 2;
    private final int DETAIL_MESS_TRANS = 3;
    private final int DETAIL_MESS_BACK = 4;

    /**
     * Replaced in onCreate by the stored login user type; the value 2 hides forwarding both as a
     * button and as a menu entry.
     */
    private int userType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_mess_detail);
        userType = LastLoginUserSP.getInstance(this).getUserType();
        // Views are bound before the user-type check below, because hiding detail_transFar needs
        // the bound view.
        ButterKnife.bind(this);
        if (userType == 2) {
            detail_transFar.setVisibility(View.GONE);
        }

        // The read flag and the message id are read before operate runs, because operate depends
        // on both.
        msgId = getIntent().getStringExtra("msgId");
        soruce = getIntent().getStringExtra("source");
        isRead = getIntent().getBooleanExtra("isRead", false);
        // The read report is sent before the detail request, and its response is ignored, so a
        // failure here does not affect the screen.
        operate();

        adapter = new PlatAttachFilesAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        plat_detail_listView.setLayoutManager(linearLayoutManager);
        plat_detail_listView.setAdapter(adapter);
        // The file manager gets a weak reference, so it can reach this activity without keeping it
        // alive.
        PlatFilesManager.getImpl().onCreate(new WeakReference<BaseActivity>(this));
        // The adapter is attached before the first load, because the success path calls
        // adapter.notifyDataSetChanged.
        getData();
    }

    /**
     * Reports the message as read with operateType "1", posting to the same endpoint doMarkClick
     * uses with operateType "2".
     */
    private void operate() {
        if (!isRead) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("userId", LastLoginUserSP.getLoginUserNo(this));
            maps.put("access_token", V8TokenManager.sToken);
            maps.put("operateType", "1");
            maps.put("messageType", "1");
            maps.put("ids", msgId);
            OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, maps,
                    new JSONObjectCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }

                        @Override
                        public void onResponse(JSONObject response, int baseId) {
                            // 只是为了更改消息的已读状态而写的，不做任何处理
                        }
                    });
        }

    }

    @OnClick({R.id.detail_back_message_view, R.id.plat_detail_previous, R.id.plat_detail_more, R.id.empty_try, R.id.detail_view_count, R.id.plat_detail_mark, R.id.plat_detail_mark_top, R.id.detail_transFar})
    @Optional
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plat_detail_previous:
                finish();
                break;
            case R.id.detail_view_count:
                // The read-count dialog opens only when the item allows viewing others' read
                // status; the same check guards the menu entry.
                if (platMesDetailItem.isOpenViewOther()) {
                    showPopWindow();
                }
                break;
            case R.id.detail_back_message_view:
                // The reply dialog gets the message id and the item's reply mode, stored under the
                // key "openReplay".
                ReplyDialog dialog = new ReplyDialog();
                Bundle bundle = new Bundle();
                bundle.putString("msgId", msgId);
                bundle.putInt("openReplay", platMesDetailItem.getOpenReply());
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "reply");
                break;
            case R.id.empty_try:
                getData();
                break;
            // The lower mark button only works while the content is showing, which happens only
            // after a successful load; the top mark button only needs a loaded item.
            case R.id.plat_detail_mark:
                if (plat_detail_scr_scrollContent.getVisibility() == View.VISIBLE) {
                    doMarkClick();
                }

                break;
            case R.id.plat_detail_mark_top:
                if (platMesDetailItem != null) {
                    doMarkClick();
                }
                break;
            // Nothing happens until a load has succeeded, because only the success path makes the
            // scroll content visible.
            case R.id.plat_detail_more: {
                if (plat_detail_scr_scrollContent.getVisibility() == View.VISIBLE) {
                    menu = new PopupMenu(NoticeMessDetailActivity.this);
                    menu.setOnItemSelectedListener(this);
                    menu.add(DETAIL_REFRESH, R.string.plat_detail_refresh);
                    // The mark entry's label follows the current mark state, so it reads as cancel
                    // when the item is already marked.
                    if (platMesDetailItem.isMark()) {
                        menu.add(DETAIL_MARK, R.string.plat_detail_mark_cancel);
                    } else {
                        menu.add(DETAIL_MARK, R.string.plat_detail_mark);
                    }
                    // Same rule as the forward button's visibility in getData: never for user type
                    // 2, otherwise only when the item allows forwarding.
                    if (userType != 2 && platMesDetailItem.isOpenForward()) {
                        menu.add(DETAIL_MESS_TRANS, getResources().getString(R.string.plat_detail_trans));
                    }
                    // Reply modes 1 and 2 both add the reply entry; only 0 leaves it out.
                    if (platMesDetailItem.getOpenReply() != 0) {
                        menu.add(DETAIL_MESS_BACK, getResources().getString(R.string.plat_detail_back));
                    }
                    if (platMesDetailItem.isOpenViewOther()) {
                        menu.add(DETAIL_READ_COUNT,
                                getResources().getString(R.string.plat_detail_readCount));
                    }
                    // The menu is anchored to the top bar view.
                    menu.show(plat_detail_top);
                }


            }
            break;
            case R.id.detail_transFar:
                // Opens the forwarding screen with the whole loaded item as a Serializable extra
                // and is_publish set to false; the menu's DETAIL_MESS_TRANS case builds the same
                // intent.
                Intent intent = new Intent();
                intent.setClass(this,
                        NoticeDetailTransActivity.class);
                Bundle bundleTemp = new Bundle();
                bundleTemp.putBoolean("is_publish", false);
                bundleTemp.putSerializable("notice_info",
                        platMesDetailItem);
                intent.putExtras(bundleTemp);
                startActivity(intent);
                break;

            default:
                break;

        }

    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Each case matches an id added in onClick; DETAIL_MARK toggles through the server the
        // same way the mark buttons do.
        switch (item.getItemId()) {
            case DETAIL_REFRESH:
                getData();
                break;
            case DETAIL_READ_COUNT:
                if (platMesDetailItem.isOpenViewOther()) {
                    showPopWindow();
                }
                break;
            case DETAIL_MARK:
                doMarkClick();
                break;
            case DETAIL_MESS_TRANS:
                Intent intent = new Intent();
                intent.setClass(this,
                        NoticeDetailTransActivity.class);
                Bundle bundleTemp = new Bundle();
                bundleTemp.putBoolean("is_publish", false);
                bundleTemp.putSerializable("notice_info",
                        platMesDetailItem);
                intent.putExtras(bundleTemp);
                startActivity(intent);
                break;
            case DETAIL_MESS_BACK:
                ReplyDialog dialog = new ReplyDialog();
                Bundle bundle = new Bundle();
                bundle.putString("msgId", msgId);
                bundle.putInt("openReplay", platMesDetailItem.getOpenReply());
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "reply");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the read-count dialog for this message; when the dialog is cancelled, the detail is
     * loaded again so the read count and other fields are fresh.
     */
    private void showPopWindow() {
        PlatDetailReadCountDialog dialog = new PlatDetailReadCountDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msgId", msgId);
        dialog.setCancelListener(() -> getData());
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "read_count");
    }

    /**
     * Sends the wanted new state, not the current one: an unmarked item sends status "1" and a
     * marked one sends "0".
     */
    private void doMarkClick() {
        // Example: isMark() false gives status 1; once the server answers with status 0, the local
        // flag flips to true and both icons switch to system_msg_mark.
        final int status = !platMesDetailItem.isMark() ? 1 : 0;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", LastLoginUserSP.getLoginUserNo(this));
        maps.put("access_token", V8TokenManager.sToken);
        maps.put("operateType", "2");
        maps.put("messageType", "1");
        maps.put("status", status + "");
        maps.put("ids", msgId);
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_URL, maps,
                new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int baseId) {
                        // A response status of 0 means success; any other value leaves the local
                        // item and icons unchanged and shows a failure toast.
                        int statusTemp = response.optInt("status");
                        if (statusTemp == 0) {
                            // The local flag is flipped only after the server confirms, so a
                            // failed request never shows a mark state the server lacks.
                            platMesDetailItem.setMark(!platMesDetailItem.isMark());
                            if (platMesDetailItem.isMark()) {
                                plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_mark);
                                plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_mark);
                            } else {
                                // In the unmarked state the lower button uses the gray icon and
                                // the top button the plain one; getData sets the icons the same
                                // way.
                                plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_nomark_gray);
                                plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_nomark);
                            }
                        } else {
                            ToastOldUtil.toastAlerMessageCenter(NoticeMessDetailActivity.this,
                                    "操作失败", 500);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Network or parse errors show the same short failure toast as a rejected
                        // response.
                        ToastOldUtil.toastAlerMessageCenter(NoticeMessDetailActivity.this,
                                "操作失败", 500);
                    }
                });
    }


    /**
     * Public entry point that moves adapter.notifyDataSetChanged onto the UI thread, so callers
     * may run on any thread.
     */
    public void postNotifyDataChanged() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is checked again inside the runnable because the runnable runs
                    // later than the outer check.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Loads the notice detail and sets every view from it; it runs at startup, on retry, on the
     * refresh menu entry and when the read-count dialog is cancelled.
     */
    private void getData() {
        // The progress dialog shown here is hidden in onAfter below.
        showProgressDialog("");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", LastLoginUserSP.getLoginUserNo(this));
        maps.put("access_token", V8TokenManager.sToken);
        maps.put("messageType", "1");
        maps.put("id", msgId);
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_DETAIL_URL, maps,
                new JSONObjectCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Network failure: hide the content and reply bar, and show the empty view
                        // with the generic load-failed text.
                        plat_detail_scr_scrollContent.setVisibility(View.GONE);
                        detail_return_view.setVisibility(View.GONE);
                        empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                        text_empty.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        NoticeMessDetailActivity.this.hideProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int baseId) {
                        int status = response.optInt("status");
                        if (status == 0) {
                            // Status 0 with a missing or empty "result" is treated as a failed
                            // load.
                            String result = response.optString("result");
                            if (result == null || TextUtils.isEmpty(result)) {
                                plat_detail_scr_scrollContent.setVisibility(View.GONE);
                                detail_return_view.setVisibility(View.GONE);
                                empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                                text_empty.setVisibility(View.VISIBLE);
                            } else {
                                // Parses the result JSON into the shared item; a null result from
                                // parsing falls through to the failure branch below.
                                platMesDetailItem = JSON.parseObject(result, PlatMesDetailItem.class);
                                if (platMesDetailItem != null) {
                                    ArrayList<PlatAttachFileItem> attachList = platMesDetailItem
                                            .getMessageNoticeAttachmentList();
                                    if (attachList != null && attachList.size() > 0) {
                                        plat_detail_files.setVisibility(View.VISIBLE);
                                        // Pending file tasks are released before the new list is
                                        // set, and also when there are no attachments, so a
                                        // refresh never keeps the previous message's files.
                                        PlatFilesManager.getImpl().releaseTask();
                                        PlatFilesManager.getImpl().setData(attachList);
                                        // The adapter is told to redraw once the manager holds the
                                        // new list.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        PlatFilesManager.getImpl().releaseTask();
                                        plat_detail_files.setVisibility(View.GONE);
                                    }
                                    if (platMesDetailItem.isOpenViewOther()) {
                                        detail_view_count.setVisibility(View.VISIBLE);
                                    } else {
                                        detail_view_count.setVisibility(View.GONE);
                                    }

                                    // Forwarding needs both a user type other than 2 and the
                                    // item's forward flag; onCreate hides the button for type 2
                                    // before any load.
                                    if (userType != 2) {
                                        if (platMesDetailItem.isOpenForward()) {
                                            detail_transFar.setVisibility(View.VISIBLE);
                                        } else {
                                            detail_transFar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        detail_transFar.setVisibility(View.GONE);
                                    }


                                    // The icons are set here from the server state; doMarkClick
                                    // only changes them after a confirmed toggle.
                                    if (platMesDetailItem.isMark()) {
                                        plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_mark);
                                        plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_mark);
                                    } else {
                                        plat_detail_mark.setBackgroundResource(R.mipmap.system_msg_nomark_gray);
                                        plat_detail_mark_top.setBackgroundResource(R.mipmap.system_msg_nomark);
                                    }


                                    // Reply mode 1 shows the required-reply hint and mode 2 the
                                    // optional hint; mode 0 makes the bar INVISIBLE so it keeps
                                    // its space; other values leave the bar as it was.
                                    if (platMesDetailItem.getOpenReply() == 1) {
                                        detail_back_message_view.setVisibility(View.VISIBLE);
                                        detail_back_message.setHint(R.string.plat_detail_back_must);
                                    } else if (platMesDetailItem.getOpenReply() == 2) {
                                        detail_back_message_view.setVisibility(View.VISIBLE);
                                        detail_back_message.setHint(R.string.plat_detail_back);
                                    } else if (platMesDetailItem.getOpenReply() == 0) {
                                        detail_back_message_view.setVisibility(View.INVISIBLE);
                                    }

                                    int readCount = platMesDetailItem.getReadCount();
                                    // Counts above 99 are capped: 150 shows "99+", while 42 shows
                                    // "42".
                                    String readCountTemp = readCount > 99 ? "99+" : (readCount + "");
                                    detail_read_count.setText(String.format("%s", readCountTemp));

                                    plat_detail_txt_title.setText(platMesDetailItem
                                            .getSubject());
                                    // The start time is parsed and formatted with the same
                                    // pattern, then put into the creation-time resource string.
                                    String startTime = getResources().getString(R.string.plat_notice_create_time, TimeUtil.getDateByDateStr(platMesDetailItem.getPubStartTimeStr(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"));
                                    String endValue = platMesDetailItem.getPubEndTimeStr();
                                    // A null end time or the literal "不限" both show the unlimited
                                    // label (with a trailing space); any other value is
                                    // reformatted like the start time.
                                    if (endValue != null && !endValue.equals("不限")) {
                                        endValue = TimeUtil.getDateByDateStr(endValue, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
                                        endValue = getResources().getString(R.string.plat_notice_end_time, endValue);
                                    } else {
                                        endValue = getResources().getString(R.string.plat_notice_end_time, "不限 ");
                                    }
                                    plat_detail_txt_sender_time
                                            .setText(String.format("%s%s", startTime, endValue));
                                    plat_detail_txt_sender.setText(getResources().getString(R.string.plat_notice_sendPerson, platMesDetailItem.getSenderName()));
                                    // A null body becomes an empty string, so the replaceAll below
                                    // cannot throw on it.
                                    String content = platMesDetailItem.getMsgContent() != null ? platMesDetailItem.getMsgContent() : "";

                                    // Rewrites preview links into download links, with the "?"
                                    // escaped because replaceAll takes a regex:
                                    // "/fs/preview/preview.htm?fastdfsId=abc" becomes
                                    // URLs.THIRD_DOWNLOAD_FILE + "?fileId=abc".
                                    content = content.replaceAll("/fs/preview/preview.htm\\?fastdfsId=", URLs.THIRD_DOWNLOAD_FILE + "?fileId=");

                                    // The rewritten body is rendered only after every text view is
                                    // filled.
                                    webview.loadRenderedContent(content);
                                    detail_return_view.setVisibility(View.VISIBLE);
                                    // Making the scroll content visible is what enables the lower
                                    // mark button and the "more" menu in onClick.
                                    plat_detail_scr_scrollContent.setVisibility(View.VISIBLE);
                                    text_empty.setVisibility(View.GONE);
                                } else {
                                    // Parsing gave no item, so the same load-failed empty view is
                                    // shown.
                                    plat_detail_scr_scrollContent.setVisibility(View.GONE);
                                    detail_return_view.setVisibility(View.GONE);
                                    empty_text.setText(getResources().getString(R.string.reportCalendar_loadingFailed1));
                                    text_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Non-zero status: the server's "message" text is shown in the empty
                            // view in place of the generic failure string.
                            plat_detail_scr_scrollContent.setVisibility(View.GONE);
                            detail_return_view.setVisibility(View.GONE);
                            empty_text.setText(response.optString("message"));
                            text_empty.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

}
