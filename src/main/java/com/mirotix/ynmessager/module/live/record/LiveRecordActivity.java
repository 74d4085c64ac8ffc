/*
 * Edits two pairs of either-or recording options: person_all versus presenter_select, and upload
 * versus scan. Their starting states come from intent extras. The current checks are sent back
 * under "record" with RESULT_OK when the user leaves through the back button or the back key.
 * onCreate must bind the views before word uses them, and must read the extras before word applies
 * them.
 */
package com.mirotix.ynmessager.module.live.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;

public class LiveRecordActivity extends BaseActivity {

    CheckBox person_all;
    CheckBox presenter_select;
    CheckBox upload;
    CheckBox scan;
    /**
     * Starting states from the intent; they are read only once, in word, before the listeners are
     * attached.
     */
    private boolean all_select;
    private boolean pre_select;
    private boolean upload_select;
    private boolean scan_select;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_record);
        initView();
        initParams();
        word();
    }

    /**
     * Applies the starting states before the listeners are set, so that this first setChecked does
     * not trigger the pairing logic. Each listener then keeps its pair opposite: checking one box
     * unchecks its partner, and unchecking it checks the partner.
     */
    private void word() {
        person_all.setChecked(all_select);
        presenter_select.setChecked(pre_select);
        upload.setChecked(upload_select);
        scan.setChecked(scan_select);
        person_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The partner's listener fires in turn and sets this box to the state it
                    // already has, and CompoundButton does not call a listener on an unchanged
                    // state, so the chain stops after one step.
                    presenter_select.setChecked(false);
                } else {
                    presenter_select.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        presenter_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    person_all.setChecked(false);
                } else {
                    person_all.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scan.setChecked(false);
                } else {
                    scan.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        scan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    upload.setChecked(false);
                } else {
                    upload.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * With no extras the defaults are all=true, pre=false, up=true, scan=false, so each pair
     * starts with exactly one box checked.
     */
    private void initParams() {
        all_select = getIntent().getBooleanExtra("all", true);
        pre_select = getIntent().getBooleanExtra("pre", false);
        upload_select = getIntent().getBooleanExtra("up", true);
        scan_select = getIntent().getBooleanExtra("scan", false);


    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        person_all = (CheckBox) findViewById(R.id.person_all);
        presenter_select = (CheckBox) findViewById(R.id.presenter_select);
        upload = (CheckBox) findViewById(R.id.upload);
        scan = (CheckBox) findViewById(R.id.scan);
    }


    /**
     * Back is reported as handled; other keys get default handling. Back goes through backFinish so the caller always gets a
     * result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setBack must run before finish so the result is attached to the activity before it closes.
     */
    private void backFinish() {
        setBack();
        finish();
    }

    /**
     * Uses the same keys that initParams reads, but nests them in a "record" bundle rather than as
     * top-level extras, so a caller must unwrap that bundle.
     */
    private void setBack() {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putBoolean("all", person_all.isChecked());
        bundle.putBoolean("pre", presenter_select.isChecked());
        bundle.putBoolean("up", upload.isChecked());
        bundle.putBoolean("scan", scan.isChecked());
        intent.putExtra("record", bundle);
        setResult(RESULT_OK, intent);
    }
}
