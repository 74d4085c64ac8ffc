/*
 * Renders live-meeting chat messages as a sender line plus content. convert parses the message's
 * JSON body with fastjson and rewrites [/@name] mention markup as @name. It drops any message
 * whose video action is 24 by removing it from the data and messaging the handler. Plain text of
 * types 0 and 1 becomes a SpannableString with face spans from FaceConversionUtil, cached on the
 * entity; other types show a fixed label or the body text. destoryTempGifMemory and
 * destroyGifValue recycle and strip the animated spans of one cached string or of all of them.
 */
package com.mirotix.ynmessager.module.live.adapter;

import androidx.annotation.Nullable;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.view.face.FaceConversionUtil;
import com.mirotix.ynmessager.view.face.gif.AnimatedImageSpan;

import java.util.List;

public class LiveChatAdapter extends BaseQuickAdapter<GroupChatMsgEntity, LiveChatAdapter.ViewHolder> {
    /** Told (message 0) when the list changed under the screen: it refreshes and scrolls to the end. */
    private final Handler mHandler;

    public LiveChatAdapter(@Nullable List<GroupChatMsgEntity> data, Handler handler) {
        super(R.layout.item_live_chat, data);
        mHandler = handler;
    }

    @Override
    protected void convert(ViewHolder helper, GroupChatMsgEntity item) {

        MessageBodyEntity messageBodyEntity = null;
        if (item.getMessage() != null) {
            messageBodyEntity = JSON.parseObject(item.getMessage(), MessageBodyEntity.class);

            // Non-greedy match, so each mention converts on its own: "hi [/@Ann] and [/@Bo]"
            // becomes "hi @Ann and @Bo".
            String str = messageBodyEntity.getContent().replaceAll("(?:\\[\\/@(.*?)\\])", "@$1");
            messageBodyEntity.setContent(str);
        }

        if (messageBodyEntity != null) {
            try {
                MessageVideoEntity messageVideoEntity = messageBodyEntity.getVideo();
                // messages with video action 24 are dropped from the list instead of shown; a text
                // or a picture carries no action (or no video): a plain chat line
                String action = messageVideoEntity == null ? null : messageVideoEntity.getAction();
                if (action != null && Integer.parseInt(action) == 24){
                    // Returning early leaves this row's views as they were; the refresh that
                    // message 0 triggers rebinds the list without the item.
                    getData().remove(item);
                    mHandler.sendEmptyMessage(0);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        helper.tvName.setText(item.getSenderName() + ":");
        // Types without a case keep whatever content text the recycled row last had; only the name
        // is updated.
        switch (item.getMessageType()) {
            case 0:
            case 1:
                // Types 0 and 1 with at least one image show a fixed label saying a picture was
                // sent, instead of the text.
                if (messageBodyEntity != null && messageBodyEntity.getImages() != null && messageBodyEntity.getImages().size() > 0) {
                    helper.tvContent.setTextSize(12);
                    helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                    helper.tvContent.setText("发了一张图片");
                } else {
                    // The text branch resets size, colour and background itself, since a recycled
                    // row may come from a label row with the message background.
                    helper.tvContent.setTextSize(14);
                    helper.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
                    helper.tvContent.setBackground(null);
                    // Recycles and removes the GIF spans of the string cached by an earlier bind
                    // before a new one is built.
                    if (item.getSpannableString() != null) {
                        SpannableString string = item.getSpannableString();
                        destoryTempGifMemory(string,false);
                    }
                    // A missing body renders as an empty string.
                    SpannableString spannableString = FaceConversionUtil.getInstace().handlerRecentChatContent(mContext, helper.tvContent, messageBodyEntity == null ? "" : messageBodyEntity.getContent());
                    item.setSpannableString(spannableString);
                    helper.tvContent.setText(spannableString);
                }
                break;
            // Types 2, 3 and 12 show fixed labels: a file sent, a voice clip sent, a file
            // received.
            case 2:
                helper.tvContent.setTextSize(12);
                helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                helper.tvContent.setText("发了一个文件");
                break;
            case 3:
                helper.tvContent.setTextSize(12);
                helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                helper.tvContent.setText("发了一段语音");
                break;
            case 12:
                helper.tvContent.setTextSize(12);
                helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                helper.tvContent.setText("接收一个文件");
                break;
            // Types 4 and 5 show the body text on the message background and expect a parsed body.
            case 4:
                helper.tvContent.setTextSize(12);
                helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                helper.tvContent.setText(messageBodyEntity.getContent());
                break;
            case 5:
                helper.tvContent.setTextSize(12);
                helper.tvContent.setBackgroundResource(R.drawable.background_live_message);
                helper.tvContent.setText(messageBodyEntity.getContent());
                break;
        }
    }
    public void destoryTempGifMemory(SpannableString spannableString,boolean isDestory) {
        AnimatedImageSpan[] tem = spannableString.getSpans(0, spannableString.length() - 1, AnimatedImageSpan.class);
        // Each span found is told to recycle its bitmaps, passing isDestory through, then detached
        // from the string.
        for (AnimatedImageSpan animatedImageSpan : tem) {
            animatedImageSpan.recycleBitmaps(isDestory);
            spannableString.removeSpan(animatedImageSpan);
        }
    }
    public void destroyGifValue(boolean isDestory) {
        // Entities never bound as text carry no cached string and are skipped.
        for (GroupChatMsgEntity groupChatMsgEntity : getData()) {
            SpannableString tempSpan = groupChatMsgEntity.getSpannableString();
            if (tempSpan != null) {
                destoryTempGifMemory(tempSpan, isDestory);
            }
        }
    }


    public class ViewHolder extends BaseViewHolder {
        protected TextView tvName;
        protected TextView tvContent;


        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_chat_name);
            tvContent = (TextView) view.findViewById(R.id.tv_chat_msg);
        }
    }
}
