/*
 * Browses folders in a RecyclerView whose rows open builds: first the parent folder, labelled
 * "..", then the folder's entries. A click on a folder row calls open again and replaces the rows.
 * A click on a file row toggles it in selected, which outlives folder changes, so files from
 * several folders can be checked before the sure button returns them all.
 */
package com.mirotix.ynmessager.module.picker.file;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Picks files from the device's folders, starting at the app's downloads: a folder row opens it (the
 * first row goes up), a file row is checked or unchecked; the sure button returns the checked files
 * as a HashSet&lt;File&gt; under "SelectedFiles".
 */
public class FolderViewerActivity extends BaseActivity {
    /**
     * File equality goes by path, so a file reached again from another folder still shows checked.
     */
    private final HashSet<File> selected = new HashSet<>();
    private BaseQuickAdapter<File, BaseViewHolder> adapter;
    private TextView tv_folder_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_viewer);
        tv_folder_path = findViewById(R.id.tv_folder_path);
        adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_folder_file, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, File item) {
                // Position 0 is the row open puts first, the parent, so it is labelled ".."
                // whatever its name.
                String name = helper.getAdapterPosition() == 0 ? ".." : item.getName();
                helper.setText(R.id.tv_folder_file, item.isDirectory() ? name + "/" : name)
                        .setChecked(R.id.cb_folder_file, selected.contains(item))
                        .setVisible(R.id.cb_folder_file, item.isFile());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                // remove is false when the file was not checked, so one click adds it and the next
                // takes it off.
                if (!selected.remove(file)) {
                    selected.add(file);
                }
                adapter.notifyItemChanged(position);
            }
        });
        RecyclerView list = findViewById(R.id.rv_folder_files);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(list);
        findViewById(R.id.iv_folder_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_folder_sure).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("SelectedFiles", selected));
            finish();
        });
        // mkdirs lets listFiles find the start folder on first use; listFiles gives null for a
        // missing folder.
        File start = new File(FileUtil.getFilePath(null));
        start.mkdirs();
        open(start);
    }

    private void open(File folder) {
        tv_folder_path.setText(folder.getAbsolutePath());
        List<File> rows = new ArrayList<>();
        // At the root getParentFile is null, so the folder itself stands first and clicking ".."
        // reloads it.
        rows.add(folder.getParentFile() != null ? folder.getParentFile() : folder);
        File[] files = folder.listFiles();
        if (files != null) {
            // File sorts by path text, so folders and files are mixed in name order.
            Arrays.sort(files);
            rows.addAll(Arrays.asList(files));
        }
        adapter.setNewData(rows);
    }
}
