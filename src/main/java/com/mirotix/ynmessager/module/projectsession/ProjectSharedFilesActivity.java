/*
 * Loads one project's shared files from the server and shows them in a list grouped by upload
 * time, by file type or by owner, depending on the selected tab. requestFileList first obtains an
 * access token, then fetches the file list. It turns each JSON entry into a SharedFile, resolving
 * the owner's display name from the local database. The raw files are kept in data, and the
 * grouped display list, with ListContentHead headers placed before each group, is kept in
 * mSharedFiles. After each regrouping the display list is copied into the ProjectTasksManager
 * singleton, and only then is the adapter notified.
 */
package com.mirotix.ynmessager.module.projectsession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.bean.groupsession.SharedFile;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.xrecyclerview.XRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSharedFilesActivity extends BaseActivity implements View.OnClickListener {
    private CommonTabLayout tab_layout;
    private TextView shared_title;

    /**
     * One entry per tab title, using the same icon resource for the selected and unselected state.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private XRecyclerView list_view;

    /**
     * Read from the "GroupId" intent extra; it is sent to the server as projectId after
     * TextUtil.UserAccountNumber converts it.
     */
    String mGroupId;
    /**
     * Files from the last parsed response, with no headers. A tab switch copies from here, so
     * every regrouping starts from files only.
     */
    ArrayList<Object> data = new ArrayList<Object>();
    /**
     * Display list that mixes ListContentHead headers with SharedFile items. It is replaced on tab
     * select and cleared and refilled on each response.
     */
    ArrayList<Object> mSharedFiles = new ArrayList<Object>();

    private final static String DOT = ".";
    /**
     * The suffixes keep their leading dot, because getSuffixFromFileName returns the text from the
     * last dot onward. Matching ignores case, and the document table is checked first, then
     * images, then videos.
     */
    private final static String[] SUFFIX_DOC = new String[]{".txt", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".wps", ".rtf", ".pdf"};
    private final static String[] SUFFIX_IMG = new String[]{".jpg", ".png", ".bmp", ".gif", ".tif", ".pic"};
    private final static String[] SUFFIX_VIDEO = new String[]{".mp4", ".avi", ".wmv", ".rmvb", ".mpg", ".swf", ".mov"};

    /**
     * Natural String order, so it is case-sensitive: "Bob" sorts before "alice".
     */
    private Comparator<String> mComparatorByOwnerName = (s1, s2) -> s1.compareTo(s2);

    /**
     * s2 is compared with s1, so the newest upload comes first.
     */
    private Comparator<Object> mComparatorByUploadTime = (s1, s2) -> ((SharedFile) s2).getUploadTime().compareTo(((SharedFile) s1).getUploadTime());

    /**
     * For a name without a dot the suffix is the whole name, so such files sort by their full name
     * here.
     */
    private Comparator<Object> mComparatorBySuffix = (s1, s2) -> getSuffixFromFileName(((SharedFile) s1).getName()).compareToIgnoreCase(getSuffixFromFileName(((SharedFile) s2).getName()));

    private Comparator<Object> mComparatorByFileName = (s1, s2 ) -> ((SharedFile) s1).getName().compareToIgnoreCase(((SharedFile) s2).getName());

    private Context mContext;
    private GreenDaoManager greenDaoManager;

    private ProjectFilesBaseAdapter adapter;
    private ContactGroupUser mGroupPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_shared_files);
        mContext = this;
        greenDaoManager = GreenDaoManager.getInstance(this);

        // The order of the titles must match the positions handled in onTabSelect and in the
        // response handler: 0 is time, 1 is type, 2 is owner.
        String[] mTitles = getResources().getStringArray(R.array.groupSharedFiles_viewPagerTitle);
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }

        initViews();

        tab_layout.setTabData(mTabEntities);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Rebuilt from data instead of regrouping the current list, because every sort
                // method casts each element to SharedFile and would fail on the headers from a
                // previous grouping.
                mSharedFiles = new ArrayList<Object>();
                mSharedFiles.addAll(data);
                if (position == 0) {
                    sortDataByTime(mSharedFiles);
                } else if (position == 1) {
                    sortDataByType(mSharedFiles);
                } else if (position == 2) {
                    sortDataByOwer(mSharedFiles);
                }

                // The manager keeps its own copy of the list, so this call has to come after the
                // sort.
                ProjectTasksManager.getImpl().setData(mSharedFiles);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Starts on the time tab; the response handler reads the current tab to decide which
        // grouping to apply.
        tab_layout.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        TextView groupSharedFiles_txt_previous = findViewById(R.id.groupSharedFiles_txt_previous);
        tab_layout = findViewById(R.id.tab_layout);

        shared_title = findViewById(R.id.shared_title);
        shared_title.setText(mContext.getResources().getString(R.string.projetSharedFiles_title));
        list_view = findViewById(R.id.list_view);

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("GroupId");

        // Needs mGroupId, so it has to stay after the intent extra is read. The literal 8 is
        // passed as it stands.
        mGroupPermission = greenDaoManager.getContactGroupUserById(mContext, mGroupId,
                mApplication.mLoginUser.getUserNo(), 8);

        groupSharedFiles_txt_previous.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list_view.setLayoutManager(layoutManager);

        // Pull-to-refresh reloads the whole list; load-more does nothing, and setNoMore(true)
        // turns paging off.
        list_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestFileList(mGroupId);
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new ProjectFilesBaseAdapter(this, mGroupId);
        list_view.setAdapter(adapter);
        list_view.setNoMore(true);

        // The activity is passed by weak reference, so the singleton's service listener does not
        // keep a destroyed activity alive.
        ProjectTasksManager.getImpl().onCreate(new WeakReference<>(this));
        requestFileList(mGroupId);
    }

    /**
     * Called by ProjectTasksManager's service connection listener, so the refresh is posted to the
     * UI thread, and adapter is checked again when the Runnable runs.
     */
    public void postNotifyDataChanged() {
        if (adapter != null) {
            ProjectSharedFilesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.groupSharedFiles_txt_previous) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Works in two asynchronous steps: a V8 token is obtained, then a GET request is sent to the
     * configured base URL, with "ynedut" replaced by "smesis", followed by the share-files path.
     */
    void requestFileList(String groupId) {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String token) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", token);
                // The empty-string concatenation turns whatever UserAccountNumber returns into a
                // String parameter.
                params.put("projectId", "" + TextUtil.UserAccountNumber(groupId));
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContext));

                OKHttpCustomUtils.get(AppController.getInstance().CONFIG_YNEDUT_V8_URL.replace("ynedut","smesis") + URLs.GET_PROJECT_TEAM_SHARE_FILES, params, new JSONObjectCallBack() {

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter runs after both success and error, so the refresh indicator
                        // stops in either case.
                        list_view.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Both lists are cleared before parsing. If an entry fails, files parsed
                        // before it stay in data but the display is emptied. For example, with
                        // three entries where the third lacks "size", nothing is shown until a tab
                        // switch rebuilds the list from the two files in data.
                        mSharedFiles.clear();
                        data.clear();
                        try {
                            JSONArray jsonArray = response.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                SharedFile file = new SharedFile();
                                file.setId(jsonData.getString("fastId"));
                                file.setName(jsonData.getString("name"));
                                file.setSize(jsonData.getLong("size"));
                                file.setOwner(jsonData.getString("managerUserId"));
                                file.setUploadTime(TimeUtil.convertStringDate(jsonData.getString("uploadTime")));
                                // uploadTime is parsed twice: once into a Date used for sorting
                                // and grouping, and once into a millisecond value.
                                file.setUpTime(TimeUtil.getMillisecondByDate(jsonData.getString("uploadTime"), "yyyy-MM-dd HH:mm:ss"));

                                // Owners missing from the local database all get the same
                                // "unknown" string, so owner grouping puts them under a single
                                // header.
                                User ownerInfo = greenDaoManager.queryUserInfoByUserNo(mContext, file.getOwner());
                                file.setOwnerName(ownerInfo == null ? getString(R.string.groupSharedFiles_ownerUnknown) : ownerInfo.getUserName());

                                data.add(file);
                                mSharedFiles.add(file);
                            }
                        } catch (JSONException e) {
                            TimberUtil.e(mTag, e.getMessage(), e);
                            mSharedFiles.clear();
                        }

                        // Sorting and notification are posted to the UI thread because they read
                        // tab_layout and touch the adapter.
                        ProjectSharedFilesActivity.this.runOnUiThread(() -> {
                            int selectedTabPosition = tab_layout.getCurrentTab();
                            if (selectedTabPosition == 0) {
                                sortDataByTime(mSharedFiles);
                            } else if (selectedTabPosition == 1) {
                                sortDataByType(mSharedFiles);
                            } else if (selectedTabPosition == 2) {
                                sortDataByOwer(mSharedFiles);
                            }
                            // Tasks registered for the previous list are dropped before the new
                            // list is installed.
                            ProjectTasksManager.getImpl().releaseTask();
                            ProjectTasksManager.getImpl().setData(mSharedFiles);
                            list_view.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        });
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                // If the token cannot be obtained, the error is only logged and the refresh stops;
                // the list shown stays unchanged.
                TimberUtil.e(mTag, error.getMessage(), error);
                ProjectSharedFilesActivity.this.runOnUiThread(() -> list_view.refreshComplete());
            }
        });
    }

    /**
     * Collects every owner name, sorts the names, and removes duplicates with a LinkedHashSet that
     * keeps the sorted order. Then, for each owner, it emits a header followed by that owner's
     * files sorted by name. For example, files owned by Li, Chen and Li become: Chen header,
     * Chen's file, Li header, Li's two files.
     */
    void sortDataByOwer(ArrayList<Object> array) {
        int len = array.size();
        if (len == 0) {
            return;
        }
        ArrayList<String> listOwnMap = new ArrayList<>();
        // A raw-type cast, so every element must already be a SharedFile; a header left in the
        // list would throw here.
        for (SharedFile item : (ArrayList<SharedFile>) (ArrayList) array) {
            listOwnMap.add(item.getOwnerName());
        }

        Collections.sort(listOwnMap, mComparatorByOwnerName);
        LinkedHashSet<String> listOwner = new LinkedHashSet<>(listOwnMap);

        // The capacity equals the number of files plus one header per distinct owner.
        ArrayList<Object> mlist = new ArrayList<>(len + listOwner.size());
        for (String owner : listOwner) {
            ListContentHead head = new ListContentHead();
            head.setTitle(owner);
            mlist.add(head);

            ArrayList<Object> ownerCollection = new ArrayList<>();
            for (Object item : array) {
                if (owner.equals(((SharedFile) item).getOwnerName())) {
                    ownerCollection.add(item);
                }
            }

            Collections.sort(ownerCollection, mComparatorByFileName);

            mlist.addAll(ownerCollection);
        }

        array.clear();
        array.addAll(mlist);
    }

    /**
     * Sorts newest first, then splits the files into today, within one week and earlier, keeping
     * that order inside each bucket. Each non-empty bucket is prefixed with its header.
     */
    void sortDataByTime(ArrayList<Object> array) {
        int len = array.size();
        if (len == 0) {
            return;
        }

        ArrayList<Object> todayData = new ArrayList<>();
        ArrayList<Object> weekData = new ArrayList<>();
        ArrayList<Object> earlierData = new ArrayList<>();

        Collections.sort(array, mComparatorByUploadTime);

        for (int i = 0; i < len; i++) {
            SharedFile item = (SharedFile) array.get(i);
            Date dt = item.getUploadTime();
            // Today is tested first, so today's files never reach the week bucket.
            // DateUtils.isToday uses the device's time zone.
            if (DateUtils.isToday(dt.getTime())) {
                todayData.add(item);
            } else if (TimeUtil.isInOneWeek(dt)) {
                weekData.add(item);
            } else {
                earlierData.add(item);
            }
        }
        if (!todayData.isEmpty()) {
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_today));
            todayData.add(0, head);
        }
        if (!weekData.isEmpty()) {
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_inOneWeek));
            weekData.add(0, head);
        }
        if (!earlierData.isEmpty()) {
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_earlier));
            earlierData.add(0, head);
        }

        array.clear();
        array.addAll(todayData);
        array.addAll(weekData);
        array.addAll(earlierData);
    }

    /**
     * Returns the text from the last dot onward: "report.final.PDF" gives ".PDF", "a." gives ".",
     * and "README" has no dot, so lastIndexOf is -1 and the whole name is returned.
     */
    private String getSuffixFromFileName(String name) {
        String suffix;
        int last = name.lastIndexOf(DOT);
        suffix = name.substring(last < 0 ? 0 : last);
        return suffix;
    }

    /**
     * Sorts by suffix, puts each file into the document, image, video or other bucket, and then
     * sorts each bucket by name. Because Collections.sort is stable, the first suffix sort only
     * settles the order of files whose names are equal ignoring case.
     */
    void sortDataByType(ArrayList<Object> array) {
        int len = array.size();
        if (len == 0) {
            return;
        }

        ArrayList<Object> docData = new ArrayList<>();
        ArrayList<Object> imgData = new ArrayList<>();
        ArrayList<Object> videoData = new ArrayList<>();
        ArrayList<Object> otherData = new ArrayList<>();

        Collections.sort(array, mComparatorBySuffix);

        for (int i = 0; i < len; i++) {
            SharedFile file = (SharedFile) array.get(i);
            String suffix = getSuffixFromFileName(file.getName());
            // Once a table matches, the later tables are skipped, so each file lands in exactly
            // one bucket.
            boolean isFit = false;
            for (String item : SUFFIX_DOC) {
                if (item.equalsIgnoreCase(suffix)) {
                    docData.add(file);
                    isFit = true;
                    break;
                }
            }
            if (!isFit) {
                for (String item : SUFFIX_IMG) {
                    if (item.equalsIgnoreCase(suffix)) {
                        imgData.add(file);
                        isFit = true;
                        break;
                    }
                }
            }
            if (!isFit) {
                for (String item : SUFFIX_VIDEO) {
                    if (item.equalsIgnoreCase(suffix)) {
                        videoData.add(file);
                        isFit = true;
                        break;
                    }
                }
            }
            // Files whose suffix matches no table, such as "README" or ".zip", go to the others
            // group.
            if (!isFit) {
                otherData.add(file);
            }
        }

        if (!docData.isEmpty()) {
            Collections.sort(docData, mComparatorByFileName);
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_doc));
            docData.add(0, head);
        }
        if (!imgData.isEmpty()) {
            Collections.sort(imgData, mComparatorByFileName);
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_img));
            imgData.add(0, head);
        }
        if (!videoData.isEmpty()) {
            Collections.sort(videoData, mComparatorByFileName);
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_video));
            videoData.add(0, head);
        }
        if (!otherData.isEmpty()) {
            Collections.sort(otherData, mComparatorByFileName);
            ListContentHead head = new ListContentHead();
            head.setTitle(getString(R.string.groupSharedFiles_others));
            otherData.add(0, head);
        }

        array.clear();
        array.addAll(docData);
        array.addAll(imgData);
        array.addAll(videoData);
        array.addAll(otherData);
    }

    /**
     * A header row object placed in the same Object lists as SharedFile items; it holds only the
     * group's title.
     */
    static class ListContentHead {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
