/*
 * Renders the member list of a live meeting, where each LiveMeeting row is either a member row or
 * a header row that shows a count and a search box. convert picks the branch from the item's type.
 * For member rows it sets the avatar, the name and the visible speak controls from two roles: the
 * row's own role and the identityEnum the adapter holds, which the caller sets through the
 * constructor or setNewData. Only when that held role is Presenter do rows offer invite, stop or
 * agree controls. Clicks on the three speak buttons are registered in ViewHolder and reach the
 * base adapter's child click listener.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.view.progressButton.CircularProgressButton;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeetingAdapter extends BaseMultiItemQuickAdapter<LiveMeeting, MeetingAdapter.ViewHolder> {

    /**
     * Type value for member rows; the constructor maps it to item_live_meeting, and convert
     * compares it with LiveMeeting.getType().
     */
    private static final int MEETING_MEMBER = 0;

    /**
     * Type value for the header row; convert draws any type other than MEETING_MEMBER with the
     * header branch.
     */
    private static final int MEETING_HEAD = 1;

    /**
     * Role of the adapter's viewer as given by the caller; rows compare it against Presenter to
     * decide which controls to show.
     */
    private IdentityEnum identityEnum;
    private Context context;

    /**
     * Replaces the rows and the held role together; a null list is ignored entirely, so both the
     * old rows and the old role stay.
     */
    public void setNewData(List<LiveMeeting> data, IdentityEnum identityEnum) {
        if (data != null) {
            super.setNewData(data);
            this.identityEnum = identityEnum;
        }
    }

    public MeetingAdapter(List<LiveMeeting> data, Context context, IdentityEnum identityEnum) {
        super(data);

        // Registers one layout per type value so the base adapter inflates the right layout for
        // each row.
        addItemType(MEETING_MEMBER, R.layout.item_live_meeting);
        addItemType(MEETING_HEAD, R.layout.item_live_meeting_head);

        this.context = context;
        this.identityEnum = identityEnum;
    }

    @Override
    protected void convert(MeetingAdapter.ViewHolder viewHolder, LiveMeeting item) {

        if (item.getType() == MEETING_MEMBER) {
            IdentityEnum userIdentityEnum = item.getIdentityEnum();

            // Reset to white first because views are recycled; the Spokesman and Applicant cases
            // may tint it, and without the reset another row's tint would carry over.
            viewHolder.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.white));

            viewHolder.tvName.setText(item.getUserName());
            // A cached avatar file named by user id wins; if it exists, in-meeting members are
            // drawn at full opacity and others at half.
            File avatar = FileUtil.getAvatarByName(item.getUserId());
            if (avatar != null && avatar.exists()) {
                if (item.isInMetting()) {
                    viewHolder.loadImageURI(Uri.fromFile(avatar));
                } else {
                    viewHolder.loadImageURI2(Uri.fromFile(avatar));
                }
            } else {
                // With no cached avatar a drawable is picked by gender and presence: gender 2 not
                // in the meeting gives icon_women_upline, gender 1 in the meeting gives
                // session_p2p_men, and any gender other than 1 or 2 gives session_no_sex in both
                // cases.
                int gender = item.isInMetting() ? (item.getGender() == 1 ? R.mipmap.session_p2p_men : (item.getGender() == 2 ? R.mipmap.session_p2p_woman : R.mipmap.session_no_sex))
                        : (item.getGender() == 1 ? R.mipmap.icon_man_upline : (item.getGender() == 2 ? R.mipmap.icon_women_upline : R.mipmap.session_no_sex));
                viewHolder.loadImageResource(gender);
            }

            // Each case sets the visibility of the controls it uses, since a recycled row may
            // still show another role's buttons.
            switch (userIdentityEnum) {
                // Presenter rows show btnSpeak as a label with presenter styling for every viewer,
                // and the tip icon marks presence.
                case Presenter:
                    viewHolder.tvSpeaking.setVisibility(View.GONE);
                    viewHolder.btnStopSpeak.setVisibility(View.GONE);
                    viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                    viewHolder.btnSpeak.setVisibility(View.VISIBLE);
                    if (item.isInMetting()) {
                        viewHolder.imgTip.setVisibility(View.VISIBLE);
                        viewHolder.imgTip.setBackgroundResource(R.mipmap.live_member_adapter_pre);
                    } else {
                        viewHolder.imgTip.setVisibility(View.GONE);
                    }
                    viewHolder.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_nor_presenter));
                    viewHolder.btnSpeak.setText(context.getResources().getString(R.string.live_presenter));
                    viewHolder.btnSpeak.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Spokesman:
                    // A speaking member who is in the meeting gets the tinted background; a
                    // Presenter viewer sees the stop button, and other viewers see the speaking
                    // label.
                    if (item.isInMetting()) {
                        viewHolder.imgTip.setVisibility(View.VISIBLE);
                        viewHolder.imgTip.setBackgroundResource(R.mipmap.live_member_adapter_pre);
                        viewHolder.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.live_meeting_backgroud));

                        if (identityEnum == IdentityEnum.Presenter) {
                            viewHolder.btnSpeak.setVisibility(View.GONE);
                            viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                            viewHolder.btnStopSpeak.setVisibility(View.VISIBLE);
                            // Progress 0 puts the stop button back to its start state, so a reused
                            // row does not keep the progress of an earlier bind.
                            viewHolder.btnStopSpeak.setProgress(0);
                        } else {
                            viewHolder.btnSpeak.setVisibility(View.GONE);
                            viewHolder.btnStopSpeak.setVisibility(View.GONE);
                            viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                            viewHolder.tvSpeaking.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        viewHolder.tvSpeaking.setVisibility(View.GONE);
                        // Even when the spokesman is out of the meeting, a Presenter viewer still
                        // gets the stop button.
                        if (identityEnum == IdentityEnum.Presenter) {
                            viewHolder.btnStopSpeak.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.btnStopSpeak.setVisibility(View.GONE);
                        }
                        viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                        viewHolder.btnSpeak.setVisibility(View.GONE);
                    }
                    break;
                // Applicants are actionable only for a Presenter viewer, who sees the tinted row
                // with the agree button; other viewers see the row with no controls.
                case Applicant:
                    viewHolder.tvSpeaking.setVisibility(View.GONE);
                    viewHolder.btnStopSpeak.setVisibility(View.GONE);
                    if (identityEnum == IdentityEnum.Presenter) {
                        viewHolder.btnSpeak.setVisibility(View.GONE);
                        viewHolder.btnStopSpeak.setVisibility(View.GONE);
                        viewHolder.imgTip.setVisibility(View.VISIBLE);
                        viewHolder.imgTip.setBackgroundResource(R.mipmap.live_member_adapter_spo);
                        viewHolder.linMeeting.setBackgroundColor(context.getResources().getColor(R.color.live_meeting_backgroud));

                        viewHolder.btnAgreeSpeak.setVisibility(View.VISIBLE);
                        viewHolder.btnAgreeSpeak.setProgress(0);
                    } else {
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                        viewHolder.btnStopSpeak.setVisibility(View.GONE);
                        viewHolder.btnSpeak.setVisibility(View.GONE);
                    }
                    break;
                // For a Presenter viewer, an attendee in the meeting gets the invite button and an
                // attendee outside it gets no button.
                case Attendee:
                    viewHolder.btnStopSpeak.setVisibility(View.GONE);
                    viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                    if (identityEnum == IdentityEnum.Presenter) {
                        viewHolder.btnSpeak.setVisibility(View.VISIBLE);
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        if (item.isInMetting()) {
                            viewHolder.btnSpeak.setVisibility(View.VISIBLE);
                            // Restyled on each bind because Presenter and BeInvited rows give
                            // btnSpeak other backgrounds, texts and colours that a recycled view
                            // could keep.
                            viewHolder.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_nor_background));
                            viewHolder.btnSpeak.setText(context.getResources().getString(R.string.live_invite_speak));
                            viewHolder.btnSpeak.setTextColor(context.getResources().getColor(R.color.actionBar_bg));
                        } else {
                            viewHolder.btnSpeak.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        viewHolder.btnSpeak.setVisibility(View.GONE);
                        viewHolder.tvSpeaking.setVisibility(View.GONE);
                    }
                    break;
                // For a Presenter viewer, an invited member's btnSpeak switches to the
                // cancel-invitation text and background.
                case BeInvited:
                    viewHolder.tvSpeaking.setVisibility(View.GONE);
                    viewHolder.btnStopSpeak.setVisibility(View.GONE);
                    viewHolder.btnAgreeSpeak.setVisibility(View.GONE);
                    if (identityEnum == IdentityEnum.Presenter) {
                        viewHolder.btnSpeak.setVisibility(View.VISIBLE);
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        viewHolder.btnSpeak.setBackground(context.getResources().getDrawable(R.drawable.btn_live_bepresenter_background));
                        viewHolder.btnSpeak.setText(context.getResources().getString(R.string.live_invite_speak_cancel));
                        viewHolder.btnSpeak.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        viewHolder.imgTip.setVisibility(View.INVISIBLE);
                        viewHolder.btnSpeak.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // The header's search box depends on the header item's own role, not on the adapter's
            // held identityEnum.
            viewHolder.top_num.setText(item.getNum_string());
            if (item.getIdentityEnum() == IdentityEnum.Presenter) {
                viewHolder.search_view.setVisibility(View.VISIBLE);
                viewHolder.search_img.setVisibility(View.VISIBLE);
                viewHolder.search_clear.setVisibility(View.GONE);
                // Finds the first row in the adapter data whose user name contains the trimmed
                // text, matching case exactly, and scrolls to that index. With names "Anna" and
                // "Dan", the query "an" matches "Dan" at index 1, because "Anna" holds "An", not
                // "an". With no match nothing scrolls, but the icon still switches to the clear
                // button; with empty text no search runs.
                viewHolder.search_img.setOnClickListener(v -> {
                    String s = viewHolder.search_name.getText().toString().trim();
                    int index = -1;
                    if (StringUtils.isNotEmpty(s)) {
                        List<LiveMeeting> data = getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getUserName().contains(s)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            getRecyclerView().scrollToPosition(index);
                        }
                        viewHolder.search_img.setVisibility(View.GONE);
                        viewHolder.search_clear.setVisibility(View.VISIBLE);
                    }
                    // Reports the click to the Sensors Data analytics SDK, whether or not a search
                    // ran.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // Clear empties the query and swaps back to the search icon, leaving the list at
                // its current scroll position.
                viewHolder.search_clear.setOnClickListener(v -> {
                    viewHolder.search_name.setText("");
                    viewHolder.search_clear.setVisibility(View.GONE);
                    viewHolder.search_img.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // Headers whose role is not Presenter hide the whole search box.
                viewHolder.search_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder type serves both layouts; each field is looked up by id in whichever layout was
     * inflated, and convert uses only the fields of its own branch.
     */
    public class ViewHolder extends BaseViewHolder {
        RelativeLayout search_view;
        EditText search_name;
        ImageView search_img;
        ImageView search_clear;
        TextView top_num;
        LinearLayout top_view;
        TextView tvName;
        TextView tvSpeaking;
        Button btnSpeak;
        CircularProgressButton btnStopSpeak;
        CircularProgressButton btnAgreeSpeak;
        SimpleDraweeView imgHead;
        ImageView imgTip;
        LinearLayout linMeeting;

        public ViewHolder(View itemView) {
            super(itemView);

            search_view = itemView.findViewById(R.id.search_view);
            search_name = itemView.findViewById(R.id.search_name);
            search_img = itemView.findViewById(R.id.search_img);
            search_clear = itemView.findViewById(R.id.search_clear);
            top_num = itemView.findViewById(R.id.top_num);
            top_view = itemView.findViewById(R.id.top_view);
            tvName = itemView.findViewById(R.id.tv_meeting_name);
            tvSpeaking = itemView.findViewById(R.id.tv_live_item_speaking);
            btnSpeak = itemView.findViewById(R.id.btn_live_speak);
            btnStopSpeak = itemView.findViewById(R.id.btn_live_speak_stop_speak);
            btnAgreeSpeak = itemView.findViewById(R.id.btn_live_speak_agree);
            // Indeterminate mode makes both progress buttons show an ongoing progress state, not a
            // percentage, while an action is pending.
            btnStopSpeak.setIndeterminateProgressMode(true);
            btnAgreeSpeak.setIndeterminateProgressMode(true);
            imgHead = itemView.findViewById(R.id.iv_live_head);
            imgTip = itemView.findViewById(R.id.iv_live_tip);
            linMeeting = itemView.findViewById(R.id.lin_live_meeting);
            // Registers the three speak buttons for child clicks, so the base adapter's child
            // click listener receives them with the row position.
            addOnClickListener(R.id.btn_live_speak);
            addOnClickListener(R.id.btn_live_speak_stop_speak);
            addOnClickListener(R.id.btn_live_speak_agree);
        }


        /**
         * Full-opacity avatar, used for members in the meeting.
         */
        void loadImageURI(Uri loadUri) {
            imgHead.setImageURI(loadUri);
            imgHead.setAlpha(1.0f);
        }

        /**
         * Same image at half opacity, used for members not in the meeting.
         */
        void loadImageURI2(Uri loadUri) {
            imgHead.setImageURI(loadUri);
            imgHead.setAlpha(0.5f);
        }

        /**
         * Sets alpha back to 1 because a recycled view may still be at 0.5 from loadImageURI2;
         * returns the holder so calls can be chained.
         */
        ViewHolder loadImageResource(int resId) {
            imgHead.setImageResource(resId);
            imgHead.setAlpha(1.0f);
            return this;
        }
    }
}
