/*
 * Drives the screen for one conversation. It inflates its layout once, keeps the open
 * conversation's MessageTag, and refills one message list from DataBaseManager, which the inner
 * BaseAdapter draws. notifyOpenView switches to a conversation, while updateListView,
 * notifyShowView and notifyClearMessage refresh the one that is open. sendMessage stores the text
 * as a sent row before handing that row's id to the service. Unread counts live in shared
 * preferences, one key per conversation plus a total per account, and resetUnreadMessageCount
 * takes the first off the second. The Back key closes layers in order: the full-screen picture,
 * then the panel, then the page.
 */
package com.jaltatix.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.ListViewItem;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One conversation (a user, a group, or "My upload" with id 1): its messages oldest first, a text
 * box to send a text, the "more functions" panel (photo, camera, file), and a full-screen view of
 * a picture. Opening the conversation clears its unread count.
 */
public class DetailMessageViewManager {
    private static final String TAG = DetailMessageViewManager.class.getSimpleName();
    private MainView mainView;
    private View View_DetailMessage;
    private TextView TextView_messageTitle;
    private ListView ListView_detailMessage;
    private EditText EditText_message;
    private Button Button_sendMessage;
    private LinearLayout LinearLayout_messageInput;
    private View LinearLayout_messageMoreFunctions;
    private ImageView ImageView_fullScreenPicture;
    /**
     * Until notifyOpenView runs this is type 0 with id 0, a user conversation that is not the
     * upload one.
     */
    private MessageTag messageTag = new MessageTag(0L, 0);
    /**
     * Handed to the DataBaseManager getters as the list to fill and read by the adapter, so both
     * must see the same object.
     */
    private final ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
    private DetailMessageAdapter adapter;
    /**
     * Set whenever the list's selected row changes, as with key navigation; callers read it
     * through getLastSelectItemTime.
     */
    private long lastSelectItemTime;
    /**
     * Formats the time saved with each sent message; the pattern always gives 19 characters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DetailMessageViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    private void initView() {
        View_DetailMessage = LayoutInflater.from(mainView).inflate(R.layout.layout_detail_message, null);
        TextView_messageTitle = View_DetailMessage.findViewById(R.id.TextView_messageTitle);
        ListView_detailMessage = View_DetailMessage.findViewById(R.id.ListView_detailMessage);
        EditText_message = View_DetailMessage.findViewById(R.id.EditText_message);
        Button_sendMessage = View_DetailMessage.findViewById(R.id.Button_sendMessage);
        LinearLayout_messageInput = View_DetailMessage.findViewById(R.id.LinearLayout_messageInput);
        LinearLayout_messageMoreFunctions = View_DetailMessage.findViewById(R.id.LinearLayout_messageMoreFunctions);
        ImageView_fullScreenPicture = View_DetailMessage.findViewById(R.id.ImageView_fullScreenPicture);
        adapter = new DetailMessageAdapter();
        ListView_detailMessage.setAdapter(adapter);
        ListView_detailMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lastSelectItemTime = System.currentTimeMillis();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Both layers start hidden and are shown only on demand, so the Back key logic finds them
        // closed.
        LinearLayout_messageMoreFunctions.setVisibility(View.GONE);
        ImageView_fullScreenPicture.setVisibility(View.GONE);
    }

    public View getView() {
        return View_DetailMessage;
    }

    public ListView getListView() {
        return ListView_detailMessage;
    }

    public long getLastSelectItemTime() {
        return lastSelectItemTime;
    }

    public MessageTag getMessageTag() {
        return messageTag;
    }

    /**
     * Shows the conversation of messageTag: title, messages scrolled to the newest, the send
     * button tagged with the conversation, and its unread count cleared. "My upload" (user id 1)
     * has no text box: it only lists uploads.
     */
    public void notifyOpenView(MessageTag messageTag) {
        Log.i(TAG, "notifyOpenView:" + messageTag.getId() + "," + messageTag.getType());
        this.messageTag = messageTag;
        Button_sendMessage.setTag(messageTag);
        EditText_message.setText("");
        LinearLayout_messageMoreFunctions.setVisibility(View.GONE);
        ImageView_fullScreenPicture.setVisibility(View.GONE);
        // The upload conversation only lists uploads, so its input row is hidden and
        // requestBottomFocus will not focus the text box.
        LinearLayout_messageInput.setVisibility(isUploadConversation() ? View.GONE : View.VISIBLE);
        // Messages are loaded before the title because getConversationName can fall back to a name
        // found in the loaded messages.
        reloadMessages(true);
        updateTitle();
        resetUnreadMessageCount();
    }

