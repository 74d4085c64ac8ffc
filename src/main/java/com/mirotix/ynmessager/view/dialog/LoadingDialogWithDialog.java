/*
 * Provides an AlertDialog whose body is a loading layout with one text view that shows the
 * caller's message.
 */
package com.mirotix.ynmessager.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mirotix.ynmessager.R;

public class LoadingDialogWithDialog extends AlertDialog {
    private TextView tips_loading_msg;
    private String mess;

    public LoadingDialogWithDialog(Context context, String mess) {
        super(context);
        this.mess = mess;
    }

    public LoadingDialogWithDialog(Context context, String mess, boolean flag) {
        super(context);
        this.mess = mess;
    }

    public LoadingDialogWithDialog(Context context, int theme, String mess) {
        super(context, theme);
        this.mess = mess;
    }

    /**
     * The constructors only store the message. It is copied into tips_loading_msg here, when the
     * dialog is first created, so the layout and text view exist only from this point on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_load_title);
        tips_loading_msg = findViewById(R.id.tips_loading_msg);
        tips_loading_msg.setText(mess);
    }
}
