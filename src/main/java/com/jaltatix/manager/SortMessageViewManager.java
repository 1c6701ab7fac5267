/*
 * Keeps the conversation list page: an inflated layout whose list shows one row per entry in
 * messages, with an empty-state text when there are none. updateListView reloads messages from the
 * message database for the logged-in account. The adapter draws each row from that list and reads
 * the conversation's unread count from shared preferences under "message_group_<id>" or
 * "message_user_<id>". Tapping a row opens the conversation through the MessageTag built by
 * getMessageTag. notifyClearMessage sets those counters to zero and empties the list.
 */
package com.jaltatix.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * The conversation list: the newest message of each chat with a user and of each group, newest
 * first, with its unread count. Choosing a row opens that conversation.
 */
public class SortMessageViewManager {
    private static final String TAG = SortMessageViewManager.class.getSimpleName();
    private MainView mainView;
    private View View_SortMessage;
    private ListView ListView_sortMessage;
    private TextView TextView_sortMessageEmpty;
    /**
     * Shared by the adapter, the click handler and the clear method. Each change to it here is
     * followed by adapter.notifyDataSetChanged so the list view redraws from the new content.
     */
    private final ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
    private SortMessageAdapter adapter;
    /**
     * Wall-clock time in milliseconds of the latest row selection. It stays 0 until a selection
     * happens.
     */
    private long lastSelectItemTime;

    public SortMessageViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    private void initView() {
        View_SortMessage = LayoutInflater.from(mainView).inflate(R.layout.layout_sort_message, null);
        ListView_sortMessage = View_SortMessage.findViewById(R.id.ListView_sortMessage);
        TextView_sortMessageEmpty = View_SortMessage.findViewById(R.id.TextView_sortMessageEmpty);
        adapter = new SortMessageAdapter();
        ListView_sortMessage.setAdapter(adapter);
        // While the list is empty, the list view hides itself and shows the empty text instead.
        ListView_sortMessage.setEmptyView(TextView_sortMessageEmpty);
        ListView_sortMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside messages, for example after notifyClearMessage emptied it,
                // opens nothing.
                if (position < 0 || position >= messages.size()) {
                    return;
                }
                mainView.showDetailMessageView(getMessageTag(messages.get(position)));
            }
        });
        ListView_sortMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lastSelectItemTime = System.currentTimeMillis();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public View getView() {
        return View_SortMessage;
    }

    public ListView getListView() {
        return ListView_sortMessage;
    }

    public long getLastSelectItemTime() {
        return lastSelectItemTime;
    }

    public void listViewRequestFocus() {
        ListView_sortMessage.setFocusable(true);
        ListView_sortMessage.requestFocus();
    }

    /**
     * Reloads the list from the message database for the logged-in account.
     */
    public void updateListView() {
        PocService service = mainView.getService();
        if (service == null) {
            return;
        }
        // The same messages list object is handed over together with the account id. The adapter
        // is notified afterwards so it draws from the reloaded content.
        DataBaseManager.getInstance(mainView).getSortMessages(messages, service.getId());
        Log.i(TAG, "updateListView:" + messages.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * All messages were deleted: the list empties and the unread counts go to zero.
     */
    public void notifyClearMessage() {
        for (MyMessage message : messages) {
            // A group id above zero marks a group conversation. Any other value means a one-to-one
            // chat keyed by the other user's id. The counter is written as 0, which the adapter
            // shows as no unread badge.
            if (message.getGroupId() > 0) {
                AndroidUtil.saveSharedPreferences(mainView, "message_group_" + message.getGroupId(), 0);
            } else {
                AndroidUtil.saveSharedPreferences(mainView, "message_user_" + message.getOtherId(), 0);
            }
        }
        messages.clear();
        adapter.notifyDataSetChanged();
        // After the per-conversation counters, MainView's total unread count is reset too.
        mainView.resetUnreadMessageCount();
    }

    /**
     * Gives type 1 with the group id and name for a group conversation, and type 0 with the other
     * user's id and name otherwise. For example, a message with group id 7 yields a tag with id 7
     * and type 1.
     */
    static MessageTag getMessageTag(MyMessage message) {
        MessageTag messageTag;
        if (message.getGroupId() > 0) {
            messageTag = new MessageTag(message.getGroupId(), 1);
            messageTag.setName(message.getGroupName());
        } else {
            messageTag = new MessageTag(message.getOtherId(), 0);
            messageTag.setName(message.getOtherName());
        }
        return messageTag;
    }

    /**
     * Text shown for a message in one line: the text itself, or the kind of attachment.
     */
    static String getContentText(MainView mainView, MyMessage message) {
        // Content types 2 to 5 each show a fixed localized label. Every other type shows the
        // message text itself.
        switch (message.getContentType()) {
            case 2:
                return mainView.getString(R.string.VoiceMessage);
            case 3:
                return mainView.getString(R.string.PictureMessage);
            case 4:
                return mainView.getString(R.string.VideoMessage);
            case 5:
                return mainView.getString(R.string.FileMessage);
            default:
                return message.getMessage();
        }
    }

    /**
     * Rows are drawn straight from messages, and the position serves as the item id.
     */
    class SortMessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every view in the row is set on each call. This
            // includes hiding the unread badge when the count is 0, or an earlier row's badge
            // would remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainView).inflate(R.layout.item_sort_message, parent, false);
            }
            MyMessage message = messages.get(position);
            ImageView icon = convertView.findViewById(R.id.ImageView_sortMessageIcon);
            TextView name = convertView.findViewById(R.id.TextView_sortMessageName);
            TextView content = convertView.findViewById(R.id.TextView_sortMessageContent);
            TextView time = convertView.findViewById(R.id.TextView_sortMessageTime);
            TextView unread = convertView.findViewById(R.id.TextView_sortMessageUnread);
            int unreadCount;
            if (message.getGroupId() > 0) {
                icon.setImageResource(R.drawable.group);
                name.setText(message.getGroupName());
                unreadCount = AndroidUtil.loadSharedPreferences(mainView, "message_group_" + message.getGroupId(), 0);
            } else {
                icon.setImageResource(R.drawable.message_user);
                // Other id 1 is shown with the fixed MyUpload label instead of a user name.
                name.setText(message.getOtherId() == 1 ? mainView.getString(R.string.MyUpload) : message.getOtherName());
                unreadCount = AndroidUtil.loadSharedPreferences(mainView, "message_user_" + message.getOtherId(), 0);
            }
            content.setText(getContentText(mainView, message));
            time.setText(message.getTime());
            if (unreadCount > 0) {
                unread.setText(String.valueOf(unreadCount));
                unread.setVisibility(View.VISIBLE);
            } else {
                unread.setVisibility(View.GONE);
            }
            // The row carries the same MessageTag that a click on it would open.
            convertView.setTag(getMessageTag(message));
            return convertView;
        }
    }
}
