package cn.rongcloud.sealmeeting.bean.repo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One meeting of the history list. The list also holds title rows (one per day) made on the
 * client; itemType tells the two kinds apart.
 */
public class MeetingHistoryRepo implements Serializable {

    /**
     * Row kind of the history list.
     */
    public enum ItemType {
        ITEM_TITLE(0),
        ITEM_DETAIL(1);

        /**
         * itemType stores this int, not the ordinal. Keep the two values distinct.
         */
        private final int itemType;

        ItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    private String id;
    private String subject;
    private String number;
    private String password;
    private String creatorId;
    private long startDt;
    private long endDt;
    private int status;
    /**
     * Defaults to a detail row, so parsed meetings need nothing set. Title rows must call
     * setItemType with ITEM_TITLE.
     */
    private int itemType = ItemType.ITEM_DETAIL.getItemType();

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public int getStatus() {
        return status;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Day of the start time, the key the list is grouped by.
     */
    public String getFormatTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Date
        // takes epoch milliseconds, so startDt must be in ms. The day follows the device time
        // zone, and padded month and day give one key per day.
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(startDt));
    }
}
