/*
 * Composes and sends a notice in one of two modes picked by the "is_publish" intent extra:
 * publish, where the user types title and body and attaches files, or forward, where an existing
 * message's subject and rendered HTML are shown read-only. Attachments are uploaded as soon as
 * they are picked, and upload callbacks update fileList by attachment name before posting to
 * handler for UI work. Receivers are chosen in SelectPltReceiveActivity and come back through
 * shared lists on mApplication, which operateResult turns into a label and publishData turns into
 * receiver records. Those shared lists are cleared on the clear button and in onDestroy, so each
 * screen starts with no receivers.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.Const;
import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.OrgBean;
import com.mirotix.ynmessager.module.picker.file.FolderViewerActivity;
import com.mirotix.ynmessager.module.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.module.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.module.session.activity.TransUploadListener;
import com.mirotix.ynmessager.module.session.activity.X5WebView;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.TransFileAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.AttachFile;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.PublishNoticeItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.NoticeDetailContract;
import com.mirotix.ynmessager.module.session.activity.platTrans.pop.ReceivePopup;
import com.mirotix.ynmessager.module.session.activity.platTrans.pop.ReceiveTypePopup;
import com.mirotix.ynmessager.module.session.activity.platTrans.presenter.NoticeDetailPresenterImpl;
import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.module.session.bean.PlatMesDetailItem;
import com.mirotix.ynmessager.module.session.dialog.NoticePublishDialog;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the view for NoticeDetailPresenterImpl, which delivers notice types through
 * showNoticeType, and as the child-click listener for the attachment rows.
 */
