/*
 * Binds the meeting member list, one row per LiveMeeting, for a viewer whose own role is held in
 * identityEnum. The constructor and setNewData sort the given list in place by its natural order
 * before the rows use it. convert sets the name and avatar, then setViewStyle chooses the row's
 * buttons from the member's role crossed with the viewer's role. The avatar is a cached file,
 * greyed by ViewHolder.loadImageGray for members not in the meeting. Without a cached file it is a
 * gender icon, and an avatar download is requested. Taps on the three action buttons reach the
 * base adapter's child-click listener.
 */
package com.mirotix.ynmessager.activity.live.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.view.GifView;
import com.mirotix.ynmessager.view.progressButton.CircularProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeetingAdapter extends BaseQuickAdapter<LiveMeeting, MeetingAdapter.ViewHolder> {


    private Context context;
    /**
     * The viewer's own role, which decides which buttons other members' rows offer. It is replaced
     * only when setNewData gets a non-null list.
     */
    private IdentityEnum identityEnum;

    public MeetingAdapter(@Nullable List<LiveMeeting> data, Context context, IdentityEnum identityEnum) {
        super(R.layout.item_live_meeting, data);
        // super already holds this same list, so sorting it in place after the call still orders
        // what the rows show.
        if (data != null) {
            Collections.sort(data);
        }
        this.context = context;
        this.identityEnum = identityEnum;
    }

    public void setNewData(@Nullable List<LiveMeeting> data, IdentityEnum identityEnum) {
        // A null list is ignored entirely: neither the rows nor the role change.
        if (data != null) {
            Collections.sort(data);
            super.setNewData(data);
            this.identityEnum = identityEnum;
        }
    }


    @Override
    protected void convert(ViewHolder helper, LiveMeeting item) {

        helper.tvName.setText(item.getName());
        // Resolves the local avatar file from the head URI; a null result or a missing file falls
        // to the default icon below.
        File file = FileUtil.getAvatarByName(item.getHeadUri());
        if (file != null && file.exists()) {
            // Members in the meeting get the avatar as it is, others a greyscale copy through
            // loadImageGray.
            if (item.isInMetting()) {
                helper.imgHead.setImageURI(Uri.fromFile(file));
            } else {
                helper.loadImageGray(Uri.fromFile(file));
            }
        } else {
            // The default icon follows the gender code, 1 or 2, with any other value sharing
            // session_no_sex. In-meeting members use the session_p2p icons, others the upline
            // icons. For example, gender 2 and not in the meeting gives icon_women_upline.
            int sessionDefault;
            if (item.isInMetting()) {
                if (item.getGender() == 1) {
                    sessionDefault = R.mipmap.session_p2p_men;
                } else if (item.getGender() == 2) {
                    sessionDefault = R.mipmap.session_p2p_woman;
                } else {
                    sessionDefault = R.mipmap.session_no_sex;
                }
            } else {
                if (item.getGender() == 1) {
                    sessionDefault = R.mipmap.icon_man_upline;
                } else if (item.getGender() == 2) {
                    sessionDefault = R.mipmap.icon_women_upline;
                } else {
                    sessionDefault = R.mipmap.session_no_sex;
                }
            }
            helper.imgHead.setImageResource(sessionDefault);
            // With a non-blank head URI, asks FileUtil to download the avatar for a one-user list
            // carrying only the member id as user number. The default icon set above is what this
            // bind shows.
            if (StringUtils.isNotBlank(item.getHeadUri())) {
                List<User> mUsersList = new ArrayList<>();
                User user = new User();
                user.setUserNo(item.getId());
                mUsersList.add(user);
                FileUtil.downloadAvatarZipFile(false, mContext, mUsersList, "3", item.getHeadUri(), null);
            }

        }
        // Reset to white on every bind because the Spokesman branch and the presenter-viewed
        // Applicant branch in setViewStyle paint the highlight colour, and a recycled row would
        // keep it. It must run before setViewStyle so those branches can override it.
        helper.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.white));
        setViewStyle(helper, item);
    }

    /**
     * Sets which action button each row shows. The speaking label starts hidden on every bind;
     * other views a branch does not touch keep whatever state the recycled holder had.
     */
    private void setViewStyle(ViewHolder helper, LiveMeeting item) {
        helper.tvSpeaking.setVisibility(View.GONE);
        // Chosen by the member's role; a role with no case here changes nothing but the speaking
        // label.
        switch (item.getIdentityEnum()) {
            // The presenter's row always shows btnSpeak styled as a presenter label, whatever the
            // viewer's role.
            case Presenter:
                helper.btnStopSpeak.setVisibility(View.GONE);
                helper.btnAgreeSpeak.setVisibility(View.GONE);
                helper.btnSpeak.setVisibility(View.VISIBLE);
                helper.imgTip.setVisibility(View.INVISIBLE);
                helper.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_nor_presenter));
                helper.btnSpeak.setText(context.getResources().getString(R.string.live_presenter));
                helper.btnSpeak.setTextColor(context.getResources().getColor(R.color.white));
                break;
            // A speaker's row is highlighted, with the tip GIF visible but paused. A viewer who is
            // presenter or speaker gets the stop button, at progress 50 while the item is loading
            // and 0 otherwise. Any other viewer gets no button, only the speaking label.
            case Spokesman:
                helper.imgTip.setVisibility(View.VISIBLE);
                helper.imgTip.pause();
                helper.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.live_meeting_backgroud));
                if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
                    helper.btnSpeak.setVisibility(View.GONE);
                    helper.btnAgreeSpeak.setVisibility(View.GONE);
                    helper.btnStopSpeak.setVisibility(View.VISIBLE);
                    if (item.isLoading()) {
                        helper.btnStopSpeak.setProgress(50);
                    } else {
                        helper.btnStopSpeak.setProgress(0);
                    }
                } else {
                    helper.btnSpeak.setVisibility(View.GONE);
                    helper.btnStopSpeak.setVisibility(View.GONE);
                    helper.btnAgreeSpeak.setVisibility(View.GONE);
                    helper.tvSpeaking.setVisibility(View.VISIBLE);
                }
                break;
            // An invited member's row offers a presenter viewer btnSpeak labelled with
            // live_invite_speak_cancel; other viewers see no button.
            case BeInvited:
                //主持人邀请
                helper.btnStopSpeak.setVisibility(View.GONE);
                helper.btnAgreeSpeak.setVisibility(View.GONE);
                if (identityEnum == IdentityEnum.Presenter) {
                    helper.btnSpeak.setVisibility(View.VISIBLE);
                    helper.imgTip.setVisibility(View.INVISIBLE);
                    helper.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_bepresenter_background));
                    helper.btnSpeak.setText(context.getResources().getString(R.string.live_invite_speak_cancel));
                    helper.btnSpeak.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    helper.imgTip.setVisibility(View.INVISIBLE);
                    helper.btnSpeak.setVisibility(View.GONE);
                }
                break;
            // Only a presenter viewer sees btnSpeak, labelled with live_invite_speak, and only on
            // rows of members in the meeting. It is made visible first and hidden again for
            // members who are out.
            case Attendee:
                helper.btnStopSpeak.setVisibility(View.GONE);
                helper.btnAgreeSpeak.setVisibility(View.GONE);
                if (identityEnum == IdentityEnum.Presenter) {
                    helper.btnSpeak.setVisibility(View.VISIBLE);
                    helper.imgTip.setVisibility(View.INVISIBLE);

                    if (item.isInMetting()) {
                        helper.btnSpeak.setVisibility(View.VISIBLE);
                        helper.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_nor_background));
                        helper.btnSpeak.setText(context.getResources().getString(R.string.live_invite_speak));
                        helper.btnSpeak.setTextColor(context.getResources().getColor(R.color.actionBar_bg));
                    } else {
                        helper.btnSpeak.setVisibility(View.GONE);
                    }
                } else {
                    helper.imgTip.setVisibility(View.INVISIBLE);
                    helper.btnSpeak.setVisibility(View.GONE);
                    helper.tvSpeaking.setVisibility(View.GONE);
                }
                break;
            // Every button on the viewer's own row is hidden except the stop button. That button
            // appears, with the same loading progress rule, only when the viewer is a speaker.
            case MySelf:
                helper.imgTip.setVisibility(View.INVISIBLE);
                helper.btnSpeak.setVisibility(View.GONE);
                helper.btnAgreeSpeak.setVisibility(View.GONE);
                helper.btnStopSpeak.setVisibility(View.GONE);
                if (identityEnum == IdentityEnum.Spokesman) {
                    helper.btnSpeak.setVisibility(View.GONE);
                    helper.btnAgreeSpeak.setVisibility(View.GONE);
                    helper.btnStopSpeak.setVisibility(View.VISIBLE);
                    if (item.isLoading()) {
                        helper.btnStopSpeak.setProgress(50);
                    } else {
                        helper.btnStopSpeak.setProgress(0);
                    }
                }
                break;
            // An applicant's row gets the playing tip, the highlight and the agree button
            // (progress 50 while loading, 0 otherwise), but only for a presenter viewer. Anyone
            // else sees no button and no tip.
            case Applicant:
                helper.btnStopSpeak.setVisibility(View.GONE);
                if (identityEnum == IdentityEnum.Presenter) {
                    helper.btnSpeak.setVisibility(View.GONE);
                    helper.btnStopSpeak.setVisibility(View.GONE);
                    helper.imgTip.setVisibility(View.VISIBLE);
                    helper.imgTip.play();
                    helper.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.live_meeting_backgroud));
                    helper.btnAgreeSpeak.setVisibility(View.VISIBLE);
                    if (item.isLoading()) {
                        helper.btnAgreeSpeak.setProgress(50);
                    } else {
                        helper.btnAgreeSpeak.setProgress(0);
                    }
                } else {
                    helper.imgTip.setVisibility(View.INVISIBLE);
                    helper.btnAgreeSpeak.setVisibility(View.GONE);
                    helper.btnStopSpeak.setVisibility(View.GONE);
                    helper.btnSpeak.setVisibility(View.GONE);
                }
                break;
        }
    }


    public class ViewHolder extends BaseViewHolder {
        TextView tvName;
        TextView tvSpeaking;
        Button btnSpeak;
        CircularProgressButton btnStopSpeak;
        CircularProgressButton btnAgreeSpeak;
        SimpleDraweeView imgHead;
        GifView imgTip;
        LinearLayout linMeeting;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_meeting_name);
            tvSpeaking = (TextView) view.findViewById(R.id.tv_live_item_speaking);
            btnSpeak = (Button) view.findViewById(R.id.btn_live_speak);
            btnStopSpeak = (CircularProgressButton) view.findViewById(R.id.btn_live_speak_stop_speak);
            btnAgreeSpeak = (CircularProgressButton) view.findViewById(R.id.btn_live_speak_agree);
            // Both progress buttons run in indeterminate mode; setViewStyle drives them with
            // setProgress.
            btnStopSpeak.setIndeterminateProgressMode(true);
            btnAgreeSpeak.setIndeterminateProgressMode(true);
            imgHead = (SimpleDraweeView) view.findViewById(R.id.iv_live_head);
            imgTip = (GifView) view.findViewById(R.id.iv_live_tip);
            linMeeting = (LinearLayout) view.findViewById(R.id.lin_live_meeting);
            addOnClickListener(R.id.btn_live_speak);
            addOnClickListener(R.id.btn_live_speak_stop_speak);
            addOnClickListener(R.id.btn_live_speak_agree);
        }

        /**
         * Loads the image through Fresco with a postprocessor that greys it, replacing the head
         * view's controller. setOldController lets Fresco reuse the current controller. Returns
         * the holder for chaining.
         */
        public ViewHolder loadImageGray(Uri imageUri) {
            SimpleDraweeView draweeView = imgHead;
            Postprocessor redMeshPostprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    try {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        // Every output pixel is fully opaque, so any transparency in the avatar is
                        // lost.
                        int alpha = 0xFF << 24;
                        for (int i = 0; i < height; i++) {
                            for (int j = 0; j < width; j++) {
                                int grey = pixels[width * i + j];
                                int red = ((grey & 0x00FF0000) >> 16);
                                int green = ((grey & 0x0000FF00) >> 8);
                                int blue = (grey & 0x000000FF);
                                // Luminance weights 0.3, 0.59 and 0.11, truncated to int. For
                                // example, red 200, green 100 and blue 50 give 60 + 59 + 5.5 =
                                // 124.5, so 124 goes into all three channels.
                                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                                grey = alpha | (grey << 16) | (grey << 8) | grey;
                                pixels[width * i + j] = grey;
                            }
                        }
                        // Writes the grey pixels back into the same bitmap Fresco passed in.
                        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setPostprocessor(redMeshPostprocessor)
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
            return this;
        }
    }
}
