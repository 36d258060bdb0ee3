/*
 * Sends Ding messages to the server and stores messages in one of three local mailbox tables.
 * createPin posts the message fields as a map and passes the server's result or error to an
 * optional callback; it writes nothing locally. Storing is a separate savePinMessageToDb call that
 * takes a box type. Each save writes the message row and one receiver row per recipient in a
 * single transaction.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Ding 消息（必达通知）：发送到服务器，并按信箱保存在本地
 */
public class PinTask extends ITask {
    private static final String PIN_CREATE = "/pins";

    /**
     * 本地信箱：全部（t_pin_message）、收件箱、发件箱
     */
    public enum PinBoxType {
        /**
         * The table name of each box is concatenated directly into the INSERT statement in
         * savePinMessageToDb.
         */
        ALL(0, "t_pin_message"),
        INBOX(1, "t_pin_inbox"),
        OUTBOX(2, "t_pin_outbox");

        private final int value;
        private final String table;

        PinBoxType(int value, String table) {
            this.value = value;
            this.table = table;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value that matches no box falls back to ALL. For example, 7 selects t_pin_message.
         */
        static PinBoxType valueOf(int value) {
            for (PinBoxType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ALL;
        }
    }

    private PinTask() {
    }

    private static class SingleTonHolder {
        private static PinTask sIns = new PinTask();
    }

    public static PinTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * 发送 Ding 消息，成功时回调服务器返回的消息（带 uid、发送者和时间）
     */
    public void createPin(PinMessageInfo pinMessageInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        // The keys are the field names sent in the POST body; the local uid, creator and times are
        // not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("content", pinMessageInfo.getContent());
        params.put("receiver_ids", pinMessageInfo.getReceiptIdList());
        params.put("send_sms", pinMessageInfo.getNeedSendSms());
        params.put("delayed", pinMessageInfo.getDelayed());
        params.put("delayed_send_dt", pinMessageInfo.getDelaySendTime());
        params.put("attachment_count", pinMessageInfo.getAttachmentCount());
        taskDispatcher.getHttpClientHelper().post(PIN_CREATE, params, new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo result) {
                // The callback may be null, in which case the result is dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 把消息保存到 boxType（PinBoxType 的值）对应的信箱，并记录接收人
     */
    public void savePinMessageToDb(int boxType, PinMessageInfo info) {
        // A missing database or a null message returns without writing anything and only logs.
        if (taskDispatcher.getDbHelper() == null || info == null) {
            RongLog.e(TAG, "savePinMessageToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // A new row starts unconfirmed, with zero comment counts and a confirm time of 0.
            // un_confirm_count starts at the number of receivers; for example, 3 receiver ids give
            // 3, and a null list gives 0.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + PinBoxType.valueOf(boxType).table
                    + " (uid, creator_uid, content, create_dt, send_dt, confirm_dt, delayed, confirmed, delayed_send_dt, send_sms, "
                    + "un_read_comment_count, comment_count, attachment_count, un_confirm_count) "
                    + "VALUES (?, ?, ?, ?, ?, 0, ?, 0, ?, ?, 0, 0, ?, ?)");
            try {
                statement.bindString(1, info.getUid());
                statement.bindString(2, info.getCreatorUid());
                statement.bindString(3, info.getContent());
                statement.bindLong(4, info.getCreateTime());
                statement.bindLong(5, info.getSendTime());
                statement.bindLong(6, info.getDelayed() ? 1 : 0);
                statement.bindLong(7, info.getDelaySendTime());
                statement.bindLong(8, info.getNeedSendSms() ? 1 : 0);
                statement.bindLong(9, info.getAttachmentCount());
                statement.bindLong(10, info.getReceiptIdList() == null ? 0 : info.getReceiptIdList().size());
                statement.executeInsert();
            } finally {
                statement.close();
            }
            // Receiver rows go into one shared t_pin_receiver table whatever the box, each linked
            // to the message by pin_uid and starting unconfirmed.
            if (info.getReceiptIdList() != null) {
                SQLiteStatement receiver = db.compileStatement(
                        "INSERT OR REPLACE INTO t_pin_receiver (user_id, pin_uid, confirmed, confirm_dt) VALUES (?, ?, 0, 0)");
                try {
                    for (String userId : info.getReceiptIdList()) {
                        // Bindings are cleared for each receiver so that no value from the
                        // previous row carries over.
                        receiver.clearBindings();
                        receiver.bindString(1, userId);
                        receiver.bindString(2, info.getUid());
                        receiver.executeInsert();
                    }
                } finally {
                    receiver.close();
                }
            }
            // If either insert throws, this line is skipped and endTransaction rolls back both the
            // message row and the receiver rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
