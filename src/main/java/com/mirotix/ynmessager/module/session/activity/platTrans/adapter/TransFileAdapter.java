/*
 * Binds upload-file rows into the item_trans_upload_file layout. For each PlatAttachFileItem,
 * convert picks an icon from the file-type code of the attachment name and shows the name and a
 * formatted size. It also registers the remove and delete views as child click targets, so taps
 * reach whatever item-child click listener the host sets on this adapter. The item's getIsSuccess
 * state then sets the button label and whether the delete text is visible.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TextUtil;

import java.util.List;

public class TransFileAdapter extends BaseQuickAdapter<PlatAttachFileItem , BaseViewHolder> {

    private Context mContext ;
    private List<PlatAttachFileItem> list ;
    private String userNo ;

    /**
     * The list goes to the base adapter, which renders it; the login user number is read from
     * shared preferences once here, not on each bind.
     */
    public TransFileAdapter(Context context , List<PlatAttachFileItem> data) {
        super(R.layout.item_trans_upload_file , data );
        this.list = data ;
        this.mContext = context ;
        this.userNo = LastLoginUserSP.getLoginUserNo(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatAttachFileItem item) {
        ImageView fileIcon = helper.getView(R.id.trans_file_img);

        showImageType(fileIcon , item.getAttachmentName());
        helper.setText(R.id.trans_file_name , item.getAttachmentName());
        // The size string is parsed as a long, so it must hold a plain decimal integer; null or
        // non-numeric text throws NumberFormatException while the row is bound.
        helper.setText(R.id.trans_file_size , FileUtil.FormatFileSize(Long.parseLong(item.getSize())));

        //设置按钮点击事件
        helper.addOnClickListener(R.id.trans_file_remove);
        helper.addOnClickListener(R.id.trans_file_delete);

        Button remove = helper.getView(R.id.trans_file_remove);
        TextView delete = (TextView)helper.getView(R.id.trans_file_delete);
        // Both views are set on every bind because rows are recycled, but a state outside 0 to 2
        // matches no case and leaves whatever the reused row last showed.
        changeButton(item , remove);
        changeDelete(item , delete);
    }

    /**
     * 删除按钮显示状态
     * @param item
     * @param delete
     */
    private void changeDelete(PlatAttachFileItem item, TextView delete) {
        // Only state 1 shows the delete text; INVISIBLE rather than GONE keeps its layout space,
        // so the row does not shift between states.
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

    /**
     * Maps states 0, 1 and 2 to the upload, failure and success labels; any other value leaves the
     * label unchanged.
     */
    private void changeButton (PlatAttachFileItem item, Button button) {
        switch (item.getIsSuccess()) {
            case 0:
                button.setText(R.string.trans_file_upload);
                break;
            case 1:
                button.setText(R.string.trans_file_fail);
                break;
            case 2:
                button.setText(R.string.trans_file_success);
                break;
        }
    }

    /**
     * 根据不同文件切换图片显示
     * @param fileIcon
     * @param filePathName
     */
    private void showImageType(ImageView fileIcon , String filePathName) {
        int result = TextUtil.matchTheFileType(filePathName);
        switch (result) {
            //图片文件
            case 1:
                fileIcon.setImageResource(R.mipmap.jpg);
                break;
            //视频文件
            case 2:
                fileIcon.setImageResource(R.mipmap.video);
                break;
            //音频文件
            case 3:
                fileIcon.setImageResource(R.mipmap.music);
                break;
            //文档文件
            case 4:
                fileIcon.setImageResource(R.mipmap.word);
                break;
            //表格文件
            case 5:
                fileIcon.setImageResource(R.mipmap.excel);
                break;
            //PDF文件
            case 6:
                fileIcon.setImageResource(R.mipmap.pdf);
                break;
            // Codes 7 and 8 use the ppt and rar icons; code 9 and any unlisted code share the
            // generic file icon.
            case 7:
                fileIcon.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                fileIcon.setImageResource(R.mipmap.rar);
                break;
            //其他文件
            case 9:
                fileIcon.setImageResource(R.mipmap.file);
                break;
            //默认显示其他
            default:
                fileIcon.setImageResource(R.mipmap.file);
                break;
        }
    }
}
