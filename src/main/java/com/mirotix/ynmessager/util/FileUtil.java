package com.mirotix.ynmessager.util;

import android.content.Context;
import android.os.Handler;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The app's files on the device. */
public class FileUtil {

    /**
     * The app's folder on external storage (internal storage when there is none), its "download"
     * folder when download is true, and within it the sub-folder given; made when missing.
     */
    public static String getUserSDPath(boolean download, String subDir) {
        Context context = AppController.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (download) {
            dir = new File(dir, "download");
        }
        if (subDir != null && !subDir.isEmpty()) {
            dir = new File(dir, subDir);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The avatar picture of a user (by user number) in the app's "avatar" folder; the file may
     * not exist (no avatar downloaded).
     */
    public static File getAvatarByName(String name) {
        return new File(getUserSDPath(false, "avatar"), name + ".png");
    }

    /**
     * Where a downloaded file of that name is kept: in the app's download folder (getUserSDPath(true,
     * null)); a null name gives the folder itself.
     */
    public static String getFilePath(String fileName) {
        return new File(getUserSDPath(true, null), fileName == null ? "" : fileName).getAbsolutePath();
    }

    /** Deletes the folder at that path with all it holds (nothing for a path that is not there). */
    public static void delFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFolder(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    /** A byte count for people: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String FormatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** The size in bytes of a file that exists; a missing one throws. */
    public static long getFileSize(File file) throws Exception {
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        return file.length();
    }

    /** Client of the avatar downloads; it follows redirects and logs no bodies. */
    private static OkHttpClient sAvatarClient;
    /** Avatar files being downloaded now, so that list rows bound again meanwhile do not ask twice. */
    private static final Set<String> sAvatarsDownloading = new HashSet<>();

    /**
     * Downloads the avatar at headUrl with OkHttp on its own thread and stores it as the avatar of
     * every user given, at {@link #getAvatarByName} of the user number, so lists show it the next
     * time they bind the user. A zip reply gives its first image entry, any other reply is stored
     * as it is. Users whose avatar is being downloaded already are skipped, and so are users that
     * have an avatar file unless overwrite is true. A failed download stores nothing; the next bind
     * asks again.
     *
     * @param overwrite replace avatar files that exist
     * @param context   unused; the files go where {@link #getUserSDPath} points
     * @param users     the users the picture belongs to
     * @param type      the kind of request as the callers give it ("3": a contact's avatar); not sent
     * @param headUrl   the user's head URL
     * @param handler   when not null, is sent a message with what 0 and the users stored as obj
     *                  once their files are written
     */
    public static void downloadAvatarZipFile(boolean overwrite, Context context, List<User> users,
                                             String type, String headUrl, Handler handler) {
        if (users == null || users.isEmpty() || headUrl == null || headUrl.trim().isEmpty()) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(headUrl.trim()).build();
        } catch (IllegalArgumentException e) {
            TimberUtil.e("avatar url not usable: " + headUrl);
            return;
        }
        final List<User> targets = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        synchronized (sAvatarsDownloading) {
            for (User user : users) {
                if (user == null || user.getUserNo() == null) {
                    continue;
                }
                File file = getAvatarByName(user.getUserNo());
                String key = file.getAbsolutePath();
                if ((!overwrite && file.exists()) || !sAvatarsDownloading.add(key)) {
                    continue;
                }
                targets.add(user);
                keys.add(key);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        avatarClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TimberUtil.e("avatar download failed: " + headUrl + " " + e);
                done(keys);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        TimberUtil.e("avatar download failed: " + headUrl + " " + response.code());
                        return;
                    }
                    byte[] picture = avatarPicture(body.bytes());
                    if (picture == null) {
                        TimberUtil.e("avatar zip has no picture: " + headUrl);
                        return;
                    }
                    for (User user : targets) {
                        writeFile(getAvatarByName(user.getUserNo()), picture);
                    }
                    if (handler != null) {
                        handler.obtainMessage(0, targets).sendToTarget();
                    }
                } catch (IOException e) {
                    TimberUtil.e("avatar not stored: " + headUrl + " " + e);
                } finally {
                    response.close();
                    done(keys);
                }
            }
        });
    }

    private static synchronized OkHttpClient avatarClient() {
        if (sAvatarClient == null) {
            sAvatarClient = new OkHttpClient();
        }
        return sAvatarClient;
    }

    private static void done(List<String> keys) {
        synchronized (sAvatarsDownloading) {
            sAvatarsDownloading.removeAll(keys);
        }
    }

    /**
     * The picture in a downloaded avatar: the bytes of the first image entry (by its name's
     * extension) when they are a zip, null for a zip without one, else the bytes themselves.
     */
    private static byte[] avatarPicture(byte[] data) throws IOException {
        boolean zip = data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4;
        if (!zip) {
            return data.length > 0 ? data : null;
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName().toLowerCase(Locale.ROOT);
                if (!entry.isDirectory() && name.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        return null;
    }

    /** Writes through a temporary file and renames it, so a list never shows a half-written picture. */
    private static void writeFile(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        File temp = new File(dir, file.getName() + ".part");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        }
        if (!temp.renameTo(file)) {
            file.delete();
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("cannot write " + file);
            }
        }
    }

    /**
     * The size of a file, or of all a folder holds, in the unit given: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double getFileOrFilesSize2(File file, int unit) {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            size = file.length();
        } else {
            for (File child : children) {
                size += (long) getFileOrFilesSize2(child, 1);
            }
        }
        return size / Math.pow(1024, Math.max(0, unit - 1));
    }

    /** The token that file downloads (THIRD_DOWNLOAD_FILE) carry: the login's access token. */
    public static String getSendFileToken() {
        return NewTokenManager.getInstance(AppController.getInstance()).myToken;
    }

    /**
     * Uploads a file as the multipart part "file" to the URL given (its query names the token, file
     * name and user), blocking; returns {file id}, or {"upload_failed"} when the server took none.
     */
    public static String[] uploadTransFile(String url, File file) {
        RequestBody part = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request request = new Request.Builder().url(url).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), part).build()).build();
        try (Response response = avatarClient().newCall(request).execute()) {
            org.json.JSONObject json = new org.json.JSONObject(response.body().string());
            if (json.optInt("status", -1) == 0 && !json.optString("result").isEmpty()) {
                return new String[]{json.getString("result")};
            }
            TimberUtil.e("upload refused: " + json.optString("message"));
        } catch (Exception e) {
            TimberUtil.e("upload failed: " + url + " " + e);
        }
        return new String[]{"upload_failed"};
    }

    /** Uploads a file under the name given, for the user given, with that token. */
    public static String[] uploadTransFile(String url, File file, String token, String fileName, String userNo) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder().addQueryParameter("access_token", token)
                .addQueryParameter("fileName", fileName).addQueryParameter("userId", userNo);
        return uploadTransFile(builder.build().toString(), file);
    }

    /** Uploads a meeting chat's picture with that token, blocking; returns {key, name}, or {"upload_failed"}. */
    public static String[] uploadLiveFile(String path, String mettingId, String token) {
        File file = new File(path);
        HttpUrl url = HttpUrl.parse(URLs.GET_LIVE_UPLOAD).newBuilder().addQueryParameter("access_token", token)
                .addQueryParameter("mettingId", mettingId).addQueryParameter("fileName", file.getName()).build();
        String[] id = uploadTransFile(url.toString(), file);
        return "upload_failed".equals(id[0]) ? id : new String[]{id[0], file.getName()};
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /** Copies a raw resource into the folder under that name. */
    public static void copyFilesFromRaw(Context context, int rawId, String fileName, String folder) {
        new File(folder).mkdirs();
        try (java.io.InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            TimberUtil.e("copy of raw resource failed: " + e);
        }
    }

    /** Downloads a URL into a file, blocking; false when the server gave no file. */
    public static boolean downloadFile(String url, File file) {
        try (Response response = avatarClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            return true;
        } catch (IOException e) {
            TimberUtil.e("download failed: " + url + " " + e);
            return false;
        }
    }
}
