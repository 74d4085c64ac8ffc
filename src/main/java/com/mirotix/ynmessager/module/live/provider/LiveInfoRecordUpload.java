/*
 * Binds one upload entry to an item_trans_upload_file row, using the entry's isSuccess code to set
 * the remove button's label and visibility and the delete button's visibility. setUserRight stores
 * the permission mode and role flags that convert reads, so they apply only to rows bound after
 * the call. Both buttons are registered as child clicks, so the adapter's listener handles what
 * they do.
 */
package com.mirotix.ynmessager.module.live.provider;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.view.download.LiveInfoRecordViewHolder;

public class LiveInfoRecordUpload extends BaseItemProvider<LiveInfoFile, LiveInfoRecordViewHolder>{


    /**
     * The default -1 matches neither branch in convert, so for an entry with code 2 the remove
     * button keeps the state it had in a recycled row.
     */
    private int listUserRight=-1;
    boolean creator = false;
    boolean presenter = false;


    public void setUserRight(int userRight, boolean creator, boolean showPresenter) {
        this.listUserRight=userRight;
        this.creator=creator;
        this.presenter=showPresenter;

    }

    @Override
    public void convert(LiveInfoRecordViewHolder helper, final LiveInfoFile data, int position) {
        showImageType((ImageView) helper.getView(R.id.trans_file_img), data.getFileName());
        helper.setText(R.id.trans_file_name, data.getFileName());
        helper.setText(R.id.trans_file_size, FileUtil.FormatFileSize(data.getSize()));
        helper.addOnClickListener(R.id.trans_file_remove);
        helper.addOnClickListener(R.id.trans_file_delete);
        // Code 0 makes the delete button invisible while keeping its space, 1 and 2 make it
        // visible, and any other code leaves it as the recycled row had it.
        changeDelete(data.getIsSuccess(), (Button) helper.getView(R.id.trans_file_delete));
        // Only code 2 checks permissions. The setGone flag is true for mode 0, or for mode 1 when
        // creator and presenter are both set, and false for mode 1 otherwise; every other code
        // passes true.
        if (data.getIsSuccess() == 2) {

            if(listUserRight==0){
                helper.setGone(R.id.trans_file_remove, true);


            }else if(listUserRight==1){
                if(creator&&presenter){
                    helper.setGone(R.id.trans_file_remove, true);
                }else{
                    helper.setGone(R.id.trans_file_remove, false);
                }

            }
        } else {
            helper.setGone(R.id.trans_file_remove, true);
        }

        // The remove button also serves as a status label, reading upload, upload failed or upload
        // succeeded for codes 0, 1 and 2. Any other code keeps the previous text.
        changeButton(data.getIsSuccess(), (Button) helper.getView(R.id.trans_file_remove));
    }



    //通过文件名后缀判断文件类型
    private void showImageType(ImageView view, String name) {
        // The code-to-icon mapping matches the download provider: 1 to 8 each pick an icon, and 9
        // or any unknown code shows the generic file icon.
        int type = TextUtil.matchTheFileType(name);
        switch (type) {
            case 1:
                view.setImageResource(R.mipmap.jpg);
                break;
            case 2:
                view.setImageResource(R.mipmap.video);
                break;
            case 3:
                view.setImageResource(R.mipmap.music);
                break;
            case 4:
                view.setImageResource(R.mipmap.word);
                break;
            case 5:
                view.setImageResource(R.mipmap.excel);
                break;
            case 6:
                view.setImageResource(R.mipmap.pdf);
                break;
            case 7:
                view.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                view.setImageResource(R.mipmap.rar);
                break;
            case 9:
                view.setImageResource(R.mipmap.file);
                break;
            default:
                view.setImageResource(R.mipmap.file);
                break;
        }


    }

    private void changeDelete(int status, Button button) {
        switch (status) {
            case 0:
                button.setVisibility(View.INVISIBLE);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                break;
            case 2:
                button.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void changeButton(int status, Button button) {
        switch (status) {
            case 0:
                button.setText(R.string.trans_file_upload);
                break;
            case 1:
                button.setText(R.string.trans_file_upload_fail);
                break;
            case 2:
                button.setText(R.string.trans_file_upload_success);
                break;
        }
    }

    @Override
    public int layout() {
        return R.layout.item_trans_upload_file;
    }

    @Override
    public int viewType(){
        // Type 2 keeps upload rows apart from the download rows, whose provider returns 1.
        return 2;
    }


}
