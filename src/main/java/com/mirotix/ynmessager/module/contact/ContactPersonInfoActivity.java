/*
 * Shows the name, organisation, user number and telephone of the User passed as "contactInfo". The
 * number and the telephone are filled into format strings.
 */
package com.mirotix.ynmessager.module.contact;

import android.os.Bundle;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;

/** A person's card: extra "contactInfo" (the User). */
public class ContactPersonInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_person_info);
        // The extra is required; its fields are read without a null check.
        User user = (User) getIntent().getSerializableExtra("contactInfo");
        findViewById(R.id.tv_person_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_person_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.tv_person_org)).setText(user.getOrgName());
        ((TextView) findViewById(R.id.tv_person_no)).setText(getString(R.string.person_user_no, user.getUserNo()));
        ((TextView) findViewById(R.id.tv_person_phone)).setText(getString(R.string.person_phone, user.getTelephone()));
    }
}
