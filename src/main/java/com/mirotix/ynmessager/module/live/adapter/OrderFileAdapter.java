/*
 * Binds upload-list rows for LiveInfoFile items: an icon chosen from the type code that TextUtil
 * returns for the file name, the name itself, and a status line. The status line reads as an
 * upload prompt, a failure note or the formatted size. The remove icon is registered as a child
 * click, so whoever owns the adapter handles removal.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TextUtil;

import java.util.List;

public class OrderFileAdapter extends BaseQuickAdapter<LiveInfoFile, BaseViewHolder> {
    private Context mContext;

    public OrderFileAdapter(Context context, List<LiveInfoFile> data) {
        super(R.layout.item_trans_upload_orderfile, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoFile item) {
        ImageView iv = helper.getView(R.id.trans_file_img);
        showImageType(iv, item.getFileName());

        helper.setText(R.id.trans_file_name, item.getFileName());
        // A click on the remove icon reaches the base adapter's child click listener with this
        // row's position.
        helper.addOnClickListener(R.id.trans_file_remove);

        TextView tv = helper.getView(R.id.trans_file_size);
        changeButton(item.getIsSuccess(), tv, item.getSize());
    }

    /**
     * 把每个类型文件在列表项中对应的图片显示出来
     *
     * @param imageView
     * @param value
     */
    private void showImageType(ImageView imageView, String value) {

        // Codes 1 to 8 each pick their own icon; 9 and every unmatched code share the generic file
        // icon.
        switch (TextUtil.matchTheFileType(value)) {
            case 2:
                imageView.setImageResource(R.mipmap.video);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.music);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.word);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.excel);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.pdf);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.rar);
                break;
            case 9:
            default:
                imageView.setImageResource(R.mipmap.file);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.jpg);
                break;
        }
    }

    /**
     * 本地文件对应于是否上传成功，改变文件列表项中对应的操作按钮
     *
     * @param option
     */
    private void changeButton(int option, TextView tv, long size) {

        // Only 0, 1 and 2 set text; any other value leaves whatever the recycled view last showed.
        // A status of 2 with size 2048 shows FileUtil's formatted form of 2048.
        switch (option) {
            case 0:// 0：点击上传
                tv.setText(R.string.trans_file_upload);
                break;
            case 1:// 1.上传失败
                tv.setText(R.string.trans_file_fail);
                break;
            case 2:// 2.上传成功
                tv.setText(FileUtil.FormatFileSize(size));
                break;
            default:
                break;
        }
    }
}