public class NoticeDetailTransActivity extends BaseActivity implements NoticeDetailContract.NoticeDetailView,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request code for the Matisse image picker; the folder picker, camera and receiver screen use
     * 2, 4 and 200, handled in onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_CODE = 1;
    @BindView(R.id.plat_trans_title)
    TextView plat_trans_title;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.notice_trans_receive_spinner)
    TextView notice_trans_receive_spinner;
    @BindView(R.id.add_img)
    RelativeLayout add_img;
    @BindView(R.id.img_clear)
    RelativeLayout img_clear;
    @BindView(R.id.notice_trans_type_spinner)
    TextView notice_trans_type_spinner;
    @BindView(R.id.receive_type)
    RelativeLayout receive_type;
    @BindView(R.id.notic_detail_attach_view)
    View notic_detail_attach_view;
    @BindView(R.id.notic_detail_attach)
    View notic_detail_attach;
    @BindView(R.id.notice_detail_editText)
    EditText notice_detail_editText;
    @BindView(R.id.notice_detail_Rich_view)
    ScrollView notice_detail_Rich_view;
    @BindView(R.id.notice_detail_attach_num)
    TextView notice_detail_attach_num;
    @BindView(R.id.webview)
    X5WebView webview;
    @BindView(R.id.notice_detail_sendImg)
    View notice_detail_sendImg;
    @BindView(R.id.notice_detail_sendCamera)
    View notice_detail_sendCamera;
    @BindView(R.id.notice_detail_attach_list)
    RecyclerView notice_detail_attach_list;
    @BindView(R.id.view_receive)
    RelativeLayout view_receive;
    @BindView(R.id.view_type)
    RelativeLayout view_type;
    /**
     * Created only in publish mode, so in forward mode it stays null and the type picker never
     * loads types.
     */
    private NoticeDetailPresenterImpl noticeDetailPresenter;
    /**
     * Mode flag read from the intent in initIntentData; it decides which views show, which checks
     * run on publish and what publishData sends.
     */
    private boolean is_publish;
    private PlatMesDetailItem platMesDetailItem;
    private NoticePublishDialog noticePublishDialog;
    private TransFileAdapter transFileAdapter;
    /**
     * Index of the receiver option last picked in receivePopup, passed back to the popup as its
     * selection; -1 until the user picks one.
     */
    private int stu_type_index = -1;
    /**
     * Index into publish_type_list of the chosen notice type, passed back to typePopup as its
     * selection; -1 until a type is picked.
     */
    private int receive_type_index = -1;
    /**
     * Compared with the resultCode, not the requestCode: operateResult rebuilds the receiver
     * segments only when the receiver screen returns 301.
     */
    static int REQUEST_ONE = 301;
    private List<String> publish_type_list = new ArrayList<>();
    /**
     * Filled in onCreate from the notice_trans_receive string array and shown by receivePopup; the
     * chosen index goes to SelectPltReceiveActivity as "position".
     */
    private List<String> receive_list;
    /**
     * Kept in the same order as publish_type_list, so a popup position and a name both map back to
     * an OrgItem whose data id publishData sends.
     */
    private List<OrgItem> typeList = new ArrayList<>();
    /**
     * Attachments shown in the list, newest first because new items are inserted at index 0;
     * upload callbacks find entries here by attachment name.
     */
    private List<PlatAttachFileItem> fileList = new ArrayList<>();
    /**
     * Set when the camera is launched and read back when request code 4 returns.
     */
    private String mCameraPhotoPath;
    private ReceivePopup receivePopup;
    private ReceiveTypePopup typePopup;
    /**
     * The four receiver label segments, kept between results so a result that isn't 301 still
     * redraws the label from the last values; clearing resets them all to "".
     */
    private String stringOne = "";
    private String stringtwo = "";
    private String stringthree = "";
    private String stringfour = "";

    /**
     * Both popups are built once here and reused; each click only swaps their data, selection
     * index and item listener.
     */
    private void initComplexPop() {
        receivePopup = ReceivePopup.create(this)
                .setOutsideTouchable(true)
                .apply();
        typePopup = ReceiveTypePopup.create(this)
                .setOutsideTouchable(true)
                .apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail_trans);
        ButterKnife.bind(this);
        initComplexPop();
        initIntentData();
        // Publish mode keeps the title editable and enables the attachment bar; forward mode locks
        // the title, fixes the type label and shows the original attachment count instead.
        if (is_publish) {
            noticeDetailPresenter = new NoticeDetailPresenterImpl(this,this);
            //发布
            text_title.setInputType(InputType.TYPE_CLASS_TEXT);
            text_title.setTextColor(getResources().getColor(R.color.actionBar_bg));
            notice_trans_type_spinner.setTextColor(getResources().getColor(R.color.actionBar_bg));
            notic_detail_attach_view.setVisibility(View.VISIBLE);
            plat_trans_title.setText(getResources().getString(R.string.notice_publish_title));
        } else {
            //转发
            plat_trans_title.setText(getResources().getString(R.string.notice_trans_title2));
            // Assumes platMesDetailItem is present and its attachment list is not null, since
            // forward mode reads both without a check.
            int size = platMesDetailItem.getMessageNoticeAttachmentList().size();
            if (size == 0) {
                notice_detail_attach_num.setVisibility(View.GONE);
            } else {
                notice_detail_attach_num.setVisibility(View.VISIBLE);
                notice_detail_attach_num.setText(String.format("%s",""+size));
            }
            // Forward titles are built from the original subject, so a subject "Exam" shows as
            // "[转发] Exam".
            text_title.setText(String.format("[转发] %s", platMesDetailItem.getSubject()));
            notice_trans_type_spinner.setText("个人消息");
            // TYPE_NULL stops the keyboard from editing the forwarded title.
            text_title.setInputType(InputType.TYPE_NULL);
            text_title.setTextColor(getResources().getColor(R.color.color_six));
            notice_trans_type_spinner.setTextColor(getResources().getColor(R.color.color_six));
            if (platMesDetailItem.getMessageNoticeAttachmentList().size() > 0) {
                notic_detail_attach_view.setVisibility(View.VISIBLE);
            } else {
                notic_detail_attach_view.setVisibility(View.GONE);
            }
        }
        // Runs in both modes; the add_img handler relies on this list being set before the first
        // click.
        receive_list = Arrays.asList(getResources().getStringArray(R.array.notice_trans_receive));
    }

    /**
     * Called by the presenter after the type request that the receive_type click starts with
     * presenter.start(); it refreshes the lists and opens the popup straight away.
     */
    @Override
    public void showNoticeType(List<OrgItem> data) {
        // Both lists are cleared and refilled together so positions stay aligned; duplicate names
        // are kept, and publishData then matches the first one.
        typeList.clear();
        typeList.addAll(data);
        publish_type_list.clear();
        for (OrgItem orgItem : data) {
            publish_type_list.add(orgItem.getName());
        }
        typePopup.setData(publish_type_list,receive_type_index);
        typePopup.showAsDropDown(view_type, 0, 10, Gravity.TOP);
        // The listener is set on every show, so only the latest lambda, writing receive_type_index
        // and the label, stays active.
        typePopup.setItemClickListener(position -> {
            receive_type_index = position;
            notice_trans_type_spinner.setText(publish_type_list.get(position));
        });
    }

    /**
     * Must run before the mode branch in onCreate, because is_publish and platMesDetailItem are
     * set here; it also wires the attachment list in both modes.
     */
    private void initIntentData() {
        // Defaults to false, so an intent without the extra opens forward mode and then needs
        // "notice_info".
        is_publish = getIntent().getBooleanExtra("is_publish", false);
        if (!is_publish) {
            platMesDetailItem = (PlatMesDetailItem) getIntent().getSerializableExtra("notice_info");
        }
        if (is_publish) {
            notice_detail_Rich_view.setVisibility(View.GONE);
            notice_detail_editText.setVisibility(View.VISIBLE);
        } else {
            notice_detail_Rich_view.setVisibility(View.VISIBLE);
            notice_detail_editText.setVisibility(View.GONE);
            // A null message body renders as an empty page instead of failing in replaceAll.
            String body = platMesDetailItem.getMsgContent() != null ? platMesDetailItem.getMsgContent() : "";
            // Rewrites preview links to the download URL; the "?" is escaped because replaceAll
            // takes a regex, so "/fs/preview/preview.htm?fastdfsId=abc" becomes
            // URLs.THIRD_DOWNLOAD_FILE + "?fileId=abc".
            String body2 = body.replaceAll("/fs/preview/preview.htm\\?fastdfsId=", URLs.THIRD_DOWNLOAD_FILE + "?fileId=");
            webview.loadRenderedContent(body2);
        }
        // The adapter gets fileList at construction; later changes to fileList are followed by
        // notifyDataSetChanged calls on this adapter.
        transFileAdapter = new TransFileAdapter(this, fileList);
        transFileAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        NoBugLinearLayoutManager linearLayoutManager = new NoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notice_detail_attach_list.setLayoutManager(linearLayoutManager);
        notice_detail_attach_list.addItemDecoration(new LinearVerSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px)));
        notice_detail_attach_list.setAdapter(transFileAdapter);
        transFileAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Each picker branch builds a fresh fileItems list for just the new files and hands it to one
     * UploadFileTask, while also adding those items to fileList so they show before the upload
     * ends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (requestCode) {
            // Runs only on RESULT_OK; a cancelled picker adds nothing and starts no upload.
            case ACTIVITY_REQUEST_CODE: {//相册照片回调
                if (resultCode == RESULT_OK) {
                    //有回调表示选择了照片
                    List<String> images = Matisse.obtainPathResult(data);
                    if (images.size() > 0) {
                        List<PlatAttachFileItem> fileItems = new ArrayList<>();
                        for (String imagePath : images) {
                            ImageFile mediaData = new ImageFile(imagePath);

                            PlatAttachFileItem attachFileItem = new PlatAttachFileItem();
                            // New items start at 0; upload callbacks later copy the task's status
                            // onto them by name, and only items reaching 2 count as attached.
                            attachFileItem.setIsSuccess(0);
                            attachFileItem.setFile(mediaData);
                            attachFileItem.setAttachmentName(mediaData.getName());
                            attachFileItem.setSize(String.valueOf(mediaData.length()));
                            fileItems.add(attachFileItem);
                            // Inserting at 0 puts the last picked image at the top: picks [a, b]
                            // give fileList [b, a, ...older].
                            fileList.add(0, attachFileItem);
                        }
                        // The upload is keyed to the logged-in user number; progress comes back
                        // through transUploadListener.
                        UploadFileTask uploadFileTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                        uploadFileTask.setUploadListener(transUploadListener);
                        uploadFileTask.execute(fileItems);
                        transFileAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
            // The folder picker returns a HashSet, so the order of new items is whatever the set
            // iterates.
            case 2://文件夹选择文件回调
                if (resultCode == RESULT_OK) {
                    HashSet<File> selectedFiles = (HashSet<File>) data.getSerializableExtra("SelectedFiles");
                    if (selectedFiles.size() > 0) {
                        List<PlatAttachFileItem> fileItems = new ArrayList<>();
                        for (File mediaData : selectedFiles) {
                            PlatAttachFileItem attachFileItem = new PlatAttachFileItem();
                            attachFileItem.setIsSuccess(0);
                            attachFileItem.setFile(mediaData);
                            attachFileItem.setAttachmentName(mediaData.getName());
                            // Files FileUtil sizes above 70 get a toast and are skipped before
                            // being added, so they neither show nor upload; the rest of the
                            // selection still goes on.
                            if (FileUtil.getFileOrFilesSize2(mediaData, 3) > 70) {
                                ToastOldUtil.toastAlerMessageCenter(this, "单个文件不能超过70M", 500);
                                continue;
                            }
                            attachFileItem.setSize(String.valueOf(mediaData.length()));
                            fileItems.add(attachFileItem);
                            fileList.add(0, attachFileItem);
                        }
                        UploadFileTask uploadFileTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                        uploadFileTask.setUploadListener(transUploadListener);
                        uploadFileTask.execute(fileItems);
                        transFileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Does not look at resultCode; the photo is used whenever ImageUtil.getimage returns a
            // non-empty string for mCameraPhotoPath.
            case 4://拍照回调
                // StringUtils.isEmpty treats both null and "" as empty, so a missing path adds
                // nothing.
                if (!StringUtils.isEmpty(ImageUtil.getimage(mCameraPhotoPath, this))) {
                    List<PlatAttachFileItem> fileItems = new ArrayList<>();
                    ImageFile mediaData = new ImageFile(mCameraPhotoPath);

                    PlatAttachFileItem attachFileItem = new PlatAttachFileItem();
                    attachFileItem.setIsSuccess(0);
                    attachFileItem.setFile(mediaData);
                    attachFileItem.setAttachmentName(mediaData.getName());
                    attachFileItem.setSize(String.valueOf(mediaData.length()));
                    fileItems.add(attachFileItem);
                    fileList.add(0, attachFileItem);

                    UploadFileTask uploadFileTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                    uploadFileTask.setUploadListener(transUploadListener);
                    uploadFileTask.execute(fileItems);
                    transFileAdapter.notifyDataSetChanged();
                }
                break;
            // Receiver results go to operateResult with the fresh stringBuilder from the top of
            // this method, which only the teacher segment uses.
            case 200://选择接收者
                operateResult(resultCode, data, stringBuilder);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the receiver field from the shared selection lists. A group with more than 3 entries
     * shows only its first three names, each followed by "、": [A,B,C,D] gives
     * "A、B、C、". A group with 3 or fewer lists every name, each followed by "、": [A,B] gives "A、B、".
     */
    private void operateResult(int resultCode, Intent data, StringBuilder stringBuilder) {
        // Any other resultCode skips the rebuild, so the label below is redrawn from the segments
        // kept from earlier results.
        if (resultCode == REQUEST_ONE) {
            if (mApplication.orgListTeacher.size() > 0) {
                if (mApplication.orgListTeacher.size() > 3) {
                    stringBuilder.append(mApplication.orgListTeacher.get(0).getName());
                    stringBuilder.append("、");
                    stringBuilder.append(mApplication.orgListTeacher.get(1).getName());
                    stringBuilder.append("、");
                    stringBuilder.append(mApplication.orgListTeacher.get(2).getName());
                    stringBuilder.append("、");
                } else {
                    for (OrgItem node : mApplication.orgListTeacher) {
                        stringBuilder.append(node.getName());
                        stringBuilder.append("、");
                    }
                }
                // With no teachers the segment is reset to "", so an emptied list does not leave
                // old names behind.
                stringOne = stringBuilder.toString();
            } else {
                stringOne = "";
            }

            StringBuilder stringBuilder2 = new StringBuilder();
            if (mApplication.studentInfos.size() > 0) {
                if (mApplication.studentInfos.size() > 3) {
                    stringBuilder2.append(mApplication.studentInfos.get(0).getName());
                    stringBuilder2.append("、");
                    stringBuilder2.append(mApplication.studentInfos.get(1).getName());
                    stringBuilder2.append("、");
                    stringBuilder2.append(mApplication.studentInfos.get(2).getName());
                    stringBuilder2.append("、");
                } else {
                    for (StudentInfo node : mApplication.studentInfos) {
                        stringBuilder2.append(node.getName());
                        stringBuilder2.append("、");
                    }
                }
                stringtwo = stringBuilder2.toString();
            } else {
                stringtwo = "";
            }

            StringBuilder stringBuilder3 = new StringBuilder();
            // Org and class names share one segment, each truncated to three on its own: 4 orgs
            // and 2 classes give "O1、O2、O3、C1、C2、".
            if (mApplication.stuOrgList.size() > 0 || mApplication.stuClassList.size() > 0) {
                if (mApplication.stuOrgList.size() > 3) {
                    stringBuilder3.append(mApplication.stuOrgList.get(0).getName());
                    stringBuilder3.append("、");
                    stringBuilder3.append(mApplication.stuOrgList.get(1).getName());
                    stringBuilder3.append("、");
                    stringBuilder3.append(mApplication.stuOrgList.get(2).getName());
                    stringBuilder3.append("、");
                } else {
                    for (OrgItem node : mApplication.stuOrgList) {
                        stringBuilder3.append(node.getName());
                        stringBuilder3.append("、");
                    }
                }

                // Runs even when stuClassList is empty because the enclosing check passes on orgs
                // alone; the loop then appends nothing.
                if (mApplication.stuClassList.size() > 3) {
                    stringBuilder3.append(mApplication.stuClassList.get(0).getName());
                    stringBuilder3.append("、");
                    stringBuilder3.append(mApplication.stuClassList.get(1).getName());
                    stringBuilder3.append("、");
                    stringBuilder3.append(mApplication.stuClassList.get(2).getName());
                    stringBuilder3.append("、");
                } else {
                    for (OrgItem node : mApplication.stuClassList) {
                        stringBuilder3.append(node.getName());
                        stringBuilder3.append("、");
                    }
                }
                stringthree = stringBuilder3.toString();
            } else {
                stringthree = "";
            }

            StringBuilder stringBuilder4 = new StringBuilder();
            // Group names come first, then user names; group entries show in this label only,
            // since publishData never reads groupList.
            if (mApplication.userList.size() > 0 || mApplication.groupList.size() > 0) {
                if (mApplication.groupList.size() > 3) {
                    stringBuilder4.append(mApplication.groupList.get(0).getDirName());
                    stringBuilder4.append("、");
                    stringBuilder4.append(mApplication.groupList.get(1).getDirName());
                    stringBuilder4.append("、");
                    stringBuilder4.append(mApplication.groupList.get(2).getDirName());
                    stringBuilder4.append("、");
                } else {
                    for (OrgBean node : mApplication.groupList) {
                        stringBuilder4.append(node.getDirName());
                        stringBuilder4.append("、");
                    }
                }

                if (mApplication.userList.size() > 3) {
                    stringBuilder4.append(mApplication.userList.get(0).getFileName());
                    stringBuilder4.append("、");
                    stringBuilder4.append(mApplication.userList.get(1).getFileName());
                    stringBuilder4.append("、");
                    stringBuilder4.append(mApplication.userList.get(2).getFileName());
                    stringBuilder4.append("、");
                } else {
                    for (Node node : mApplication.userList) {
                        stringBuilder4.append(node.getFileName());
                        stringBuilder4.append("、");
                    }
                }
                stringfour = stringBuilder4.toString();
            } else {
                stringfour = "";
            }
        }

        // Segments are joined with no separator, relying on each one ending in "、": teachers [T1]
        // and students [S1, S2] give "T1、S1、S2、".
        notice_trans_receive_spinner.setText(String.format("%s%s%s%s", stringOne, stringtwo, stringthree, stringfour));
        //显示清空
        if (notice_trans_receive_spinner.getText().toString().trim().length() > 0) {
            if (img_clear.getVisibility() == View.GONE) {
                img_clear.setVisibility(View.VISIBLE);
            }
        } else {
            img_clear.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves every toolbar and attachment button; each branch that does not return
     * falls through to the analytics call at the end.
     */
    @OnClick({R.id.notic_detail_attach_view, R.id.notice_detail_sendFile, R.id.notice_detail_sendImg,
            R.id.notice_detail_sendCamera, R.id.plat_trans_previous, R.id.plat_trans_publish, R.id.receive_type, R.id
            .add_img, R.id.img_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notic_detail_attach_view:
                //展开或收起附件栏
                if (is_publish) {
                    // Only publish mode toggles the attachment panel; in forward mode the click
                    // does nothing.
                    if (notic_detail_attach.getVisibility() == View.VISIBLE) {
                        notic_detail_attach.setVisibility(View.GONE);
                    } else {
                        notic_detail_attach.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Opens Matisse for up to 9 PNG, JPEG or GIF images with GIFs filtered by
            // GifSizeFilter; the paths come back under ACTIVITY_REQUEST_CODE.
            case R.id.notice_detail_sendImg:
                //调用相册
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                        .countable(true)
                        .capture(false)
                        .maxSelectable(9)
                        .addFilter(new GifSizeFilter(240, 240, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .forResult(ACTIVITY_REQUEST_CODE);
                break;
            // With the photo permission the camera opens and mCameraPhotoPath is stored for
            // request code 4; without it checkPermission is asked with code 3 and no photo is
            // taken on this click.
            case R.id.notice_detail_sendCamera:
                //调用相机
                if (EasyPermissions.hasPermissions(this, Const.PERMISSION_TAKE_PHOTO)) {
                    mCameraPhotoPath = ImageUtil.takePhoto(this);
                } else {
                    checkPermission(Const.PERMISSION_TAKE_PHOTO, 3);
                }
                break;
            // FolderViewerActivity returns a "SelectedFiles" HashSet under request code 2.
            case R.id.notice_detail_sendFile:
                //选择文件目录
                startActivityForResult(new Intent(this, FolderViewerActivity.class), 2);
                break;
            case R.id.plat_trans_previous:
                //返回页面
                if (is_publish) {
                    // Any receiver text, title, body or attachment counts as unsaved work and
                    // brings up the confirm dialog; otherwise the screen closes at once.
                    if (notice_trans_receive_spinner.getText().toString().trim().length() > 0 || text_title.getText().toString().trim().length() > 0 || notice_detail_editText.getText().toString().trim().length() > 0 || fileList.size() > 0) {
                        if (noticePublishDialog != null) {
                            noticePublishDialog = null;
                        }
                        // A new dialog is made on each back press; only its onClear callback
                        // finishes the activity, and onAboartClear leaves the screen open.
                        noticePublishDialog = new NoticePublishDialog();
                        noticePublishDialog.show(getFragmentManager(), "finish");
                        noticePublishDialog.setFinishListener(new NoticePublishDialog.OnFinishReadListener() {
                            @Override
                            public void onClear() {
                                NoticeDetailTransActivity.this.finish();
                            }

                            @Override
                            public void onAboartClear() {

                            }
                        });
                    } else {
                        this.finish();
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.plat_trans_publish:
                // Checks run in order receiver, title, type, then body for publish mode only; the
                // first failure shows its toast and stops.
                if (TextUtils.isEmpty(notice_trans_receive_spinner.getText().toString())) {
                    ToastOldUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_receive, 500);
                    // Each early return skips the trackViewOnClick at the bottom of the method, so
                    // the analytics call is repeated here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (TextUtils.isEmpty(text_title.getText().toString())) {
                    ToastOldUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_title, 500);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (TextUtils.isEmpty(notice_trans_type_spinner.getText().toString())) {
                    ToastOldUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_type, 500);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Forward mode shows the original message in the web view, not in the edit box, so
                // an empty body is only rejected when publishing.
                if (is_publish && TextUtils.isEmpty(notice_detail_editText.getText().toString().trim())) {
                    ToastOldUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_content, 500);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                publishData();
                break;
            case R.id.receive_type:
                //发布类型
                if (is_publish) {
                    // Types are fetched from the presenter only while the list is empty; after
                    // showNoticeType fills it, later clicks reopen the popup from the cached
                    // names.
                    if (noticeDetailPresenter != null && publish_type_list.size() == 0) {
                        noticeDetailPresenter.start();
                    } else {
                        typePopup.setData(publish_type_list,receive_type_index);
                        typePopup.showAsDropDown(view_type, 0, 10, Gravity.TOP);
                        typePopup.setItemClickListener(position -> {
                            receive_type_index = position;
                            notice_trans_type_spinner.setText(publish_type_list.get(position));
                        });
                    }
                }
                break;
            // Choosing a receiver option opens SelectPltReceiveActivity with that index as
            // "position"; its result under code 200 reaches operateResult.
            case R.id.add_img:
                //选择接收者
                receivePopup.setData(receive_list,stu_type_index);
                receivePopup.showAsDropDown(view_receive, 0, 10, Gravity.TOP);
                receivePopup.setItemClickListener(position -> {
                    stu_type_index = position;
                    Intent intent = new Intent(this,
                            SelectPltReceiveActivity.class);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 200);
                });
                break;
            // Resets both the label segments and the shared mApplication lists, so a later
            // publishData sends no receivers from before the clear.
            case R.id.img_clear:
                //清空
                stringOne = "";
                stringtwo = "";
                stringthree = "";
                stringfour = "";
                mApplication.orgListTeacher.clear();
                mApplication.studentInfos.clear();
                mApplication.stuClassList.clear();
                mApplication.stuOrgList.clear();
                mApplication.userList.clear();
                mApplication.groupList.clear();
                notice_trans_receive_spinner.setText("");
                img_clear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Unlike the toolbar back button, attachments alone do not trigger the confirm dialog here;
     * receiver text, title or body must be non-blank.
     */
    @Override
    public boolean onKeyDown(int k, KeyEvent e) {
        if (k == KeyEvent.KEYCODE_BACK) {
            if (is_publish) {
                // The checks are joined with the non-short-circuit |, so all three are evaluated;
                // the result is the same as with ||.
                if (notice_trans_receive_spinner.getText().toString().trim().length() > 0 | text_title.getText().toString()
                        .trim().length() > 0 | notice_detail_editText.getText().toString()
                        .trim().length() > 0) {
                    if (noticePublishDialog != null) {
                        noticePublishDialog = null;
                    }
                    noticePublishDialog = new NoticePublishDialog();
                    noticePublishDialog.show(getFragmentManager(), "finish");
                    noticePublishDialog
                            .setFinishListener(new NoticePublishDialog.OnFinishReadListener() {
                                @Override
                                public void onClear() {
                                    NoticeDetailTransActivity.this.finish();
                                }

                                @Override
                                public void onAboartClear() {

                                }
                            });
                    // When the dialog is shown the method returns false and the activity stays
                    // open until onClear runs.
                    return false;
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
            // Back is consumed after finishing in either mode, so super.onKeyDown only sees other
            // keys.
            return true;
        }
        return super.onKeyDown(k, e);
    }

    /**
     * Builds a PublishNoticeItem from the form or the forwarded message, adds one receiver record
     * per shared-list entry, and posts it as JSON; results come back on OkHttp's thread and are
     * reported through handler.
     */
    private void publishData() {
        showProgressDialog("");
        PublishNoticeItem publishNoticeItem = new PublishNoticeItem();
        // Publish mode sends the typed title and body, the matched type id and uploaded
        // attachments; forward mode sends only the original class ids and message id, plus
        // receivers.
        if (is_publish) {
            for (OrgItem type : typeList) {
                // The type label is matched by name against typeList; if nothing matches, no class
                // maintain id is set on the item.
                if (type.getName().equals(notice_trans_type_spinner.getText().toString())) {
                    publishNoticeItem.setMessageClassMaintainId(type.getDataId());
                    break;
                }
            }
            publishNoticeItem.setNoticeContent(notice_detail_editText.getText().toString().trim());
            publishNoticeItem.setTitle(text_title.getText().toString().trim());
            List<AttachFile> list = new ArrayList<>();
            for (PlatAttachFileItem item : fileList) {
                AttachFile file = new AttachFile();
                // Only items with status 2 are sent, by attachment id; items still uploading or
                // failed are left out without a warning.
                if (item.getIsSuccess() == 2) {
                    file.setAttachmentId(item.getAttachmentId());
                    list.add(file);
                }
            }
            publishNoticeItem.setMessageNoticeAttachmentList(list);
        } else {
            // Forwarding reuses the original message's class ids and id, so the server gets a
            // reference, not a copy of the content.
            publishNoticeItem.setMessageClassMaintainId(platMesDetailItem.getClassIds());
            publishNoticeItem.setMessageNoticeId(platMesDetailItem.getMsgId());
        }

        // Starts from any receiver list the new item already holds and appends to it.
        List<PublishNoticeItem.ReceiveItem> receiveItems =
                publishNoticeItem.getMessageNoticeReceiverVOList();
        if (receiveItems == null) {
            receiveItems = new ArrayList<>();
        }
        // Teachers and classes send their own range and org id, while the loops below for student
        // orgs, single students and users use fixed receiverType values.
        for (OrgItem teacher : mApplication.orgListTeacher) {
            PublishNoticeItem.ReceiveItem item = new PublishNoticeItem.ReceiveItem();
            item.setUserType("1");
            item.setReceiverType(teacher.getRange());
            item.setReceiverNumber(teacher.getOrgId());
            item.setReceiverId(teacher.getDataId());
            receiveItems.add(item);
        }

        // Class entries are sent as user type "2" with their own range, org id and data id.
        for (OrgItem orgBean : mApplication.stuClassList) {
            PublishNoticeItem.ReceiveItem item = new PublishNoticeItem.ReceiveItem();
            item.setUserType("2");
            item.setReceiverType(orgBean.getRange());
            item.setReceiverNumber(orgBean.getOrgId());
            item.setReceiverId(orgBean.getDataId());
            receiveItems.add(item);
        }

        // Student orgs send receiverType "1" and receiverNumber "1" with only their data id.
        for (OrgItem orgBean : mApplication.stuOrgList) {
            PublishNoticeItem.ReceiveItem item = new PublishNoticeItem.ReceiveItem();
            item.setUserType("2");
            item.setReceiverType("1");
            item.setReceiverId(orgBean.getDataId());
            item.setReceiverNumber("1");
            receiveItems.add(item);
        }

        // Single students send receiverType "3" and no receiverNumber.
        for (StudentInfo studentInfo : mApplication.studentInfos) {
            PublishNoticeItem.ReceiveItem item = new PublishNoticeItem.ReceiveItem();
            item.setUserType("2");
            item.setReceiverType("3");
            item.setReceiverId(studentInfo.getDataId());
            receiveItems.add(item);
        }

        // Users send userType "1", receiverType "3" and their user number as receiver id.
        for (Node item : mApplication.userList) {
            PublishNoticeItem.ReceiveItem node = new PublishNoticeItem.ReceiveItem();
            node.setUserType("1");
            node.setReceiverType("3");
            node.setReceiverId(item.getUserNo());
            receiveItems.add(node);
        }
        publishNoticeItem.setMessageNoticeReceiverVOList(receiveItems);

        // The token and login user number are filled into the URLs.PUBLISH_NOTICE pattern by
        // MessageFormat placeholders in that order.
        String publish = MessageFormat.format(URLs.PUBLISH_NOTICE, V8TokenManager.sToken, LastLoginUserSP.getLoginUserNo(this));
        // fastjson serializes the whole item, so any null fields left unset above follow
        // fastjson's default handling.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(publishNoticeItem));
        final Request request = new Request.Builder().url(publish).post(body).build();
        // A new OkHttpClient is built for this single call instead of a shared one.
        Call call = new OkHttpClient().newCall(request);
        // OkHttp runs these callbacks off the main thread. Success and failure toasts go through
        // handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure shows the fail toast via message 3 and leaves the screen open
                // for another try.
                handler.sendEmptyMessage(3);
                hideProgressDialog();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only HTTP 200 is parsed; any other code closes the body and reports failure.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int status = jsonObject.optInt("status");
                        // The server's own "status" must be 0 for success; a missing field reads
                        // as 0 through optInt.
                        if (status == 0) {
                            handler.sendEmptyMessage(4);
                            // The success toast is queued before finish, so it shows as the screen
                            // closes.
                            NoticeDetailTransActivity.this.finish();
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON only prints the trace; no toast is sent, though
                        // the progress dialog is still hidden below.
                        e.printStackTrace();
                    }
                } else {
                    // Closing here frees the connection, since the body is never read on this
                    // path.
                    response.close();
                    handler.sendEmptyMessage(3);
                }
                // Runs on every path after a response, including a JSON parse error.
                hideProgressDialog();
            }
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog("");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Created when the activity is built on the main thread, so its messages run there; 1 recounts
     * uploaded files, 2 redraws the list, 3 and 4 show publish fail and success toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Upload callbacks post 2 then 1, so the list redraws before the badge is recounted.
            switch (msg.what) {
                case 1:
                    refreshFile();
                    break;
                case 2:
                    transFileAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ToastOldUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, R.string.trans_publish_fail, 500);
                    break;
                case 4:
                    ToastOldUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, R.string.trans_publish_sucess, 500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Upload results are matched to fileList by attachment name; two attachments with the same
     * name both take the status and id of whichever file reports.
     */
    private TransUploadListener transUploadListener = new TransUploadListener() {
        @Override
        public void onUploadDone(PlatAttachFileItem fileItem) {
            // Copies status and server attachment id, so publishData and the remove button can use
            // the id once status is 2.
            for (PlatAttachFileItem item : fileList) {
                if (item.getAttachmentName().equals(fileItem.getAttachmentName())) {
                    item.setIsSuccess(fileItem.getIsSuccess());
                    item.setAttachmentId(fileItem.getAttachmentId());
                }
            }
            // UI work goes through handler instead of being done in this callback.
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onAllDone() {
            handler.sendEmptyMessage(1);
        }

        // Failure keeps any earlier attachment id and copies only the status, which is what makes
        // the row offer a retry in onItemChildClick.
        @Override
        public void onFailedUpload(PlatAttachFileItem fileItem) {
            for (PlatAttachFileItem item : fileList) {
                if (item.getAttachmentName().equals(fileItem.getAttachmentName())) {
                    item.setIsSuccess(fileItem.getIsSuccess());
                }
            }
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Counts adapter items with status 2 and shows that number in the badge, hiding it at zero;
     * three uploaded out of five shows "3".
     */
    public void refreshFile() {
        int num = 0;
        // Reads the adapter's data, while the upload callbacks update fileList.
        for (PlatAttachFileItem item : transFileAdapter.getData()) {
            if (item.getIsSuccess() == 2) {
                num++;
            }
        }
        // At zero the badge is hidden, even in forward mode where onCreate first filled it with
        // the original attachment count.
        if (num == 0) {
            notice_detail_attach_num.setVisibility(View.GONE);
        } else {
            if (notice_detail_attach_num.getVisibility() == View.GONE) {
                notice_detail_attach_num.setVisibility(View.VISIBLE);
            }
            notice_detail_attach_num.setText(String.format("%s",""+num));
        }
    }


    /**
     * Handles the delete and remove buttons in each attachment row; position indexes fileList
     * directly.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is captured before any change so the async remove callback removes this object,
        // not whatever later sits at position.
        final PlatAttachFileItem fileItem = fileList.get(position);
        switch (view.getId()) {
            case R.id.trans_file_delete: {//删除
                // Delete only drops the row locally: no server call is made, and refreshFile is
                // not called, so the badge keeps its count until the next recount.
                fileList.remove(position);
                transFileAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.trans_file_remove: {//移除
                // Remove on an uploaded item deletes it on the server first. The item leaves the
                // list only when the reply has status 0.
                if (fileItem.getIsSuccess() == 2) {
                    final HashMap<String, String> parm = new HashMap<>();
                    parm.put("access_token", V8TokenManager.sToken);
                    parm.put("userId", LastLoginUserSP.getLoginUserNo(this));
                    parm.put("id", fileItem.getAttachmentId());
                    OKHttpCustomUtils.get(URLs.TRANS_UPLOAD_FILE_DELETE, parm, new JSONObjectCallBack() {

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            if (response.optInt("status") == 0) {
                                fileList.remove(fileItem);
                                transFileAdapter.notifyDataSetChanged();
                                refreshFile();
                            } else {
                                ToastOldUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, "移除失败", 500);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastOldUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, "移除失败", 500);
                        }
                    });
                } else if (fileItem.getIsSuccess() == 1) {
                    // Status 1 retries the upload for this single item: it is reset to 0 and
                    // resent, and the adapter redraws only that row.
                    List<PlatAttachFileItem> fileItems = new ArrayList<>();
                    fileItem.setIsSuccess(0);
                    fileItems.add(fileItem);
                    UploadFileTask uploadFileTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                    uploadFileTask.setUploadListener(transUploadListener);
                    uploadFileTask.execute(fileItems);
                    transFileAdapter.notifyItemChanged(position);
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * The shared receiver lists live on mApplication beyond this activity, so they are cleared
     * here to keep selections from reaching the next notice screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same six lists the clear button empties; any new receiver list added in operateResult or
        // publishData needs clearing in both places.
        mApplication.orgListTeacher.clear();
        mApplication.studentInfos.clear();
        mApplication.stuClassList.clear();
        mApplication.stuOrgList.clear();
        mApplication.userList.clear();
        mApplication.groupList.clear();
    }
}
