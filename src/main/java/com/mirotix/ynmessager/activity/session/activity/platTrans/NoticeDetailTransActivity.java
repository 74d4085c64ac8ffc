/*
 * Lets the user either write a new notice or forward a received one, with recipients, a title, a
 * type, a body and file attachments, and sends the result as JSON to the publish endpoint. The
 * intent flag "is_publish" picks the mode. In forward mode the screen shows the original message
 * from the "notice_info" extra and keeps the title and type fixed. Recipients picked in
 * SelectPltReceiveActivity live in lists on the shared mApplication object. operateResult turns
 * those lists into the summary text, publishData turns them into receiver entries, and the clear
 * button and onDestroy empty them. Attachments from the image picker, the file browser or the
 * camera go to the front of fileList and are uploaded by UploadFileTask. Its listener updates each
 * item's status and posts messages to the handler, which refreshes the list and the uploaded-count
 * badge on the main thread.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.picker.file.FolderViewerActivity;
import com.mirotix.ynmessager.activity.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.activity.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.activity.session.activity.TransUploadListener;
import com.mirotix.ynmessager.activity.session.activity.X5WebView;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.TransFileAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.AttachFile;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Node;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgBean;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.PublishNoticeItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.NoticeDetailContract;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pop.ReceivePopup;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pop.ReceiveTypePopup;
import com.mirotix.ynmessager.activity.session.activity.platTrans.presenter.NoticeDetailPresenterImpl;
import com.mirotix.ynmessager.activity.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.activity.session.bean.PlatMesDetailItem;
import com.mirotix.ynmessager.activity.session.dialog.NoticePublishDialog;
import com.mirotix.ynmessager.app.Const;
import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.ToastUtil;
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
 * Acts as the view for NoticeDetailPresenterImpl, which loads notice types in publish mode, and as
 * the child-click listener for the attachment rows. Attachment status codes used here: 0 is set
 * before each upload, 2 marks an uploaded file that has a server attachment id and is counted and
 * sent, and 1 is the only status that allows a re-upload.
 */
