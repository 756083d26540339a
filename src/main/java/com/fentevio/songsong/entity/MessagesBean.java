package com.fentevio.songsong.entity;

/**
 * One message, either a category summary (queryMessages) or one entry of a category
 * (queryMessagesByType). Unset ids read 0.
 */
public class MessagesBean {

    private String title;
    private String message;
    /** "yyyy-MM-dd ..." text; callers cut the first 10 characters. */
    private String createTimeStr;
    private int messageType;
    private int unReadCount;
    /** Friend member id, 0 when the message has no friend. */
    private long fId;
    private String fNickname;
    private String fSsNickname;
    /** Id of the friend relation row. */
    private long fTableId;
    private long groupId;
    private int memorialDayType;
    private String memorialDayStr;
    private long orderId;
    private int orderState;
    private int sccType;
    private long giftId;
    private String giftName;
    private String giftIcon;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public long getfId() {
        return fId;
    }

    public String getfNickname() {
        return fNickname;
    }

    public String getfSsNickname() {
        return fSsNickname;
    }

    public long getfTableId() {
        return fTableId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getMemorialDayType() {
        return memorialDayType;
    }

    public String getMemorialDayStr() {
        return memorialDayStr;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public int getSccType() {
        return sccType;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }
}
