/*
 * Builds a personal QR card screen from locally stored login data. It reads the user number,
 * gender and organisation name from the "userPost" preferences and the name from the last-login
 * store, then fills the text views. It shows either a cached avatar file or a gender-based
 * placeholder, and encodes a JSON object holding the user number as a 500x500 QR bitmap.
 * ButterKnife.bind must follow setContentView so the annotated fields point at the inflated views
 * before they are used.
 */
package com.mirotix.ynmessager.module.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.Hashtable;

/**
 * 二维码界面
 */
public class QrIdCardActivity extends BaseActivity {

    @BindView(R.id.icon_img)
    ImageView icon_img;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.student_qr_img)
    ImageView student_qr_img;

    @BindView(R.id.student_self_img)
    SimpleDraweeView student_self_img;

    @BindView(R.id.org_name)
    TextView org_name;

    @BindView(R.id.name_stu)
    TextView name_stu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_id_card);
        ButterKnife.bind(this);

        // Missing keys fall back to "" for strings and -1 for gender, so an unknown gender ends on
        // the neutral placeholder.
        SharedPreferences sp = getSharedPreferences("userPost", Context.MODE_PRIVATE);

        String userNo = sp.getString("userNo", "");
        String userName = LastLoginUserSP.getInstance(this).getUserName();
        int gender = sp.getInt("gender", -1);
        String orgName = sp.getString("orgName", "");
        name_stu.setText(userName);
        org_name.setText(orgName);
        User user = GreenDaoManager.getInstance(this).queryUserInfoByUserNo(this,userNo);
        // With no stored user row, the neutral placeholder is shown whatever the gender is.
        if (user != null) {
            //加载学生本人头像
            File file = FileUtil.getAvatarByName(user.getUserNo());
            // A cached avatar file named after the user number wins; otherwise gender 1 shows the
            // men icon, 2 the woman icon, and any other value, including the default -1, the
            // neutral icon.
            if(file != null && file.exists()){
                student_self_img.setImageURI(Uri.fromFile(file));
            }else {
                if(gender == 1){
                    student_self_img.setImageResource(R.mipmap.session_p2p_men);
                }else if(gender == 2){
                    student_self_img.setImageResource(R.mipmap.session_p2p_woman);
                }else {
                    student_self_img.setImageResource(R.mipmap.session_no_sex);
                }

            }

        }else{
            student_self_img.setImageResource(R.mipmap.session_no_sex);
        }

        String icon_name = AppController.icon_name;
        // The launcher icon name hides the logo view; any other name is looked up at runtime as a
        // mipmap resource of this package.
        if (!icon_name.equals("ic_launcher")) {
            int id = getResources().getIdentifier(icon_name, "mipmap", this.getPackageName());
            icon_img.setImageResource(id);
        } else {
            icon_img.setVisibility(View.GONE);
        }
        name.setText(LastLoginUserSP.getServerInfoCompanyName(this));

        // The payload has a single field, so userNo "1001" encodes as {"userId":"1001"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",userNo);

        Bitmap sharePicture = createQRImage(jsonObject.toJSONString());

        // A null bitmap, from empty input or a failed encode, leaves this view with no image.
        student_qr_img.setImageBitmap(sharePicture);

    }

    @OnClick({R.id.about_txt_previous})
    public void onClick(View view) {
        if (view.getId() == R.id.about_txt_previous) {
            finish();
        }
        // The click is reported to the analytics helper after handling, even when finish() has
        // just run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns null for null or empty text or when encoding throws WriterException, otherwise a
     * 500x500 ARGB bitmap drawn from the QR matrix.
     */
    public Bitmap createQRImage(String url){
        try{
            if(url == null || "".equals(url) || url.length() < 1){
                return null;
            }
            //生成二维码
            Hashtable hashMap = new Hashtable();
            // The UTF-8 hint lets characters outside ASCII in the text be encoded correctly.
            hashMap.put(EncodeHintType.CHARACTER_SET,"utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,500,500,hashMap);
            // The buffer is row-major, so pixel (x=3, y=2) sits at index 2*500+3 = 1003.
            int[] pixels = new int[500*500];
            for(int y = 0;y<500;y++){
                for(int x = 0;x<500;x++){
                    if(matrix.get(x,y)){
                        // Set modules become opaque black and all others opaque white.
                        pixels[y*500 + x] = 0xff000000;
                    }else{
                        pixels[y*500+x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(500,500, Bitmap.Config.ARGB_8888);
            // The stride of 500 equals the row width, so each buffer row maps to one bitmap row.
            bitmap.setPixels(pixels, 0, 500, 0, 0, 500, 500);

            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
