package com.mirotix.ynmessager.view.face;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.AitTextChangeListener;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TimberUtil;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

/**
 * The input panel at the bottom of a chat. The layout puts the text box (et_sendmessage) and the
 * send button (btn_send) in it; this view adds a face button beside them and, below, a panel the
 * face button opens: a grid of faces that go into the text box, and the buttons for a picture,
 * a photo and a file, which call the OtherButtonsClickListener.
 * <p>
 * It is also the AitTextChangeListener of the chat's AitManager: the chosen member's name is
 * written into the text box, and an @name is removed whole.
 */
public class FaceRelativeLayout extends RelativeLayout implements AitTextChangeListener {

    /** The panel's buttons that the chat screen carries out. */
    public interface OtherButtonsClickListener {
        /** Pick pictures to send. */
        void onSendImageClick();

        /** Take a photo to send. */
        void onSendCameraImageClick();

        /** Pick a file to send. */
        void onSendFileClick();

        /** A voice message was recorded into this file (AAC in an MPEG-4 file). */
        default void onVoiceRecorded(String path) {
        }
    }

    private static final int FACE_COLUMNS = 7;

    private EditText mEditText;
    private TextView mFaceButton;
    private LinearLayout mFacePanel;
    private OtherButtonsClickListener mOtherButtonsClickListener;
    /** The voice message being recorded, or null. */
    private MediaRecorder mRecorder;
    private String mVoicePath;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View edit = findViewById(R.id.et_sendmessage);
        View send = findViewById(R.id.btn_send);
        if (!(edit instanceof EditText) || send == null) {
            return;
        }
        mEditText = (EditText) edit;
        Context context = getContext();

        // The layout's views go into one row; the face panel comes below it.
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        RelativeLayout inputRow = new RelativeLayout(context);
        inputRow.setId(View.generateViewId());
        for (View child : children) {
            inputRow.addView(child, child.getLayoutParams());
        }

        mFaceButton = new TextView(context);
        mFaceButton.setId(View.generateViewId());
        mFaceButton.setText(R.string.chat_face_button);
        mFaceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mFaceButton.setGravity(Gravity.CENTER);
        mFaceButton.setPadding(dp(6), 0, dp(6), 0);
        mFaceButton.setContentDescription(context.getString(R.string.chat_face_description));
        mFaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFaceView();
            }
        });
        LayoutParams faceParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        faceParams.addRule(RelativeLayout.LEFT_OF, send.getId());
        faceParams.addRule(RelativeLayout.START_OF, send.getId());
        faceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputRow.addView(mFaceButton, faceParams);

        LayoutParams editParams = (LayoutParams) mEditText.getLayoutParams();
        editParams.addRule(RelativeLayout.LEFT_OF, mFaceButton.getId());
        editParams.addRule(RelativeLayout.START_OF, mFaceButton.getId());
        mEditText.setLayoutParams(editParams);

        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(inputRow, rowParams);

        mFacePanel = buildFacePanel(context);
        mFacePanel.setVisibility(View.GONE);
        LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.BELOW, inputRow.getId());
        addView(mFacePanel, panelParams);
    }

    /** The faces grid and the picture / photo / file buttons. */
    private LinearLayout buildFacePanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(0, dp(6), 0, dp(6));

        final List<String> faces = FaceConversionUtil.getInstace().getFaceEmojis();
        GridView grid = new GridView(context);
        grid.setNumColumns(FACE_COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, faces) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertText(faces.get(position));
            }
        });
        int rows = (faces.size() + FACE_COLUMNS - 1) / FACE_COLUMNS;
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rows * dp(48)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(panelButton(context, R.string.chat_panel_image, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherButtonsClickListener != null) {
                    mOtherButtonsClickListener.onSendImageClick();
                }
            }
        }));
        buttons.addView(panelButton(context, R.string.chat_panel_camera, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherButtonsClickListener != null) {
                    mOtherButtonsClickListener.onSendCameraImageClick();
                }
            }
        }));
        buttons.addView(panelButton(context, R.string.chat_panel_file, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherButtonsClickListener != null) {
                    mOtherButtonsClickListener.onSendFileClick();
                }
            }
        }));
        final TextView voice = panelButton(context, R.string.chat_panel_voice, null);
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording(voice);
            }
        });
        buttons.addView(voice);
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    private TextView panelButton(Context context, int textRes, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(0, dp(10), 0, dp(10));
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Starts recording a voice message (android.media.MediaRecorder, from the microphone into the
     * user's voice folder), or ends it and hands the file to the chat.
     */
    private void toggleRecording(TextView button) {
        if (mRecorder == null) {
            mVoicePath = FileUtil.getUserSDPath(false, "voice") + "/voice_" + System.currentTimeMillis() + ".m4a";
            MediaRecorder recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(mVoicePath);
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                TimberUtil.e("FaceRelativeLayout", "no recording: " + e);
                recorder.release();
                return;
            }
            mRecorder = recorder;
            button.setText(R.string.chat_voice_recording);
            return;
        }
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) { // stopped at once: nothing was recorded
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        button.setText(R.string.chat_panel_voice);
        if (recorded && mOtherButtonsClickListener != null) {
            mOtherButtonsClickListener.onVoiceRecorded(mVoicePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) { // stopped at once: nothing was recorded
                TimberUtil.e("FaceRelativeLayout", "no recording: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        super.onDetachedFromWindow();
    }

    /** Opens or closes the face panel; opening it hides the keyboard. */
    private void toggleFaceView() {
        if (mFacePanel == null) {
            return;
        }
        if (mFacePanel.getVisibility() == View.VISIBLE) {
            mFacePanel.setVisibility(View.GONE);
        } else {
            if (mEditText != null) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }
            mFacePanel.setVisibility(View.VISIBLE);
        }
    }

    /** Writes the text at the cursor of the text box. */
    private void insertText(String text) {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = Math.max(0, mEditText.getSelectionStart());
        int end = Math.max(start, mEditText.getSelectionEnd());
        editable.replace(start, end, text);
    }

    /**
     * Closes the face panel.
     *
     * @return true when it was open
     */
    public boolean hideFaceView() {
        if (mFacePanel != null && mFacePanel.getVisibility() == View.VISIBLE) {
            mFacePanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** Whether a voice message is being recorded (back and close wait for it). */
    public boolean isVoiceFragmentRecording() {
        return mRecorder != null;
    }

    /**
     * The kind of chat the panel is in (1 one-to-one, 2 group, 3 discussion group, 100 project
     * team, 101 live meeting). The panel sends nothing itself (the chat sends what it records),
     * so it does not keep it.
     */
    public void setChatType(int chatType) {
    }

    public void setOtherButtonsClickListener(OtherButtonsClickListener listener) {
        mOtherButtonsClickListener = listener;
    }

    /** Watches the text box (the chat's AitManager). */
    public void addAitTextWatcher(TextWatcher watcher) {
        if (mEditText != null && watcher != null) {
            mEditText.removeTextChangedListener(watcher);
            mEditText.addTextChangedListener(watcher);
        }
    }

    @Override
    public void onTextDelete(int start, int length) {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int end = Math.min(editable.length(), start + length);
        if (start >= 0 && start < end) {
            editable.delete(start, end);
        }
    }

    @Override
    public void onTextAdd(String key, int start, int length) {
        if (mEditText == null || key == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int at = Math.max(0, Math.min(start, editable.length()));
        editable.insert(at, key);
        mEditText.setSelection(Math.min(editable.length(), at + key.length()));
        mEditText.requestFocus();
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
