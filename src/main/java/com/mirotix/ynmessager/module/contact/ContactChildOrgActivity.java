/*
 * Shows one level of the organisation tree: the child organisations first, then the persons, in
 * one RecyclerView. Tapping an organisation queries its children and persons from the local
 * database and opens a new instance of this screen. Each level is therefore its own activity, and
 * back returns to the parent level. Tapping a person opens its card.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ContactCommonOrgAdapter;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation's child organisations and persons: extras "parentOrg", "childOrgList" and
 * "childOrgUser" (either list may be absent). A child organisation opens the same screen for it,
 * a person opens its card.
 */
public class ContactChildOrgActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_child_org);
        // parentOrg is required, because its name is read without a null check.
        OrganizationTree parent = (OrganizationTree) getIntent().getSerializableExtra("parentOrg");
        ((TextView) findViewById(R.id.tv_child_org_title)).setText(parent.getOrgName());
        findViewById(R.id.tv_child_org_back).setOnClickListener(v -> finish());

        List<Object> items = new ArrayList<>();
        ArrayList<OrganizationTree> orgs = (ArrayList<OrganizationTree>) getIntent().getSerializableExtra("childOrgList");
        ArrayList<User> users = (ArrayList<User>) getIntent().getSerializableExtra("childOrgUser");
        // Organisations are added before persons, so they always come first. A missing list adds
        // nothing.
        if (orgs != null) {
            items.addAll(orgs);
        }
        if (users != null) {
            items.addAll(users);
        }
        // The -1 is passed to the adapter as it stands.
        final ContactCommonOrgAdapter adapter = new ContactCommonOrgAdapter(this, items, -1);
        RecyclerView list = findViewById(R.id.rv_child_org);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter a, android.view.View view, int position) -> {
            // Items are a mix of OrganizationTree and User. The instanceof checks pick the action,
            // and any other type is ignored.
            Object item = adapter.getItem(position);
            if (item instanceof User) {
                startActivity(new Intent(this, ContactPersonInfoActivity.class).putExtra("contactInfo", (User) item));
            } else if (item instanceof OrganizationTree) {
                openChild((OrganizationTree) item);
            }
        });
    }

    private void openChild(OrganizationTree org) {
        GreenDaoManager dao = GreenDaoManager.getInstance(this);
        // Both query results are copied into new ArrayLists, so they travel as Serializable extras
        // and match the ArrayList casts in onCreate.
        startActivity(new Intent(this, ContactChildOrgActivity.class)
                .putExtra("parentOrg", org)
                .putExtra("childOrgList", new ArrayList<>(dao.queryOrgListByParentId(this, org.getOrgNo())))
                .putExtra("childOrgUser", new ArrayList<>(dao.queryUsersByOrgNo(this, org.getOrgNo()))));
    }
}
