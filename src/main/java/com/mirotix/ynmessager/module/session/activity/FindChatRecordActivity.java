/*
 * Runs a text search over one group chat's stored messages. It reads them page by page from
 * GreenDaoManager, from the project store or the group store depending on the chat type. Matches
 * go into two parallel lists, the message and its display text, which ResultAdapter shows as
 * two-line rows. The search is triggered by the keyboard's search action or the search button.
 * Each search replaces the previous results, and an empty-state text is shown whenever there are
 * no rows.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the stored messages of a group chat for a word: the messages whose text holds it,
 * newest first, with their sender and time. Extras: CHAT_GROUP_ID (the group's id) and
 * CHAT_GROUP_TYPE (100 project team, else 2 group or 3 discussion group, whose messages are
 * stored together).
 */
public class FindChatRecordActivity extends BaseActivity {

    public static final String EXTRA_CHAT_ID = "CHAT_GROUP_ID";
    public static final String EXTRA_CHAT_TYPE = "CHAT_GROUP_TYPE";

    /** The messages are read this many at a time. */
    private static final int PAGE_SIZE = 200;

    private GreenDaoManager mGreenDaoManager;
    private String mChatId;
    private int mChatType;
    private EditText mInputET;
    private TextView mEmptyTV;
    /**
     * Index-aligned with mResultTexts: entry i of each belongs to the same row, so the two are
     * always filled and cleared together.
     */
    private final List<GroupChatMsgEntity> mResults = new ArrayList<>();
    private final List<String> mResultTexts = new ArrayList<>();
    private ResultAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_chat_record);
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        mChatId = getIntent().getStringExtra(EXTRA_CHAT_ID);
        // Any type other than CHAT_TYPE_PROJECT reads from the group store; a missing extra counts
        // as a group.
        mChatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, MessagePacketListenerImpl.CHAT_TYPE_GROUP);

        findViewById(R.id.find_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInputET = (EditText) findViewById(R.id.find_record_input);
        mEmptyTV = (TextView) findViewById(R.id.find_record_empty);
        mInputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mInputET.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.find_record_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mInputET.getText().toString());
            }
        });
        ListView listView = (ListView) findViewById(R.id.find_record_list);
        mAdapter = new ResultAdapter();
        listView.setAdapter(mAdapter);
    }

    /** Shows the messages whose text holds the word (ignoring case); an empty word shows none. */
    private void search(String word) {
        // Cleared first, so an empty word or a missing chat id leaves an empty list rather than
        // the old results.
        mResults.clear();
        mResultTexts.clear();
        // Trimmed and lower-cased with Locale.ROOT, so "  Hello " becomes "hello" and a word of
        // only spaces counts as empty.
        String key = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(key) && mChatId != null) {
            // Keeps reading until a page comes back shorter than PAGE_SIZE. With 450 messages the
            // pages hold 200, 200 and 50, and the loop stops after the third. With exactly 400, a
            // third, empty page is read before it stops.
            for (int page = 0; ; page++) {
                LinkedList<GroupChatMsgEntity> messages = mChatType == MessagePacketListenerImpl.CHAT_TYPE_PROJECT
                        ? mGreenDaoManager.getProjectMsgEntitiesByPage(this, mChatId, page, PAGE_SIZE)
                        : mGreenDaoManager.getGroupChatMsgEntitiesByPage(this, mChatId, page, PAGE_SIZE);
                for (GroupChatMsgEntity message : messages) {
                    // Messages of type 15 are never matched or shown.
                    if (message.getMessageType() == 15) {
                        continue;
                    }
                    String text = textOf(message);
                    // Both sides are lower-cased with the same locale, so the match ignores case.
                    // The row keeps the original text from textOf.
                    if (text.toLowerCase(Locale.ROOT).contains(key)) {
                        mResults.add(message);
                        mResultTexts.add(text);
                    }
                }
                if (messages.size() < PAGE_SIZE) {
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The hint is shown before any word is entered, and the "none" text after a search that
        // found nothing.
        mEmptyTV.setText(TextUtils.isEmpty(key) ? R.string.find_record_hint : R.string.find_record_none);
        mEmptyTV.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The text of a message as the chat shows it, @ mentions as @name. */
    private static String textOf(GroupChatMsgEntity message) {
        String content = MessagePacketListenerImpl.getShowContent(MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(message.getMessage())));
        // Rewrites each mention tag as plain text, so "[/@Amy]" becomes "@Amy", and an empty
        // "[/@]" becomes "@".
        return content.replaceAll("\\[/@([^\\]]*)\\]", "@$1");
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both text views are set on every call, so no old text is
            // left over.
            if (convertView == null) {
                convertView = LayoutInflater.from(FindChatRecordActivity.this).inflate(R.layout.item_two_line, parent, false);
            }
            GroupChatMsgEntity message = mResults.get(position);
            ((TextView) convertView.findViewById(R.id.two_line_title)).setText(mResultTexts.get(position));
            // Falls back to the chat user number when no sender name was stored.
            String sender = message.getSenderName() != null ? message.getSenderName() : message.getChatUserNo();
            String time = "";
            try {
                // The time is stored as a millisecond string. A null or non-numeric value throws,
                // is caught, and leaves the time blank instead of breaking the row.
                time = DateFormatUtils.format(Long.parseLong(message.getTime().trim()), "yyyy-MM-dd HH:mm");
            } catch (RuntimeException ignored) {
            }
            ((TextView) convertView.findViewById(R.id.two_line_info)).setText(sender + "  " + time);
            return convertView;
        }
    }
}
