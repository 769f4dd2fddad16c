/*
 * Plain mutable holder for one chat list row: an icon id, a name, a preview text, a time value, a
 * count and a view type. Each field is read and written through its own getter and setter, with no
 * checks.
 */
package com.velsafen.pass;

public class ChatItem {
    private int icon;
    private String chatName;
    private String preChat;
    private long time;
    private int chatCount;
    private int viewType;

    /**
     * The type accessors use the viewType field, which starts at 0 until set.
     */
    public void setType(int type) {
        this.viewType = type;
    }

    public int getType() {
        return viewType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatName() {
        return chatName;
    }

    public void setPreChat(String preChat) {
        this.preChat = preChat;
    }

    public String getPreChat() {
        return preChat;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getChatCount() {
        return chatCount;
    }
}
