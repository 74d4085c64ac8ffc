package com.mirotix.ynmessager.module;

import android.os.Bundle;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

/**
 * The main screen after login. Started with the extras "isTuiSong" (boolean) and "tuiSong" (the
 * NoticeEvent of a push-opened notice).
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LastLoginUserSP user = LastLoginUserSP.getInstance(this);
        ((TextView) findViewById(R.id.tv_main_user)).setText(getString(R.string.main_user, user.getUserName(),
                LastLoginUserSP.getServerInfoCompanyName(this)));
    }
}
