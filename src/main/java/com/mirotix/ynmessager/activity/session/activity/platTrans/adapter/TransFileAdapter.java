/*
 * Renders a list of attachment items for upload. Each row shows a file-type icon chosen from the
 * attachment name, the name, a formatted size, an action button whose label follows the upload
 * state, and a delete control shown only in the failed state. Every notify rebinds the rows, so
 * changing an item's isSuccess value and notifying the adapter moves its row between the upload,
 * fail and success looks. Taps on the button and the delete control are delivered through the base
 * adapter's child-click listener.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TextUtil;

import java.util.List;

public class TransFileAdapter extends BaseQuickAdapter<PlatAttachFileItem,BaseViewHolder> {
    private Context mContext;
    private String userNo;
    private List<PlatAttachFileItem> list;

    /**
     * Every row inflates R.layout.item_trans_upload_file, and mList becomes the adapter's backing
     * data.
     */
    public TransFileAdapter(Context context, List<PlatAttachFileItem> mList) {
        super(R.layout.item_trans_upload_file, mList);
        userNo = LastLoginUserSP.getLoginUserNo(context);
        this.list = mList;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatAttachFileItem item) {
        showImageType((ImageView) helper.getView(R.id.trans_file_img), item.getAttachmentName());
        helper.setText(R.id.trans_file_name, item.getAttachmentName());
        // The size string is parsed as a long before formatting, so a null or non-numeric size
        // throws NumberFormatException while the row binds.
        helper.setText(R.id.trans_file_size, FileUtil.FormatFileSize(Long.parseLong(item.getSize())));
        // Registering these ids routes taps on them to the host's item-child click listener along
        // with the row position.
        helper.addOnClickListener(R.id.trans_file_remove);
        helper.addOnClickListener(R.id.trans_file_delete);
        Button circularProgressButton = helper.getView(R.id.trans_file_remove);
        TextView delete=helper.getView(R.id.trans_file_delete);
        changeButton(item,circularProgressButton);
        changeDelete(item,delete);
    }

    // 每一次notify时候  会调用这个方法  判断状态修改UI
    private void changeDelete(PlatAttachFileItem item, TextView delete) {
        // Only state 1 reveals delete. States 0 and 2 use INVISIBLE, so the control keeps its
        // space in the row. Any other value leaves whatever visibility the recycled view already
        // had.
        switch (item.getIsSuccess()) {
            case 0:
                delete.setVisibility(View.INVISIBLE);
                break;
            case 1:
                delete.setVisibility(View.VISIBLE);
                break;
            case 2:
                delete.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void changeButton(PlatAttachFileItem item, Button circularProgressButton) {
        // For example, isSuccess 1 labels the button with trans_file_fail. Values other than 0, 1
        // and 2 keep the recycled button's old text.
        switch (item.getIsSuccess()){
            case 0:
                circularProgressButton.setText(R.string.trans_file_upload);
                break;
            case 1:
                circularProgressButton.setText(R.string.trans_file_fail);
                break;
            case 2:
                circularProgressButton.setText(R.string.trans_file_success);
                break;
        }
    }

    private void showImageType(ImageView fileType, String name) {
        // Codes 1 to 8 each pick a specific icon. Code 9 and every unmatched code fall back to the
        // generic file icon.
        int fileTypeTmp = TextUtil.matchTheFileType(name);
        switch (fileTypeTmp) {
            case 1:
                fileType.setImageResource(R.mipmap.jpg);
                break;
            case 2:
                fileType.setImageResource(R.mipmap.video);
                break;
            case 3:
                fileType.setImageResource(R.mipmap.music);
                break;
            case 4:
                fileType.setImageResource(R.mipmap.word);
                break;
            case 5:
                fileType.setImageResource(R.mipmap.excel);
                break;
            case 6:
                fileType.setImageResource(R.mipmap.pdf);
                break;
            case 7:
                fileType.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                fileType.setImageResource(R.mipmap.rar);
                break;
            case 9:
                fileType.setImageResource(R.mipmap.file);
                break;
            default:
                fileType.setImageResource(R.mipmap.file);
        }
    }
}
