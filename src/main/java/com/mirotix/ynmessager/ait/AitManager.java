package com.mirotix.ynmessager.ait;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.mirotix.ynmessager.ait.selector.AitContactSelectorActivity;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The @ mentions of a group chat's text box. Typing "@" opens the member picker
 * (AitContactSelectorActivity); the chosen member's name is written after the "@" (through the
 * AitTextChangeListener, the input panel) and remembered, so that sending can mark it. Deleting
 * into an "@name " removes it whole.
 */
public class AitManager implements TextWatcher {

    private final Activity mActivity;
    private final String mTeamId;
    /** The group type of the team: 8 group, 9 discussion group, 11 project team. */
    private final int mType;
    private final boolean mRobot;

    /** The names mentioned (without the "@"), "所有人" for everyone. */
    private final List<String> mAitMembers = new ArrayList<>();
    private AitTextChangeListener mTextChangeListener;

    /** True while this manager changes the text itself. */
    private boolean mIgnoreTextChange;
    /** Where the chosen name goes: just after the "@" typed, or -1. */
    private int mAitPosition = -1;
    /** The rest of a mention to delete after a deletion into it, or -1. */
    private int mDeleteStart = -1;
    private int mDeleteLength;

    /**
     * @param activity the chat screen; it gets the picker's result and hands it to
     *                 {@link #onActivityResult(int, int, Intent)}
     * @param teamId   the group's id
     * @param type     8 group, 9 discussion group, 11 project team
     * @param robot    whether the picker offers "@所有人"
     */
    public AitManager(Activity activity, String teamId, int type, boolean robot) {
        mActivity = activity;
        mTeamId = teamId;
        mType = type;
        mRobot = robot;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /** The names mentioned so far (without the "@"). */
    public List<String> getAitTeamMember() {
        return new ArrayList<>(mAitMembers);
    }

    /** Forgets the mentions (after sending). */
    public void reset() {
        mAitMembers.clear();
        mAitPosition = -1;
        mDeleteStart = -1;
    }

    /**
     * The member picker's result: the member's name (and a space) is written after the "@".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AitContactSelectorActivity.REQUEST_CODE) {
            return;
        }
        int position = mAitPosition;
        mAitPosition = -1;
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        User user = (User) data.getSerializableExtra(AitContactSelectorActivity.RESULT_DATA);
        if (user == null || user.getUserName() == null) {
            return;
        }
        String name = user.getUserName();
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        if (!mAitMembers.contains(name)) {
            mAitMembers.add(name);
        }
        if (mTextChangeListener != null && position >= 0) {
            String text = name + " ";
            mIgnoreTextChange = true;
            try {
                mTextChangeListener.onTextAdd(text, position, text.length());
            } finally {
                mIgnoreTextChange = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mIgnoreTextChange || count != 1 || after != 0) {
            return;
        }
        // One character is about to be deleted: is it part of a mention?
        String text = s.toString();
        for (String name : mAitMembers) {
            for (String mention : new String[]{"@" + name + " ", "@" + name}) {
                int from = 0;
                int index;
                while ((index = text.indexOf(mention, from)) >= 0) {
                    if (start >= index && start < index + mention.length()) {
                        mDeleteStart = index;
                        mDeleteLength = mention.length() - 1;
                        return;
                    }
                    from = index + mention.length();
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mIgnoreTextChange) {
            return;
        }
        if (before == 0 && count == 1 && s.charAt(start) == '@' && mActivity != null) {
            mAitPosition = start + 1;
            AitContactSelectorActivity.start(mActivity, mTeamId, mType, mRobot);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIgnoreTextChange || mDeleteStart < 0) {
            return;
        }
        int start = mDeleteStart;
        int length = mDeleteLength;
        mDeleteStart = -1;
        if (mTextChangeListener != null && length > 0) {
            mIgnoreTextChange = true;
            try {
                mTextChangeListener.onTextDelete(start, length);
            } finally {
                mIgnoreTextChange = false;
            }
        }
        // A name no longer in the text is no longer mentioned.
        String text = s.toString();
        for (int i = mAitMembers.size() - 1; i >= 0; i--) {
            if (!text.contains("@" + mAitMembers.get(i))) {
                mAitMembers.remove(i);
            }
        }
    }
}