public class NoticeDetailTransActivity extends BaseActivity implements NoticeDetailContract.NoticeDetailView, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.plat_trans_title)
    TextView plat_trans_title;
    @BindView(R.id.add_img)
    RelativeLayout add_img;
    @BindView(R.id.img_clear)
    RelativeLayout img_clear;
    @BindView(R.id.notice_trans_receive_spinner)
    TextView notice_trans_receive_spinner;
    @BindView(R.id.notice_trans_type_spinner)
    TextView notice_trans_type_spinner;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.notice_detail_attach_num)
    TextView notice_detail_attach_num;
    @BindView(R.id.notice_detail_sendImg)
    View notice_detail_sendImg;
    @BindView(R.id.notice_detail_sendCamera)
    View notice_detail_sendCamera;
    @BindView(R.id.notic_detail_attach)
    View notic_detail_attach;
    @BindView(R.id.notic_detail_attach_view)
    View notic_detail_attach_view;
    @BindView(R.id.notice_detail_attach_list)
    RecyclerView notice_detail_attach_list;
    @BindView(R.id.view_type)
    RelativeLayout view_type;
    @BindView(R.id.view_receive)
    RelativeLayout view_receive;
    @BindView(R.id.receive_type)
    RelativeLayout receive_type;
    @BindView(R.id.notice_detail_Rich_view)
    ScrollView notice_detail_Rich_view;
    @BindView(R.id.notice_detail_editText)
    EditText notice_detail_editText;
    @BindView(R.id.webview)
    X5WebView webview;
    /**
     * Popup that lists the recipient categories from receive_list; choosing one opens
     * SelectPltReceiveActivity for that category.
     */
    private ReceivePopup receivePopup;
    private List<String> receive_list;
    /**
     * Last chosen recipient category and notice type; -1 means nothing has been picked yet, and
     * each value is passed back to its popup so the previous choice is shown.
     */
    private int stu_type_index = -1;
    private int receive_type_index = -1;
    /**
     * Set once from the intent in initIntentData; true means composing a new notice, false means
     * forwarding platMesDetailItem.
     */
    private boolean is_publish = false;
    /**
     * Path returned by ImageUtil.takePhoto when the camera button is pressed; read again when
     * request code 4 comes back.
     */
    private String mCameraPhotoPath;
    private ReceiveTypePopup typePopup;
    /**
     * Type names shown in the type popup, kept in the same order as typeList, so a popup position
     * indexes both lists.
     */
    private List<String> publish_type_list = new ArrayList<>();
    private List<OrgItem> typeList = new ArrayList<>();
    /**
     * The forwarded message; only set in forward mode and read only on forward-mode paths.
     */
    private PlatMesDetailItem platMesDetailItem;
    private NoticePublishDialog noticePublishDialog;
    private TransFileAdapter transFileAdapter;
    /**
     * Attachments shown in the list, newest first, passed to the adapter at construction; upload
     * callbacks and row clicks change the items in place.
     */
    private List<PlatAttachFileItem> fileList = new ArrayList<>();
    /**
     * Request code for the image picker, matching case 1 in onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_CODE = 1;
    private NoticeDetailPresenterImpl noticeDetailPresenter;
    /**
     * Cached summaries for the four recipient groups, so the receiver field can be rebuilt when
     * the picker returns without a new selection.
     */
    private String stringOne = "";
    private String stringtwo = "";
    private String stringthree = "";
    private String stringfour = "";
    /**
     * Result code that SelectPltReceiveActivity must return for operateResult to rebuild the
     * summaries from the shared lists.
     */
    static int REQUEST_ONE = 301;

    /**
     * Runs on the thread that built the activity, so the upload task and OkHttp callbacks can
     * change the UI through it. what 1 refreshes the uploaded-count badge, 2 redraws the
     * attachment list, 3 shows the publish-failure toast and 4 shows the success toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    refreshFile();
                    break;
                case 2:
                    transFileAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //发布失败
                    ToastUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, R.string.trans_publish_fail, 500);
                    break;
                case 4:
                    //发布成功
                    ToastUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, R.string.trans_publish_sucess, 500);
                    break;
            }
        }
    };

    /**
     * Both popups close on an outside touch; this must run before any click that calls setData or
     * showAsDropDown on them.
     */
    private void initComplexPop() {
        receivePopup = ReceivePopup.create(this)
                .setOutsideTouchable(true)
                .apply();
        typePopup = ReceiveTypePopup.create(this)
                .setOutsideTouchable(true)
                .apply();
    }

    /**
     * initIntentData has to run before the mode branch below, because it sets is_publish and
     * platMesDetailItem and builds the adapter. The presenter is only created in publish mode, so
     * noticeDetailPresenter stays null when forwarding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail_trans);
        ButterKnife.bind(this);
        initComplexPop();
        initIntentData();

        if (is_publish) {
            noticeDetailPresenter = new NoticeDetailPresenterImpl(this, this);
            // Publish mode leaves the title editable and shows the attachment toggle so the user
            // can add files.
            text_title.setInputType(InputType.TYPE_CLASS_TEXT);
            text_title.setTextColor(getResources().getColor(R.color.actionBar_bg));
            notice_trans_type_spinner.setTextColor(getResources().getColor(R.color.actionBar_bg));
            notic_detail_attach_view.setVisibility(View.VISIBLE);
            plat_trans_title.setText(getResources().getString(R.string.notice_publish_title));
        } else {
            plat_trans_title.setText(getResources().getString(R.string.notice_trans_title2));
            // Forward mode shows the original attachment count on the badge: a message with 3
            // attachments shows "3", and one with none hides the badge.
            int size = platMesDetailItem.getMessageNoticeAttachmentList().size();
            if (size == 0) {
                notice_detail_attach_num.setVisibility(View.GONE);
            } else {
                notice_detail_attach_num.setVisibility(View.VISIBLE);
                notice_detail_attach_num.setText(String.format("%s", size + ""));
            }
            // The forwarded title is the original subject with the "[转发] " prefix. TYPE_NULL on
            // the next lines stops the title from taking input, and the grey colour marks it and
            // the fixed type as read-only.
            text_title.setText(String.format("[转发] %s", platMesDetailItem.getSubject()));
            notice_trans_type_spinner.setText("个人消息");
            text_title.setInputType(InputType.TYPE_NULL);
            text_title.setTextColor(getResources().getColor(R.color.color_six));
            notice_trans_type_spinner.setTextColor(getResources().getColor(R.color.color_six));
            if (platMesDetailItem.getMessageNoticeAttachmentList().size() > 0) {
                notic_detail_attach_view.setVisibility(View.VISIBLE);
            } else {
                notic_detail_attach_view.setVisibility(View.GONE);
            }
        }
        // Category names for the recipient popup, read from resources once per creation.
        receive_list = Arrays.asList(getResources().getStringArray(R.array.notice_trans_receive));
    }

    /**
     * Called by the presenter once the type list has loaded after a type-button press, so the
     * popup is shown here instead of in onClick. typeList keeps the full items; publishData later
     * finds the chosen item again by matching its name.
     */
    @Override
    public void showNoticeType(List<OrgItem> list) {
        typeList.clear();
        typeList.addAll(list);
        publish_type_list.clear();
        for (OrgItem clsItem : list) {
            publish_type_list.add(clsItem.getName());
        }

        typePopup.setData(publish_type_list, receive_type_index);
        typePopup.showAsDropDown(view_type, 0, 10, Gravity.TOP);
        typePopup.setItemClickListener(position -> {
            receive_type_index = position;
            notice_trans_type_spinner.setText(publish_type_list.get(position));
        });
    }

    /**
     * A missing "is_publish" extra means forward mode, which expects a PlatMesDetailItem under
     * "notice_info". Publish mode shows the plain editor; forward mode shows the read-only web
     * view with the original content.
     */
    private void initIntentData() {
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
            String msgContent = "";
            // A null message body is treated as empty before it is rewritten and rendered.
            if (platMesDetailItem.getMsgContent() != null) {
                msgContent = platMesDetailItem.getMsgContent();
            }
            // Preview links in the HTML become download links, so
            // "/fs/preview/preview.htm?fastdfsId=abc" turns into URLs.THIRD_DOWNLOAD_FILE followed
            // by "?fileId=abc". The backslashes escape "?" because replaceAll takes a regular
            // expression.
            msgContent = msgContent.replaceAll("/fs/preview/preview.htm\\?fastdfsId=", URLs.THIRD_DOWNLOAD_FILE+"?fileId=");
            webview.loadRenderedContent(msgContent);
        }

        // The adapter is built in both modes from fileList, and this activity handles its row
        // buttons through onItemChildClick.
        transFileAdapter = new TransFileAdapter(this, fileList);
        transFileAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        NoBugLinearLayoutManager layoutManager = new NoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notice_detail_attach_list.setLayoutManager(layoutManager);
        notice_detail_attach_list.addItemDecoration(new LinearVerSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px)));
        notice_detail_attach_list.setAdapter(transFileAdapter);
        transFileAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Request codes: 200 is the recipient picker, 1 the image picker, 2 the file browser and 4 the
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder stringBuffer = new StringBuilder();
        switch (requestCode) {
            case 200:
                operateResult(resultCode, data, stringBuffer);
                break;
            case 1:
                // Each picked image becomes an item with status 0 at the front of fileList. The
                // whole batch goes to a single UploadFileTask, and transUploadListener later
                // updates each item's status.
                if (resultCode == RESULT_OK) {
                    List<String> mSelectedPathList = Matisse.obtainPathResult(data);
                    if (mSelectedPathList.size() > 0) {
                        List<PlatAttachFileItem> upload_file_list = new ArrayList<>();
                        for (String filePath : mSelectedPathList) {
                            ImageFile image = new ImageFile(filePath);
                            PlatAttachFileItem item = new PlatAttachFileItem();
                            item.setIsSuccess(0);
                            item.setFile(image);
                            item.setAttachmentName(image.getName());
                            item.setSize(String.valueOf(image.length()));
                            upload_file_list.add(item);
                            fileList.add(0, item);
                        }
                        UploadFileTask uploadTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                        uploadTask.setUploadListener(transUploadListener);
                        uploadTask.execute(upload_file_list);
                        transFileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The file browser returns its picks as a HashSet<File> under "SelectedFiles",
                    // so their order is not fixed.
                    HashSet<File> files = (HashSet<File>) data.getSerializableExtra("SelectedFiles");
                    if (files.size() > 0) {
                        List<PlatAttachFileItem> upload_file_list = new ArrayList<>();
                        for (File file : files) {
                            PlatAttachFileItem item = new PlatAttachFileItem();
                            item.setIsSuccess(0);
                            item.setFile(file);
                            item.setAttachmentName(file.getName());
                            double sizeMB = FileUtil.getFileOrFilesSize2(file, 3);
                            // A file whose measured size is over 70 gets a toast and is neither
                            // listed nor uploaded. The other files in the same pick still go
                            // through.
                            if (sizeMB > 70) {
                                ToastUtil.toastAlerMessageCenter(this, "单个文件不能超过70M", 500);
                            } else {
                                item.setSize(String.valueOf(file.length()));
                                upload_file_list.add(item);
                                fileList.add(0, item);
                            }
                        }
                        UploadFileTask uploadTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                        uploadTask.setUploadListener(transUploadListener);
                        uploadTask.execute(upload_file_list);
                        transFileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4:
                // This case does not check resultCode; the photo is added only when
                // ImageUtil.getimage returns a non-empty string for the saved path. It is then
                // uploaded alone, like any picked image.
                String s = ImageUtil.getimage(mCameraPhotoPath, NoticeDetailTransActivity.this);
                if (!StringUtils.isEmpty(s)) {
                    List<PlatAttachFileItem> upload_file_list = new ArrayList<>();

                    ImageFile image = new ImageFile(mCameraPhotoPath);
                    PlatAttachFileItem item = new PlatAttachFileItem();
                    item.setIsSuccess(0);
                    item.setFile(image);
                    item.setAttachmentName(image.getName());
                    item.setSize(String.valueOf(image.length()));
                    upload_file_list.add(item);
                    fileList.add(0, item);
                    UploadFileTask uploadTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                    uploadTask.setUploadListener(transUploadListener);
                    uploadTask.execute(upload_file_list);
                    transFileAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The summaries are rebuilt only when the picker returns REQUEST_ONE (301); any other result
     * code re-shows the previous text. A group of more than 3 shows its first three names, each
     * followed by "、". A group of 3 or fewer shows every name, each followed by "、". For
     * example, teachers [A, B] give "A、B、", and [A, B, C, D] give "A、B、C、".
     */
    private void operateResult(int resultCode, Intent data, StringBuilder stringBuffer) {
        if (resultCode == REQUEST_ONE) {
            if (mApplication.orgListTeacher.size() > 0) {
                if (mApplication.orgListTeacher.size() > 3) {
                    stringBuffer.append(mApplication.orgListTeacher.get(0).getName());
                    stringBuffer.append("、");
                    stringBuffer.append(mApplication.orgListTeacher.get(1).getName());
                    stringBuffer.append("、");
                    stringBuffer.append(mApplication.orgListTeacher.get(2).getName());
                    stringBuffer.append("、");
                } else {
                    for (OrgItem item : mApplication.orgListTeacher) {
                        stringBuffer.append(item.getName());
                        stringBuffer.append("、");
                    }
                }
                stringOne = stringBuffer.toString();
            } else {
                stringOne = "";
            }
            StringBuilder stringBuffer1 = new StringBuilder();
            if (mApplication.studentInfos.size() > 0) {
                if (mApplication.studentInfos.size() > 3) {
                    stringBuffer1.append(mApplication.studentInfos.get(0).getName());
                    stringBuffer1.append("、");
                    stringBuffer1.append(mApplication.studentInfos.get(1).getName());
                    stringBuffer1.append("、");
                    stringBuffer1.append(mApplication.studentInfos.get(2).getName());
                    stringBuffer1.append("、");
                } else {
                    for (StudentInfo info : mApplication.studentInfos) {
                        stringBuffer1.append(info.getName());
                        stringBuffer1.append("、");
                    }
                }
                stringtwo = stringBuffer1.toString();
            } else {
                stringtwo = "";
            }
            StringBuilder stringBuffer2 = new StringBuilder();
            // The third summary joins student organisations and then classes, each limited to its
            // first three names. For example, 2 organisations and 5 classes give 2 + 3 = 5 names.
            if (mApplication.stuOrgList.size() > 0 || mApplication.stuClassList.size() > 0) {
                if (mApplication.stuOrgList.size() > 3) {
                    stringBuffer2.append(mApplication.stuOrgList.get(0).getName());
                    stringBuffer2.append("、");
                    stringBuffer2.append(mApplication.stuOrgList.get(1).getName());
                    stringBuffer2.append("、");
                    stringBuffer2.append(mApplication.stuOrgList.get(2).getName());
                    stringBuffer2.append("、");
                } else {
                    for (OrgItem info : mApplication.stuOrgList) {
                        stringBuffer2.append(info.getName());
                        stringBuffer2.append("、");
                    }
                }
                if (mApplication.stuClassList.size() > 3) {
                    stringBuffer2.append(mApplication.stuClassList.get(0).getName());
                    stringBuffer2.append("、");
                    stringBuffer2.append(mApplication.stuClassList.get(1).getName());
                    stringBuffer2.append("、");
                    stringBuffer2.append(mApplication.stuClassList.get(2).getName());
                    stringBuffer2.append("、");
                } else {
                    for (OrgItem info : mApplication.stuClassList) {
                        stringBuffer2.append(info.getName());
                        stringBuffer2.append("、");
                    }
                }
                stringthree = stringBuffer2.toString();
            } else {
                stringthree = "";
            }
            StringBuilder stringBuffer3 = new StringBuilder();
            // The fourth summary lists group directory names first, then user file names, with the
            // same limit of three per list.
            if (mApplication.userList.size() > 0 || mApplication.groupList.size() > 0) {
                if (mApplication.groupList.size() > 3) {
                    stringBuffer3.append(mApplication.groupList.get(0).getDirName());
                    stringBuffer3.append("、");
                    stringBuffer3.append(mApplication.groupList.get(1).getDirName());
                    stringBuffer3.append("、");
                    stringBuffer3.append(mApplication.groupList.get(2).getDirName());
                    stringBuffer3.append("、");
                } else {
                    for (OrgBean info : mApplication.groupList) {
                        stringBuffer3.append(info.getDirName());
                        stringBuffer3.append("、");
                    }
                }
                if (mApplication.userList.size() > 3) {
                    stringBuffer3.append(mApplication.userList.get(0).getFileName());
                    stringBuffer3.append("、");
                    stringBuffer3.append(mApplication.userList.get(1).getFileName());
                    stringBuffer3.append("、");
                    stringBuffer3.append(mApplication.userList.get(2).getFileName());
                    stringBuffer3.append("、");
                } else {
                    for (Node info : mApplication.userList) {
                        stringBuffer3.append(info.getFileName());
                        stringBuffer3.append("、");
                    }
                }
                stringfour = stringBuffer3.toString();
            } else {
                stringfour = "";
            }
        }
        // The field always shows the four cached summaries in a fixed order: teachers, students,
        // organisations and classes, then groups and users. With teachers "A、" and students "B、C、"
        // and nothing else, it shows "A、B、C、".
        notice_trans_receive_spinner.setText(String.format("%s%s%s%s", stringOne, stringtwo, stringthree, stringfour));
        // The clear button is shown exactly when the field has non-blank text.
        if (notice_trans_receive_spinner.getText().toString().trim().length() > 0) {
            if (img_clear.getVisibility() == View.GONE) {
                img_clear.setVisibility(View.VISIBLE);
            }
        } else {
            img_clear.setVisibility(View.GONE);
        }
    }

    /**
     * All button presses on the screen come here, and the view id picks the action.
     */
    @OnClick({R.id.add_img, R.id.img_clear, R.id.notice_detail_sendFile, R.id.receive_type, R.id.plat_trans_previous, R.id.plat_trans_publish, R.id.notice_detail_sendImg, R.id.notice_detail_sendCamera, R.id.notic_detail_attach_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plat_trans_previous:
                //上一步
                if (is_publish && (notice_trans_receive_spinner.getText().toString().trim().length() > 0 || text_title.getText().toString().trim().length() > 0 || notice_detail_editText.getText().toString().trim().length() > 0 || fileList.size() > 0)) {
                    if (noticePublishDialog != null) {
                        noticePublishDialog = null;
                    }
                    noticePublishDialog = new NoticePublishDialog();
                    noticePublishDialog.show(getFragmentManager(), "finish");
                    noticePublishDialog.setFinishListener(new NoticePublishDialog.OnFinishReadListener() {
                        @Override
                        public void onAboartClear() {

                        }

                        @Override
                        public void onClear() {
                            NoticeDetailTransActivity.this.finish();
                        }
                    });
                } else {
                    finish();
                }
                break;
            // Clearing empties the shared recipient lists as well as the text, so a later
            // publishData sends none of the earlier recipients.
            case R.id.img_clear:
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
            case R.id.add_img:
                // The chosen category index is stored and passed as "position" to the picker under
                // request 200. Its result is handled by operateResult.
                receivePopup.setData(receive_list, stu_type_index);
                receivePopup.showAsDropDown(view_receive, 0, 10, Gravity.TOP);
                receivePopup.setItemClickListener(position -> {
                    stu_type_index = position;
                    Intent intent = new Intent(NoticeDetailTransActivity.this, SelectPltReceiveActivity.class);
                    intent.putExtra("position", position);
                    NoticeDetailTransActivity.this.startActivityForResult(intent, 200);
                });
                break;
            case R.id.receive_type:
                //转发类型选择
                if (is_publish) {
                    // Types are loaded only once. While the name list is empty and a presenter
                    // exists, presenter.start() fetches them and showNoticeType opens the popup.
                    // After that, this branch shows the popup straight away. In forward mode the
                    // button does nothing.
                    if (noticeDetailPresenter == null || publish_type_list.size() != 0) {
                        typePopup.setData(publish_type_list, receive_type_index);
                        typePopup.showAsDropDown(view_type, 0, 10, Gravity.TOP);
                        typePopup.setItemClickListener(position -> {
                            receive_type_index = position;
                            notice_trans_type_spinner.setText(publish_type_list.get(position));
                        });
                    } else {
                        noticeDetailPresenter.start();
                    }
                }

                break;
            case R.id.plat_trans_publish:
                //发布
                if (TextUtils.isEmpty(notice_trans_receive_spinner.getText().toString())) {
                    //接收人为空
                    ToastUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_receive, 500);
                    return;
                }
                if (TextUtils.isEmpty(text_title.getText().toString())) {
                    //主题为空
                    ToastUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_title, 500);
                    return;
                }
                if (TextUtils.isEmpty(notice_trans_type_spinner.getText().toString())) {
                    //类型为空
                    ToastUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_type, 500);
                    return;
                }
                if (is_publish && TextUtils.isEmpty(notice_detail_editText.getText().toString().trim())) {
                    //内容不能为空
                    ToastUtil.toastAlerMessageCenter(this, R.string.trans_hint_no_content, 500);
                    return;
                }
                publishData();
                break;
            case R.id.notic_detail_attach_view:
                // Only publish mode can open or close the attachment panel; the forwarded
                // message's attachments cannot be changed.
                if (is_publish) {
                    if (notic_detail_attach.getVisibility() == View.VISIBLE) {
                        notic_detail_attach.setVisibility(View.GONE);
                    } else {
                        notic_detail_attach.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.notice_detail_sendCamera:
                // Without the photo permission, checkPermission is asked with code 3 and no photo
                // is taken. With it, the path of the new photo is kept for request 4.
                if (!EasyPermissions.hasPermissions(this, Const.PERMISSION_TAKE_PHOTO)) {
                    checkPermission(Const.PERMISSION_TAKE_PHOTO, 3);
                } else {
                    mCameraPhotoPath = ImageUtil.takePhoto(this);
                }
                break;
            case R.id.notice_detail_sendImg:
                //图片选择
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
            case R.id.notice_detail_sendFile:
                //文件选择
                Intent intent = new Intent(this, FolderViewerActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * 拦截back按键.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same unsaved-content check as the previous-step button, except that attachments
        // alone do not bring up the dialog. Returning false after showing the dialog leaves the
        // screen open; otherwise the screen is closed and the key is consumed. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_publish && (notice_trans_receive_spinner.getText().toString().trim().length() > 0 || text_title.getText().toString().trim().length() > 0 || notice_detail_editText.getText().toString().trim().length() > 0)) {
                if (noticePublishDialog != null) {
                    noticePublishDialog = null;
                }
                noticePublishDialog = new NoticePublishDialog();
                noticePublishDialog.show(getFragmentManager(), "finish");
                noticePublishDialog.setFinishListener(new NoticePublishDialog.OnFinishReadListener() {
                    @Override
                    public void onAboartClear() {

                    }

                    @Override
                    public void onClear() {
                        NoticeDetailTransActivity.this.finish();
                    }
                });
                return false;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用发布接口
     */
    private void publishData() {
        showProgressDialog("");
        // In publish mode the type id comes from the typeList item whose name equals the shown
        // type; if none matches, the id is not set. Only attachments with status 2 are sent, by
        // their server attachment id. In forward mode, the original message's class ids and
        // message id go in instead of content.
        PublishNoticeItem temp = new PublishNoticeItem();
        if (is_publish) {
            for (OrgItem item : typeList) {
                if (item.getName().equals(notice_trans_type_spinner.getText().toString())) {
                    temp.setMessageClassMaintainId(item.getDataId());
                    break;
                }
            }
            temp.setNoticeContent(notice_detail_editText.getText().toString().trim());
            temp.setTitle(text_title.getText().toString().trim());
            List<AttachFile> attachFiles = new ArrayList<>();
            for (PlatAttachFileItem item : fileList) {
                AttachFile attachFile = new AttachFile();
                if (item.getIsSuccess() == 2) {
                    attachFile.setAttachmentId(item.getAttachmentId());
                    attachFiles.add(attachFile);
                }
            }
            temp.setMessageNoticeAttachmentList(attachFiles);
        } else {
            temp.setMessageClassMaintainId(platMesDetailItem.getClassIds());
            temp.setMessageNoticeId(platMesDetailItem.getMsgId());
        }
        // Starts from the receiver list the item already holds, or a new one if it has none. Then
        // it adds one entry for each selected teacher, class, student organisation, student and
        // user.
        List<PublishNoticeItem.ReceiveItem> list = temp.getMessageNoticeReceiverVOList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Teachers are sent as user type "1" with their own range, org id and data id. Classes
        // below use user type "2" with their range.
        for (OrgItem item : mApplication.orgListTeacher) {
            PublishNoticeItem.ReceiveItem receiveItem = new PublishNoticeItem.ReceiveItem();
            receiveItem.setUserType("1");
            receiveItem.setReceiverType(item.getRange());
            receiveItem.setReceiverNumber(item.getOrgId());
            receiveItem.setReceiverId(item.getDataId());
            list.add(receiveItem);
        }

        for (OrgItem item : mApplication.stuClassList) {
            PublishNoticeItem.ReceiveItem receiveItem = new PublishNoticeItem.ReceiveItem();
            receiveItem.setUserType("2");
            receiveItem.setReceiverType(item.getRange());
            receiveItem.setReceiverNumber(item.getOrgId());
            receiveItem.setReceiverId(item.getDataId());
            list.add(receiveItem);
        }
        // Student organisations use user type "2", receiver type "1" and the fixed number "1".
        // Single students and users use receiver type "3", with user types "2" and "1".
        for (OrgItem item : mApplication.stuOrgList) {
            PublishNoticeItem.ReceiveItem receiveItem = new PublishNoticeItem.ReceiveItem();
            receiveItem.setUserType("2");
            receiveItem.setReceiverType("1");
            receiveItem.setReceiverId(item.getDataId());
            receiveItem.setReceiverNumber("1");
            list.add(receiveItem);
        }

        for (StudentInfo info : mApplication.studentInfos) {
            PublishNoticeItem.ReceiveItem receiveItem = new PublishNoticeItem.ReceiveItem();
            receiveItem.setUserType("2");
            receiveItem.setReceiverType("3");
            receiveItem.setReceiverId(info.getDataId());
            list.add(receiveItem);
        }

        for (Node node : mApplication.userList) {
            PublishNoticeItem.ReceiveItem receiveItem = new PublishNoticeItem.ReceiveItem();
            receiveItem.setUserType("1");
            receiveItem.setReceiverType("3");
            receiveItem.setReceiverId(node.getUserNo());
            list.add(receiveItem);
        }
        temp.setMessageNoticeReceiverVOList(list);

        // The token and the logged-in user number fill the URL template's placeholders. The notice
        // is then posted as a fastjson-serialised JSON body.
        String url = MessageFormat.format(URLs.PUBLISH_NOTICE, V8TokenManager.sToken, LastLoginUserSP.getLoginUserNo(this));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(temp));
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        // The call runs in the background, so its callbacks are not on the main thread. That is
        // why they report through handler messages 3 and 4 instead of showing toasts directly.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
                handler.post(() -> hideProgressDialog());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The screen closes only on HTTP 200 with JSON "status" 0. Any other status, or
                // any other HTTP code, sends message 3. A body that cannot be parsed only prints
                // the stack trace, and the progress dialog is hidden in every case that reaches
                // the end.
                if (response.code() == 200) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        if (object.optInt("status") == 0) {
                            handler.sendEmptyMessage(4);
                            finish();
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(3);
                }
                hideProgressDialog();
            }
        });

    }

    /**
     * Progress callbacks from the presenter while it loads notice types.
     */
    @Override
    public void showProgress() {
        showProgressDialog("");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Matches upload results to list items by attachment name, so every listed file with that name
     * takes the result. The message order 2 then 1 redraws the rows before the badge is recounted.
     */
    private TransUploadListener transUploadListener = new TransUploadListener() {
        @Override
        public void onUploadDone(PlatAttachFileItem item) {
            for (PlatAttachFileItem temp : fileList) {
                if (temp.getAttachmentName().equals(item.getAttachmentName())) {
                    temp.setIsSuccess(item.getIsSuccess());
                    temp.setAttachmentId(item.getAttachmentId());
                }
            }
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onAllDone() {
            handler.sendEmptyMessage(1);
        }

        // A failed upload copies only the status; the attachment id stays unset, so the row can
        // offer a re-upload when that status is 1.
        @Override
        public void onFailedUpload(PlatAttachFileItem item) {
            //上传失败
            for (PlatAttachFileItem temp : fileList) {
                if (temp.getAttachmentName().equals(item.getAttachmentName())) {
                    temp.setIsSuccess(item.getIsSuccess());
                }
            }
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Counts adapter items with status 2 and shows that count. For example, items with statuses 2,
     * 1 and 2 show "2", and a count of 0 hides the badge.
     */
    public void refreshFile() {
        int num = 0;
        for (PlatAttachFileItem item : transFileAdapter.getData()) {
            if (item.getIsSuccess() == 2) {
                num++;
            }
        }
        if (num == 0) {
            notice_detail_attach_num.setVisibility(View.GONE);
        } else {
            if (notice_detail_attach_num.getVisibility() == View.GONE) {
                notice_detail_attach_num.setVisibility(View.VISIBLE);
            }
            notice_detail_attach_num.setText(String.format("%s", num + ""));
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is taken from fileList by adapter position, so the list order and the row order
        // have to match.
        PlatAttachFileItem item = fileList.get(position);
        switch (view.getId()) {
            case R.id.trans_file_remove:/*重新上传 / 移除文件*/
                // An uploaded file (status 2) is removed from the server by attachment id, with
                // the token and user id in the headers. It leaves the local list only when the
                // response status is 0.
                if (item.getIsSuccess() == 2) {
                    //移除文件
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("access_token", V8TokenManager.sToken);
                    headers.put("userId", LastLoginUserSP.getLoginUserNo(this));
                    headers.put("id", item.getAttachmentId());
                    OKHttpCustomUtils.get(URLs.TRANS_UPLOAD_FILE_DELETE, headers, new JSONObjectCallBack() {
                        @Override
                        public void onResponse(JSONObject response, int id) {
                            if (response.optInt("status") != 0) {
                                ToastUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, "移除失败", 500);
                                return;
                            }
                            fileList.remove(item);
                            transFileAdapter.notifyDataSetChanged();
                            refreshFile();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastUtil.toastAlerMessageCenter(NoticeDetailTransActivity.this, "移除失败", 500);
                        }
                    });
                } else if (item.getIsSuccess() == 1) {
                    List<PlatAttachFileItem> upload_file_list = new ArrayList<>();
                    item.setIsSuccess(0);
                    upload_file_list.add(item);
                    UploadFileTask uploadTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                    uploadTask.setUploadListener(transUploadListener);
                    uploadTask.execute(upload_file_list);
                    transFileAdapter.notifyItemChanged(position);
                }
                break;
            case R.id.trans_file_delete:
                // Deleting removes the row locally only, with no server call and no badge recount.
                fileList.remove(position);
                transFileAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recipient lists live on the application object and would outlast this screen.
        // Clearing them here means the next time the screen opens it starts with no recipients.
        mApplication.orgListTeacher.clear();
        mApplication.studentInfos.clear();
        mApplication.stuClassList.clear();
        mApplication.stuOrgList.clear();
        mApplication.userList.clear();
        mApplication.groupList.clear();
    }
}
