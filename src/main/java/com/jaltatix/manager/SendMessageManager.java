package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.LinkedList;

/**
 * Queue of file messages to users and groups waiting to be sent again. Entries are message ids of
 * the database; they are sent one after another on the service's handler, and an entry still
 * waiting can be cancelled.
 */
public class SendMessageManager {
    private static final String TAG = SendMessageManager.class.getSimpleName();
    private PocService service;
    private final LinkedList<Long> sendMsgIds = new LinkedList<Long>();

    public SendMessageManager(PocService service) {
        this.service = service;
    }

    public void addSendMsgId(long sqlId) {
        synchronized (sendMsgIds) {
            if (!sendMsgIds.contains(sqlId)) {
                sendMsgIds.add(sqlId);
            }
        }
        Log.i(TAG, "addSendMsgId:" + sqlId);
        service.getHandler().post(sendNextCallBack);
    }

    /**
     * True when the message was still waiting and has been taken off the queue.
     */
    public boolean cancelSendMsgId(long sqlId) {
        synchronized (sendMsgIds) {
            boolean result = sendMsgIds.remove(Long.valueOf(sqlId));
            Log.i(TAG, "cancelSendMsgId:" + sqlId + ":" + result);
            return result;
        }
    }

    private Runnable sendNextCallBack = new Runnable() {
        @Override
        public void run() {
            Long sqlId;
            synchronized (sendMsgIds) {
                sqlId = sendMsgIds.poll();
            }
            if (sqlId == null) {
                return;
            }
            MyMessage message = service.getDataBaseManager().getMessage(sqlId);
            if (message != null && message.getUriString() != null) {
                File file = new File(message.getUriString());
                MessageTag messageTag;
                if (message.getGroupId() > 0) {
                    messageTag = new MessageTag(message.getGroupId(), 1);
                } else {
                    messageTag = new MessageTag(message.getOtherId(), 0);
                }
                Log.i(TAG, "send:" + sqlId + "," + file.getName());
                service.sendFile(file, messageTag, sqlId.longValue());
            }
            synchronized (sendMsgIds) {
                if (!sendMsgIds.isEmpty()) {
                    service.getHandler().post(this);
                }
            }
        }
    };
}
