/*
 * Fragment that fetches sign-in text for one room of a meeting and shows it as a QR code. The
 * address and meeting id come from the arguments, and each onResume sends a GET with them and the
 * access token. On a status-0 reply the fragment stores the result and draws it as a 500×500
 * bitmap. Tapping the image opens a reused QrImgDialog with the last stored text. Several
 * lifecycle and click methods also report the event to SensorsData after calling super.
 */
package com.mirotix.ynmessager.module.live.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.dialog.QrImgDialog;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;
import java.util.Hashtable;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class SimpleQrFragment extends Fragment implements View.OnClickListener {

    private LiveInfoAddress mLiveInfoAddress;
    private NewTokenManager mNewTokenManager;
    private ImageView live_info_qr_img;
    private TextView live_info_qr_roomName;
    private String meetingId;
    /**
     * Last result from a status-0 reply; null until the first such reply, and kept unchanged when
     * a later request fails.
     */
    private String qr_string;
    /**
     * Created on the first tap and reused for every later tap.
     */
    private QrImgDialog mQrImgDialog;

    /**
     * The address and meeting id go into the arguments as well as the fields, so a fragment the
     * system recreates through the empty constructor reads them back in onCreate. Build the
     * fragment only through this factory, since onCreateView reads mLiveInfoAddress directly.
     */
    public static SimpleQrFragment getInstance(LiveInfoAddress liveInfoAddress, String meetingId) {
        SimpleQrFragment simpleQrFragment = new SimpleQrFragment();
        simpleQrFragment.mLiveInfoAddress = liveInfoAddress;
        simpleQrFragment.meetingId = meetingId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", liveInfoAddress);
        bundle.putString("meetingId", meetingId);
        simpleQrFragment.setArguments(bundle);
        return simpleQrFragment;
    }

    public LiveInfoAddress getLiveInfoAddress() {
        return mLiveInfoAddress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores both fields from the arguments, covering instances built by the system rather
        // than by the factory; getArguments is non-null only when the factory was used.
        mLiveInfoAddress = (LiveInfoAddress) getArguments().getSerializable("address");
        meetingId = getArguments().getString("meetingId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.fr_simple_card, null);
        live_info_qr_img = (ImageView) rootView.findViewById(R.id.live_info_qr_img);
        live_info_qr_img.setOnClickListener(this);
        live_info_qr_roomName = (TextView) rootView.findViewById(R.id.live_info_qr_roomName);
        // Assumes onCreate has already set mLiveInfoAddress; a null address throws here.
        live_info_qr_roomName.setText(String.format("\"%s\"签到二维码", mLiveInfoAddress.getRoomName()));
        // Set here because getQrImg, which first runs in onResume, reads the token from it.
        mNewTokenManager = NewTokenManager.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request goes out on every resume, so the code is fetched again each time the
        // fragment returns to the foreground.
        getQrImg(mLiveInfoAddress);
        SensorsDataAutoTrackHelper.trackFragmentResume(SimpleQrFragment.this);
    }

    private void getQrImg(LiveInfoAddress liveInfoAddress) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mettingId", meetingId);
        // StringUtils.isNotEmpty is false for both null and "", so the room id is always sent as a
        // string, empty when absent; the room name is sent as it is.
        map.put("roomId", StringUtils.isNotEmpty(liveInfoAddress.getRoomId()) ? liveInfoAddress.getRoomId() : "");
        map.put("roomName", liveInfoAddress.getRoomName());
        map.put("access_token", mNewTokenManager.myToken);
        OKHttpCustomUtils.get(URLs.LIVE_SELF_ADDRESS, map, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // Any other status leaves both qr_string and the current image as they were.
                if (response.getInteger("status") == 0) {
                    qr_string = response.getString("result");
                    live_info_qr_img.setImageBitmap(createQRImage(qr_string));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });

    }

    /**
     * The size is fixed at 500 pixels with no density scaling, unlike QrImgDialog. Pixels are
     * written row-major with stride width, so with width 500 the module at x=3, y=2 lands at index
     * 2*500+3 = 1003.
     */
    public Bitmap createQRImage(String str) {
        try {
            // 判断URL合法性
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix martix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, 500, 500, hst);
            int width = 500;// 图像宽度
            int height = 500;// 图像高度
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mQrImgDialog == null)
            mQrImgDialog = new QrImgDialog();
        // Fresh arguments are set on each tap, so a reused dialog shows the newest qr_string.
        Bundle bundle = new Bundle();
        // Before any status-0 reply this is null, and the dialog then shows no bitmap.
        bundle.putString("img_url", qr_string);
        mQrImgDialog.setArguments(bundle);
        mQrImgDialog.setCancelable(true);
        // Shown through the activity's fragment manager under the tag "qr".
        mQrImgDialog.show(getActivity().getFragmentManager(), "qr");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the two hooks below only forward the lifecycle event to SensorsData after the
        // framework's own handling.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(SimpleQrFragment.this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(SimpleQrFragment.this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(SimpleQrFragment.this, isVisibleToUser);
    }
}
