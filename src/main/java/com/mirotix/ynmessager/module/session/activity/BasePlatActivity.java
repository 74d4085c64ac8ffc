/*
 * Base for the message list screens. onCreate passes the intent's "plt" bundle to initParms, takes
 * bindView or else inflates bindLayout, sets it as content and calls initView, then asks for the
 * session token and tells any listener whether the login is out. opreateData posts a read or
 * delete operation and reports back through the abstract hooks setDataRead, deleteAllReadData and
 * failSetDataRead. showClearUnReadDialog leads to clearUnRead. Subclasses supply the views and
 * these hooks.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.login.LoginActivity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.dialog.ClearUnReadDialog;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public abstract class BasePlatActivity extends BaseActivity{
    private View mContextView;
    /**
     * Setting it in initParms or initView, both of which run before the token request starts,
     * means the result is not missed.
     */
    private OnLoginStateListener onLoginStateListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundleExtra gives null when the intent has no "plt" extra, and initParms then
        // receives null.
        Bundle mBundle = getIntent().getBundleExtra("plt");
        initParms(mBundle);
        View mView = bindView();
        // Null from bindView means inflate the layout id from bindLayout, with no parent.
        if (null==mView){
            mContextView = LayoutInflater.from(this).inflate(bindLayout(),null);
        }else{
            mContextView = mView;
        }
        setContentView(mContextView);
        // Runs after setContentView, so subclasses find their views in the inflated tree.
        initView(mContextView);
        // The screens send the session's token; a login that no longer gets one is out.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
                // A token came back, so the login is still valid and the listener gets false.
                if (onLoginStateListener != null) {
                    onLoginStateListener.onLoginState(false);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onLoginStateListener != null) {
                    onLoginStateListener.onLoginState(true);
                }
            }
        });
    }

    /** Told whether the login is out (true) once the session's token is asked for. */
    public void setOnLoginStateListener(OnLoginStateListener listener) {
        onLoginStateListener = listener;
    }

    /** Tells the user that the login has expired; the button leads to the login screen. */
    public void initIdPastDialog(String message) {
        // A null or empty message falls back to the default expired-login text. The dialog can't
        // be cancelled, so its button, which opens login and finishes this screen, is the only way
        // out.
        new AlertDialog.Builder(this)
                .setMessage(message == null || message.isEmpty() ? getString(R.string.plat_login_past) : message)
                .setCancelable(false)
                .setPositiveButton(R.string.main_confirm, (dialog, which) -> {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                })
                .show();
    }

    /**
     * Opens a message's page (its url) in the web view, titled with the message's title; the user
     * and the login user are the ones the list screens read.
     */
    public void DataItemClick(boolean isNotice, NoticeEvent event, User user, LoginUser loginUser) {
        // Only the event's url and title reach the web screen, as the "url" and "Name" extras.
        Intent intent = new Intent(this, TabTencentWebActivity.class);
        intent.putExtra("url", event.getUrl());
        intent.putExtra("Name", event.getTitle());
        startActivity(intent);
    }

    public interface OnLoginStateListener {
        void onLoginState(boolean isLoginOut);
    }

    protected abstract void initParms(Bundle mBundle);

    protected abstract View bindView();

    protected  abstract int bindLayout();

    protected abstract void initView(View mContextView);

    protected abstract void setDataRead();

    protected abstract void deleteAllReadData();

    protected abstract void failSetDataRead();

    protected abstract void clearUnRead();

    /**
     * @param t 1更新数据为已读 3删除所有已读
     * @param meT messagetype 0系统消息 1公告
     */
    public void  opreateData(int t, int meT, String classid, int onlyDeleteRead){
        // Each argument goes as text: opreateData(1, 0, ids, 0) sends operateType "1", messageType
        // "0", readType "0" and the given classIds.
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", LastLoginUserSP.getLoginUserNo(this));
        param.put("access_token", V8TokenManager.sToken);
        param.put("operateType", t+"");
        param.put("messageType", meT+"");
        param.put("readType", onlyDeleteRead+"");
        param.put("classIds", classid);
        OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, param, new JSONObjectCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressDialog("");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                int i = response.optInt("status");
                // On status 0, t 1 calls setDataRead and t 3 calls deleteAllReadData; any other t
                // does nothing. A non-zero status or a network error calls failSetDataRead
                // whatever t was.
                if (i==0){
                    if (t==1){
                        setDataRead();
                    }else if (t==3){
                        deleteAllReadData();
                    }
                }else{
                    failSetDataRead();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                failSetDataRead();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }

    public void showClearUnReadDialog(){
        // The dialog appears only when the connection status is 3; any other status shows the
        // offline toast.
        if ((XmppConnectionManager.getInstance().getUserCurrentStatus())==3){
            ClearUnReadDialog clearUnReadDialog = new ClearUnReadDialog();
            clearUnReadDialog.show(getFragmentManager(), "clear");
            clearUnReadDialog.setClearUnReadListener(new ClearUnReadDialog.OnClearunReadListener() {
                @Override
                public void onClear() {
                    showProgressDialog("");
                    // Before clearUnRead runs, this stores is_save_clear as true in the
                    // "home_session_clear_unRead" preferences. Nothing here hides the progress
                    // dialog shown above.
                    PreferenceUtils.putBoolean(PreferenceUtils.newInstance(BasePlatActivity.this,"home_session_clear_unRead"),"is_save_clear",true);
                    clearUnRead();
                }

                @Override
                public void onAboartClear() {

                }
            });

        }else{
            ToastOldUtil.toastAlerMessageCenter(this,"您当前已掉线",500);
        }
    }
}
