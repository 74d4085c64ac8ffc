package com.mirotix.ynmessager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageImageEntity;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.picker.SendingListener;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;

import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Photos from the camera, their size, and sending chat pictures and voice again. */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** The request code the camera answers with (onActivityResult). */
    public static final int REQUEST_TAKE_PHOTO = 4;

    /** The authority of the app's FileProvider (the manifest's). */
    private static final String FILE_PROVIDER = "com.mirotix.ynmessager.provider";

    /** Pictures are made no larger than this on their longer side. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Starts the camera for a photo into a new file of the app's "camera" folder; the result
     * comes as request {@link #REQUEST_TAKE_PHOTO}.
     *
     * @return the photo's path, or "" when there is no camera app
     */
    public static String takePhoto(Activity activity) {
        File dir = new File(FileUtil.getUserSDPath(false, "camera"));
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastOldUtil.toastAlerMessageCenter(activity, "没有可用的相机", 500);
            return "";
        }
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        return photo.getAbsolutePath();
    }

    /**
     * Makes the picture at the path no larger than 1280 pixels on its longer side (a JPEG written
     * over it when it was larger).
     *
     * @return the path, or "" when there is no picture there
     */
    public static String getimage(String path, Context context) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return "";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return "";
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= MAX_SIDE) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String orientation = null;
        try {
            orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            TimberUtil.e(TAG, "orientation not read: " + e.getMessage());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            TimberUtil.e(TAG, "picture not written: " + e.getMessage());
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (orientation != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            } catch (IOException e) {
                TimberUtil.e(TAG, "orientation not written: " + e.getMessage());
            }
        }
        return path;
    }

    /**
     * Sends a picture (type 1), voice (3) or file (2) message of a group chat again, with its
     * packet id, on a worker thread: the listener gets onBeforeEachSend (the packet's subject is
     * the text for the recent chats), onEachDone, then onFailedSend if it could not go out, and
     * onAllDone on the main thread. A message whose attachment was never uploaded (it has no key)
     * fails, as sending again does not upload.
     *
     * @param chatType 2 group, 3 discussion group, 100 project team
     * @param chatId   the group's id
     */
    public static void reSendFailedImgChatMsgBean(Context context, final GroupChatMsgEntity entity, final int chatType,
                                                  String chatId, final SendingListener listener) {
        final String body = entity.getMessage();
        final MessageBodyEntity bodyEntity = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(body));
        final Message message = new Message();
        message.setPacketID(entity.getPacketId());
        message.setType(Message.Type.groupchat);
        message.setFrom(JIDUtil.getJIDByAccount(LastLoginUserSP.getLoginUserNo(context)));
        message.setTo(JIDUtil.getGroupJIDByAccount(chatId));
        message.setBody(body);
        message.setSubject(MessagePacketListenerImpl.getShowContent(bodyEntity));
        final int msgType = entity.getMessageType();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBeforeEachSend(msgType, message, chatType);
                }
                boolean sent = false;
                if (isUploaded(bodyEntity)) {
                    if (listener != null) {
                        listener.onEachDone(msgType, message, chatType);
                    }
                    sent = XmppConnectionManager.getInstance().sendPacket(message);
                    TimberUtil.i(TAG, "重新发送 " + message.getPacketID() + " " + sent);
                } else {
                    TimberUtil.i(TAG, "not uploaded, not sent again: " + message.getPacketID());
                }
                if (!sent && listener != null) {
                    listener.onFailedSend(msgType, message, chatType);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAllDone();
                        }
                    }
                });
            }
        }, "resend-" + entity.getPacketId()).start();
    }

    /** Whether every picture and file of the body has its upload key (a voice body has none). */
    private static boolean isUploaded(MessageBodyEntity body) {
        List<MessageImageEntity> items = new ArrayList<>();
        if (body.getImages() != null) {
            items.addAll(body.getImages());
        }
        if (body.getFiles() != null) {
            items.addAll(body.getFiles());
        }
        for (MessageImageEntity item : items) {
            if (item.getKey() == null || item.getKey().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
