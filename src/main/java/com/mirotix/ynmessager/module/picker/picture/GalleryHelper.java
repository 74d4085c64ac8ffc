/*
 * Queries the external image store through the ContentResolver and drops any path ending in .gif.
 * It then groups the remaining images by parent directory into ImageFolder objects. Within each
 * folder, images are sorted newest first by their modified-time string, and the folder takes its
 * first image's time. Folders are then sorted by that time, also newest first. The short overload
 * supplies a projection and an "image/%" MIME filter and delegates to the full method.
 */
package com.mirotix.ynmessager.module.picker.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.bean.imgpicker.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GalleryHelper {

    /**
     * 根据文件夹分类所有图片
     *
     * @param resolver      内容解析器
     * @param projection    字段
     * @param selection     查询条件
     * @param selectionArgs 条件参数
     * @param sortOrder     排序
     * @return 按时间降序排列的图片文件夹
     */
    public static List<ImageFolder> list(ContentResolver resolver, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder) {

        // A custom projection must include DATA and DATE_MODIFIED, because both columns are read
        // by name below.
        Cursor        images               = resolver.query(Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        //源数组
        final List<ImageFile> list  = new ArrayList<>();

        // A null or empty cursor yields Collections.emptyList(), which cannot be modified; the
        // cursor is closed on both branches.
        if (images != null && images.getCount() != 0) {
            //除gif外的图片存入list中，等待按文件夹分类
            while (images.moveToNext()) {
                String path          = images.getString(images.getColumnIndex(Media.DATA));
                String lastModify   = images.getString(images.getColumnIndex(Media.DATE_MODIFIED));
                // The match ignores case, so "a.GIF" is skipped as well.
                if(StringUtils.endsWithIgnoreCase(path,".gif")){
                    continue;
                }
                ImageFile image = new ImageFile(path);
                image.setTime(lastModify);
                list.add(image);
            }
            images.close();
        } else {
            if (images != null) {
                images.close();
            }
            return Collections.emptyList();
        }

        //文件夹去重，确认数量
        Set<File> folderFile = new LinkedHashSet<>();
        for (ImageFile image : list) {
            folderFile.add(image.getParentFile());
        }
        final List<ImageFolder> imageFolders = new ArrayList<>(folderFile.size());
        //遍历文件夹，生成ImageFolder
        for (File file : folderFile) {
            ImageFolder folder = new ImageFolder();
            folder.setDirectory(file);
            final List<ImageFile> itemList = new ArrayList<>();
            // Each folder rescans the whole image list, so the work grows with folders times
            // images.
            for (ImageFile image : list) {
                if (image.getParentFile().equals(file)) {
                    itemList.add(image);
                }
            }
            // Times are parsed as ints and ordered with o2 minus o1, which puts the larger time
            // first: 200 and 100 give 100 - 200 = -100. A null time compares as equal.
            Collections.sort(itemList, (o1, o2) -> {
                if(o1.getTime() !=null && o2.getTime() != null)
                    return Integer.parseInt(o2.getTime()) - Integer.parseInt(o1.getTime());
                else
                    return 0;
            });
            folder.setImages(itemList);
            // itemList is never empty here, because each directory came from at least one image.
            folder.setLast_Modify(itemList.get(0).getTime());
            imageFolders.add(folder);
        }
        //对图片文件夹进行排序 时间降序
        Collections.sort(imageFolders, (o1, o2) -> {
            if(o2.getLast_Modify()!=null && o1.getLast_Modify()!=null)
                return Integer.parseInt(o2.getLast_Modify()) - Integer.parseInt(o1.getLast_Modify());
            else
                return 0;
        });
        return imageFolders;
    }

    public static List<ImageFolder> list(ContentResolver resolver) {

        String[]      projection          = new String[]{Media._ID, Media.DATA, Media.MIME_TYPE, Media.DATE_MODIFIED};
        String        selection           = Media.MIME_TYPE + " like ?";
        String[]      selectionArgs       = new String[]{"image/%"};

        // A null sortOrder leaves row order to the provider's default.
        return list(resolver, projection, selection, selectionArgs, null);
    }
}