    /**
     * The view became the shown page again: the list is reloaded and the unread count cleared.
     */
    public void notifyShowView() {
        reloadMessages(false);
        resetUnreadMessageCount();
    }

    /**
     * A message of conversation messageTag arrived or changed; the list reloads only if that
     * conversation is the one open.
     */
    public void updateListView(MessageTag messageTag, boolean isAutoScroll) {
        // Both fields must match, because a user and a group can have the same id.
        if (messageTag.getId() != this.messageTag.getId() || messageTag.getType() != this.messageTag.getType()) {
            return;
        }
        reloadMessages(isAutoScroll);
    }

    /**
     * With no service nothing reloads and the list keeps its old rows; type 1 reads group messages
     * and any other type reads user messages.
     */
    private void reloadMessages(boolean scrollToBottom) {
        PocService service = mainView.getService();
        if (service == null) {
            return;
        }
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(mainView);
        if (messageTag.getType() == 1) {
            dataBaseManager.getGroupMessages(messages, service.getId(), messageTag.getId());
        } else {
            dataBaseManager.getUserMessages(messages, service.getId(), messageTag.getId());
        }
        adapter.notifyDataSetChanged();
        // Selecting the last index scrolls to the newest message; with 5 messages, position 4 is
        // selected.
        if (scrollToBottom && messages.size() > 0) {
            ListView_detailMessage.setSelection(messages.size() - 1);
        }
    }

    /**
     * Title: the group's or user's name, "My upload" for id 1.
     */
    public void updateTitle() {
        TextView_messageTitle.setText(getConversationName());
    }

    /**
     * Tries in turn the upload label, the active group's name, the group list, the user, and then
     * names stored in messages; if all fail it returns the id as text, so group 42 with no name
     * becomes "42".
     */
    private String getConversationName() {
        PocService service = mainView.getService();
        if (isUploadConversation()) {
            return mainView.getString(R.string.MyUpload);
        }
        if (messageTag.getType() == 1) {
            // The active group is checked before the index lookup, which covers an active group
            // that getGroupIdx might not find.
            if (service != null && service.GetActiveGroupId() == messageTag.getId()) {
                return service.GetActiveGroupName();
            }
            // A negative index means the group was not found; a missing service gives -1 and skips
            // this branch too.
            int groupIdx = service != null ? service.getGroupIdx(messageTag.getId()) : -1;
            if (groupIdx >= 0) {
                return service.GetGroupName(groupIdx);
            }
        } else if (service != null) {
            User user = service.getUser(messageTag.getId());
            if (user != null) {
                return user.getName();
            }
        }
        // Walks from the newest message back, so the latest stored name wins.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MyMessage message = messages.get(i);
            String name = messageTag.getType() == 1 ? message.getGroupName() : message.getOtherName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return String.valueOf(messageTag.getId());
    }

    private boolean isUploadConversation() {
        return messageTag.getType() == 0 && messageTag.getId() == 1L;
    }

