/*
 * Loops between camera and check until a photo is accepted or the camera is cancelled. Each camera
 * result opens a new FaceLoadingDialog. Its success returns the saved path, and its retake starts
 * the camera again under the same request code, so the next photo lands here too.
 */
package com.mirotix.ynmessager.module.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.module.face.widget.FaceLoadingDialog;

/**
 * Collects a face photo: the camera takes it, FaceLoadingDialog checks its quality and saves it.
 * A saved photo ends the screen with RESULT_OK and the photo's path ("facePath"); a retake opens
 * the camera again.
 */
public class FaceDetectSimpleActivity extends AppCompatActivity {

    private static final int TAKE_FACE = 1;

    public static void startResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FaceDetectSimpleActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty frame gives android.R.id.content a view that the dialog can attach to.
        setContentView(new FrameLayout(this));
        // Skipped after a recreation, so a camera that is already open is not launched twice.
        if (savedInstanceState == null) {
            takeFace();
        }
    }

    private void takeFace() {
        startActivityForResult(new Intent(this, CameraActivity.class), TAKE_FACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera, even on a retake, ends the screen with the default
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        String path = data.getStringExtra("imageString");
        // decodeFile gives null when the file cannot be decoded; the path is passed on as well,
        // for the dialog to save.
        FaceLoadingDialog dialog = new FaceLoadingDialog(this, findViewById(android.R.id.content), BitmapFactory.decodeFile(path), path);
        dialog.setOnVerificationListener(new FaceLoadingDialog.OnVerificationListener() {
            @Override
            public void onSuccess(String facePath) {
                setResult(RESULT_OK, new Intent().putExtra("facePath", facePath));
                finish();
            }

            @Override
            public void onReCapture() {
                takeFace();
            }
        });
        dialog.show();
    }
}
