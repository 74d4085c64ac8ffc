package com.mirotix.ynmessager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageImageEntity;
import com.mirotix.ynmessager.imageloader.ImageDetailActivity;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.dialog.AudioDialog;
import com.mirotix.ynmessager.view.face.FaceConversionUtil;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The messages of a chat (BaseChatMsgEntity, oldest first) for its ListView. Own messages
 * (isSend 0) are on the right with their state: sending (isSuccess 2) or failed (1, a tap sends
 * again through the OnMsgResendListener); received ones on the left with the sender's name.
 * Revoked messages (type 15) and meeting notices (type 4) are a line in the middle. A message
 * whose showTime is set has its time above it.
 * <p>
 * The text shown is kept on the entity (setSpannableString), where copying reads it.
 */
public class ChatViewMsgAdapter extends BaseAdapter {

    /** Sends a failed message again. */
    public interface OnMsgResendListener {
        void onResend(BaseChatMsgEntity msgBody);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    /** 1 one-to-one, 2 group, 3 discussion group, 100 project team. */
    private final int mChatType;
    private List<Object> mData = new ArrayList<>();
    private OnMsgResendListener mOnMsgResendListener;

    /**
     * @param chatType 1 one-to-one (no sender names), 2 group, 3 discussion group, 100 project team
     * @param chatId   the chat's id (not needed to show its messages)
     */
    public ChatViewMsgAdapter(Context context, int chatType, String chatId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mChatType = chatType;
    }

