/*
 * Shows a QR code in a dialog for the text passed under the "img_url" argument. initParms stores
 * that text, and initView encodes it into a square bitmap sized from 285 dp and puts it in the
 * image view. If the text is null or empty, or encoding fails, the image view gets a null bitmap.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.DensityUtil;

import java.util.Hashtable;

public class QrImgDialog extends BaseFragmentDialog {
    private ImageView qr_img;
    private String url;
    public QrImgDialog() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_live_info_qr;
    }

    @Override
    protected void work() {

    }

    @Override
    protected void initParms(Bundle arguments) {
        // Holds the raw text to encode; SimpleQrFragment passes its server result here, which may
        // still be null.
        url = arguments.getString("img_url");
    }

    @Override
    protected void initView(View rootView) {
        qr_img = (ImageView) rootView.findViewById(R.id.qr_img);
        qr_img.setImageBitmap(createQRImage(url));
    }

    /**
     * Each module of the BitMatrix becomes one opaque pixel, black when set and white otherwise,
     * written row by row. With dimen 4, the module at x=1, y=2 goes to index 2*4+1 = 9.
     */
    public Bitmap createQRImage(String str) {
        int dimen = DensityUtil.dip2px(getActivity(), 285.0F);
        try {
            // 判断URL合法性
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix martix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, dimen, dimen, hst);
            int[] pixels = new int[dimen * dimen];
            for (int y = 0; y < dimen; y++) {
                for (int x = 0; x < dimen; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * dimen + x] = 0xff000000;
                    } else {
                        pixels[y * dimen + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(dimen, dimen,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, dimen, 0, 0, dimen, dimen);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
