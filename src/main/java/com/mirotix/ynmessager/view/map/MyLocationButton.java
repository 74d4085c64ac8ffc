package com.mirotix.ynmessager.view.map;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirotix.ynmessager.R;

/** The map's button that brings the view back to the user's location. */
public class MyLocationButton extends AppCompatImageView {

    public MyLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.mipmap.icon_location);
        setClickable(true);
    }
}