    /** The messages to show, oldest first (the list is kept, not copied). */
    public void setData(List<Object> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public List<Object> getData() {
        return mData;
    }

    public void setOnMsgResendListener(OnMsgResendListener listener) {
        mOnMsgResendListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chat_msg, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BaseChatMsgEntity entity = (BaseChatMsgEntity) getItem(position);

        if (entity.isShowTime()) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(formatTime(entity.getTime()));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // Made each time, as the message may have changed (revoked, sent).
        SpannableString shown = FaceConversionUtil.getInstace().getExpressionString(mContext, getShowText(entity));
        destoryTempGifMemory(entity.getSpannableString(), true);
        entity.setSpannableString(shown);

        holder.tip.setVisibility(View.GONE);
        holder.left.setVisibility(View.GONE);
        holder.right.setVisibility(View.GONE);
        if (entity.getMessageType() == 15 || entity.getMessageType() == 4) {
            holder.tip.setVisibility(View.VISIBLE);
            holder.tip.setText(shown);
        } else if (entity.getIsSend() == 0) {
            holder.right.setVisibility(View.VISIBLE);
            holder.rightContent.setText(shown);
            holder.rightContent.setOnClickListener(entity.getMessageType() == 1 ? v -> open(entity)
                    : entity.getMessageType() == 3 ? v -> play(entity) : null);
            bindState(holder.rightStatus, entity);
        } else {
            holder.left.setVisibility(View.VISIBLE);
            String sender = entity.getSenderName();
            holder.leftName.setText(sender == null || sender.isEmpty() ? entity.getChatUserNo() : sender);
            holder.leftName.setVisibility(mChatType == 1 ? View.GONE : View.VISIBLE);
            holder.leftContent.setText(shown);
            holder.leftContent.setOnClickListener(entity.getMessageType() == 1 || entity.getMessageType() == 2
                    ? v -> open(entity) : entity.getMessageType() == 3 ? v -> play(entity) : null);
        }
        return convertView;
    }

    /**
     * A message's pictures open full-screen (ImageDetailActivity) from the server's file service
     * (their key is the file id); a received message's files are downloaded from there into the
     * user's files and opened.
     */
    private void open(BaseChatMsgEntity entity) {
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(entity.getMessage()));
        for (MessageImageEntity image : body.getImages()) {
            mContext.startActivity(new Intent(mContext, ImageDetailActivity.class).putExtra("url", fileUrl(image)));
        }
        final List<MessageImageEntity> items = new ArrayList<>(body.getFiles());
        new Thread(() -> {
            for (MessageImageEntity item : items) {
                final File file = new File(FileUtil.getFilePath(item.getName()));
                boolean loaded = FileUtil.downloadFile(fileUrl(item), file);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!loaded) {
                        Toast.makeText(mContext, R.string.groupSharedFiles_fileNotExist, Toast.LENGTH_SHORT).show();
                    } else if (!SystemUtil.execLocalFile(mContext, file)) {
                        Toast.makeText(mContext, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, "open-attachment").start();
    }

    /**
     * A voice message plays (AudioDialog) from the server's file service, or one sent from this
     * device, whose stored body has no file key, from its recording.
     */
    private void play(BaseChatMsgEntity entity) {
        List<MessageImageEntity> files = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(entity.getMessage())).getFiles();
        new AudioDialog((Activity) mContext, files.isEmpty() ? "" : files.get(0).getKey() == null
                ? files.get(0).getSdcardPath() : fileUrl(files.get(0))).show();
    }

    /** The file's address on the server's file service. */
    private static String fileUrl(MessageImageEntity file) {
        return URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + Uri.encode(file.getKey()) + "&token=" + V8TokenManager.sToken;
    }

    /** Sending or failed (tap to send again) for an own message; nothing once sent. */
    private void bindState(TextView status, final BaseChatMsgEntity entity) {
        status.setOnClickListener(null);
        status.setClickable(false);
        if (entity.getIsSuccess() == 2) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.chat_msg_sending);
        } else if (entity.getIsSuccess() == 1) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.chat_msg_failed);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMsgResendListener != null) {
                        entity.setIsSuccess(2);
                        notifyDataSetChanged();
                        mOnMsgResendListener.onResend(entity);
                    }
                }
            });
        } else {
            status.setVisibility(View.GONE);
        }
    }

    /**
     * The text of a message: for type 15 its content ("…撤回了一条消息"), else from its body:
     * the text with each [/@name] as @name, or [图片] / [文件] with the names, or [语音].
     */
    private String getShowText(BaseChatMsgEntity entity) {
        if (entity.getMessageType() == 15 && entity.getContent() != null) {
            return entity.getContent();
        }
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(entity.getMessage()));
        switch (entity.getMessageType()) {
            case 1:
                return mContext.getString(R.string.chat_msg_image) + names(body.getImages());
            case 2:
                return mContext.getString(R.string.chat_msg_file) + names(body.getFiles());
            case 3:
                return mContext.getString(R.string.chat_msg_voice);
            default:
                String content = body.getContent() == null ? "" : body.getContent();
                return content.replaceAll("\\[/@([^\\]]*)\\]", "@$1");
        }
    }

    private static String names(List<MessageImageEntity> items) {
        StringBuilder names = new StringBuilder();
        if (items != null) {
            for (MessageImageEntity item : items) {
                if (item.getName() != null) {
                    names.append(' ').append(item.getName());
                }
            }
        }
        return names.toString();
    }

    /** HH:mm today, else MM-dd HH:mm in this year, else yyyy-MM-dd HH:mm. */
    private static String formatTime(String millis) {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return DateFormatUtils.format(time, "yyyy-MM-dd HH:mm");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return DateFormatUtils.format(time, "MM-dd HH:mm");
        }
        return DateFormatUtils.format(time, "HH:mm");
    }

    /**
     * Frees the images (animated faces) a shown text holds.
     *
     * @param all also for texts still on the screen
     */
    public void destoryTempGifMemory(SpannableString spannable, boolean all) {
        if (spannable == null) {
            return;
        }
        for (DynamicDrawableSpan span : spannable.getSpans(0, spannable.length(), DynamicDrawableSpan.class)) {
            if (span.getDrawable() != null) {
                span.getDrawable().setCallback(null);
            }
            if (all) {
                spannable.removeSpan(span);
            }
        }
    }

    /**
     * Frees the face images of the shown texts: those of the messages, and with all (the screen
     * closes) the texts themselves.
     */
    public void destroyGifValue(boolean all) {
        for (Object item : mData) {
            if (item instanceof BaseChatMsgEntity) {
                BaseChatMsgEntity entity = (BaseChatMsgEntity) item;
                destoryTempGifMemory(entity.getSpannableString(), all);
                if (all) {
                    entity.setSpannableString(null);
                }
            }
        }
    }

    private static class ViewHolder {
        final TextView time;
        final TextView tip;
        final View left;
        final TextView leftName;
        final TextView leftContent;
        final View right;
        final TextView rightStatus;
        final TextView rightContent;

        ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.chat_item_time);
            tip = (TextView) view.findViewById(R.id.chat_item_tip);
            left = view.findViewById(R.id.chat_item_left);
            leftName = (TextView) view.findViewById(R.id.chat_item_left_name);
            leftContent = (TextView) view.findViewById(R.id.chat_item_left_content);
            right = view.findViewById(R.id.chat_item_right);
            rightStatus = (TextView) view.findViewById(R.id.chat_item_right_status);
            rightContent = (TextView) view.findViewById(R.id.chat_item_right_content);
        }
    }
}