    /**
     * Sends the typed text to the conversation: it is stored as a sent message first so the
     * engine's receipt can find it by its row id.
     */
    public void sendMessage(MessageTag messageTag) {
        PocService service = mainView.getService();
        if (service == null || messageTag == null) {
            return;
        }
        // Only the emptiness check trims; the text is stored and sent as typed, spaces included.
        String text = EditText_message.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.Empty));
            return;
        }
        // When the network check fails the send stops and the typed text stays in the box.
        if (!service.checkNetWork(true)) {
            return;
        }
        MyMessage message = new MyMessage();
        message.setMyId(service.getId());
        message.setMessage(text);
        message.setTime(dateFormat.format(System.currentTimeMillis()));
        // Type 1 marks a sent message, which the adapter aligns to the end and labels with a
        // state; content type 1 is plain text, and clickDetailTextMessage takes no action on it.
        message.setType(1);
        message.setData(null);
        message.setContentType(1);
        if (messageTag.getType() == 1) {
            message.setGroupId(messageTag.getId());
            message.setGroupName(getConversationName());
            message.setOtherId(0L);
        } else {
            // A user conversation needs the user to be known to the service, or the send is
            // refused before anything is stored.
            User user = service.getUser(messageTag.getId());
            if (user == null) {
                AndroidUtil.showToast(mainView, mainView.getString(R.string.CanNotSendMessage));
                return;
            }
            message.setGroupId(0L);
            message.setOtherId(messageTag.getId());
            message.setOtherName(user.getName());
        }
        // The row is inserted before sending, because its row id goes out with the text.
        long id = DataBaseManager.getInstance(mainView).addMessage(message);
        if (messageTag.getType() == 1) {
            service.SendGroupMsg(id, messageTag.getId(), text);
        } else {
            service.SendUserMsg(id, messageTag.getId(), text);
        }
        EditText_message.setText("");
        // The views are refreshed with auto-scroll so the new message shows at the bottom.
        mainView.updateMessageByMessageTag(messageTag, true);
    }

    /**
     * Clears the unread count of the open conversation and takes it off the total.
     */
    public void resetUnreadMessageCount() {
        PocService service = mainView.getService();
        if (service == null) {
            return;
        }
        // For group 7 the key is "message_group_7"; for user 12 it is "message_user_12".
        String key = (messageTag.getType() == 1 ? "message_group_" : "message_user_") + messageTag.getId();
        int unread = AndroidUtil.loadSharedPreferences(mainView, key, 0);
        if (unread <= 0) {
            return;
        }
        AndroidUtil.saveSharedPreferences(mainView, key, 0);
        // With a total of 5 and 3 unread here, 2 is saved and the badge is updated; with a total
        // of 3 the result is 0, and mainView resets the count instead.
        int total = AndroidUtil.loadSharedPreferences(mainView, "message_" + service.getId(), 0) - unread;
        if (total <= 0) {
            mainView.resetUnreadMessageCount();
        } else {
            AndroidUtil.saveSharedPreferences(mainView, "message_" + service.getId(), total);
            mainView.getSettingManager().updateMessageNum();
        }
    }

    /**
     * The conversation's messages were deleted.
     */
    public void notifyClearMessage() {
        messages.clear();
        adapter.notifyDataSetChanged();
        resetUnreadMessageCount();
    }

    public void OnMessageMoreFunctions() {
        // The soft keyboard is hidden first so it does not cover the panel.
        AndroidUtil.hideSoftInputFromWindow(mainView, EditText_message.getWindowToken());
        LinearLayout_messageMoreFunctions.setVisibility(View.VISIBLE);
    }

    public void OnMessageCloseFunctions() {
        LinearLayout_messageMoreFunctions.setVisibility(View.GONE);
    }

    public void requestBottomFocus() {
        if (LinearLayout_messageInput.getVisibility() == View.VISIBLE) {
            EditText_message.requestFocus();
        }
    }

    /**
     * Back: closes the picture or the panel first, then leaves the conversation.
     */
    public void handleBackKeyOnMainView() {
        if (dismissFullScreenPicture()) {
            return;
        }
        if (LinearLayout_messageMoreFunctions.getVisibility() == View.VISIBLE) {
            OnMessageCloseFunctions();
            return;
        }
        // The keyboard is closed before the page goes, so it does not stay up over the next view.
        AndroidUtil.hideSoftInputFromWindow(mainView, EditText_message.getWindowToken());
        mainView.removeTopContentView();
    }

    public void onShowMessageFullPicture(MyMessage message) {
        // Only a picture whose local file exists can be shown; anything else leaves the view
        // unchanged.
        if (message == null || message.getUriString() == null || !new File(message.getUriString()).exists()) {
            return;
        }
        // The bitmap is decoded within the screen's width and height rather than at full size.
        Bitmap bitmap = AndroidUtil.getBitmap(message.getUriString(), AndroidUtil.getScreenWidthPixels(mainView),
                AndroidUtil.getScreenHeightPixels(mainView));
        if (bitmap == null) {
            return;
        }
        ImageView_fullScreenPicture.setImageBitmap(bitmap);
        ImageView_fullScreenPicture.setVisibility(View.VISIBLE);
    }

    /**
     * True when a full-screen picture was showing and is now closed.
     */
    public boolean dismissFullScreenPicture() {
        if (ImageView_fullScreenPicture.getVisibility() == View.VISIBLE) {
            ImageView_fullScreenPicture.setVisibility(View.GONE);
            // Dropping the bitmap releases the view's reference to the full-size image.
            ImageView_fullScreenPicture.setImageBitmap(null);
            return true;
        }
        return false;
    }

    /**
     * A tap on a message: a failed upload is sent again, a waiting one is cancelled; otherwise a
     * voice message is played, a picture shown, a video or file opened.
     */
    public void clickDetailTextMessage(ListViewItem item) {
        PocService service = mainView.getService();
        if (item == null || item.getMessage() == null || service == null) {
            return;
        }
        MyMessage message = item.getMessage();
        Log.i(TAG, "clickDetailTextMessage:" + message.getId() + ",contentType:" + message.getContentType() + ",state:" + message.getState());
        // State 4 is a failed send. A picture goes through retrySendPhoto unless its other id is
        // 1; a picture to "My upload" and every other type go through retrySendFile.
        if (message.getType() == 1 && message.getState() == 4) {
            if (message.getContentType() == 3 && message.getOtherId() != 1) {
                service.getMessageManager().retrySendPhoto(message.getId());
            } else {
                service.getMessageManager().retrySendFile(message.getId());
            }
            return;
        }
        // State 6 is shown as sending with progress; a tap on it cancels the transfer.
        if (message.getType() == 1 && message.getState() == 6) {
            service.getMessageManager().cancelSendFile(message.getId());
            return;
        }
        // Received messages, and sent ones in other states, reach this switch: 2 voice, 3 picture,
        // 4 video, 5 file.
        switch (message.getContentType()) {
            case 2:
                VoicePlayManager.getInstance(service).realPlayVoiceMessage(message, "Message");
                break;
            case 3:
                onShowMessageFullPicture(message);
                break;
            case 4:
                if (message.getUriString() != null) {
                    AndroidUtil.playVideo(mainView, new File(message.getUriString()));
                }
                break;
            case 5:
                if (message.getUriString() != null) {
                    openFile(new File(message.getUriString()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a received or sent file in an app that can show its type.
     */
    private void openFile(File file) {
        if (!file.exists()) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.operationFailed));
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AndroidUtil.getUriFromFile(mainView, file), type == null ? "*/*" : type);
        // Lets the receiving app read the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no installed app handles the type, startActivity throws; this is caught and
        // reported as a failed operation.
        try {
            mainView.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openFile:" + e.getMessage());
            AndroidUtil.showToast(mainView, mainView.getString(R.string.operationFailed));
        }
    }

    /**
     * States 1 and 6 show sending plus the progress when it is above zero, so progress 35 adds "
     * 35%". State 3 shows sending alone, state 4 shows upload failed, and any other state gives an
     * empty text, which hides the label.
     */
    private String getStateText(MyMessage message) {
        switch (message.getState()) {
            case 1:
            case 6:
                return mainView.getString(R.string.Sending) + (message.getProcess() > 0 ? " " + message.getProcess() + "%" : "");
            case 3:
                return mainView.getString(R.string.Sending);
            case 4:
                return mainView.getString(R.string.UploadFailed);
            default:
                return "";
        }
    }

    /**
     * Item ids are simply positions, since the list is refilled in place on each reload.
     */
    class DetailMessageAdapter extends BaseAdapter {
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
            // Recycled rows keep old contents, so every child below is set on each call, including
            // clearing the picture and its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainView).inflate(R.layout.item_detail_message, parent, false);
            }
            MyMessage message = messages.get(position);
            LinearLayout layout = convertView.findViewById(R.id.LinearLayout_detailMessage);
            TextView name = convertView.findViewById(R.id.TextView_detailMessageName);
            TextView time = convertView.findViewById(R.id.TextView_detailMessageTime);
            TextView content = convertView.findViewById(R.id.TextView_detailMessageContent);
            ImageView picture = convertView.findViewById(R.id.ImageView_detailMessagePicture);
            TextView state = convertView.findViewById(R.id.TextView_detailMessageState);
            // Type 1 is a sent message: it is aligned to the end and labelled with the own name
            // from the service.
            boolean sent = message.getType() == 1;
            layout.setGravity(sent ? Gravity.END : Gravity.START);
            PocService service = mainView.getService();
            name.setText(sent ? (service != null ? service.GetSelfName() : "") : message.getOtherName());
            time.setText(message.getTime());
            content.setText(SortMessageViewManager.getContentText(mainView, message));
            // Tagging the content with the message and its position gives clickDetailTextMessage
            // the ListViewItem it reads.
            content.setTag(new ListViewItem(message, position));
            // A thumbnail is decoded within 200 by 200 pixels each time the row is bound, and only
            // when the file exists.
            if (message.getContentType() == 3 && message.getUriString() != null && new File(message.getUriString()).exists()) {
                picture.setImageBitmap(AndroidUtil.getBitmap(message.getUriString(), 200, 200));
                picture.setTag(message);
                picture.setVisibility(View.VISIBLE);
            } else {
                picture.setImageBitmap(null);
                picture.setTag(null);
                picture.setVisibility(View.GONE);
            }
            // Only sent messages show a state; received ones always hide the label.
            String stateText = sent ? getStateText(message) : "";
            state.setText(stateText);
            state.setVisibility(TextUtils.isEmpty(stateText) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
