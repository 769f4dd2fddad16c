/*
 * Plain holder for one record in the lists, filled through setters. Only compareTo has logic: it
 * orders beans by firstLetter compared as text, so sorting groups rows by that key.
 */
package com.velsafen.pass.bean;

/**
 * One row of the record lists. They sort by firstLetter: "*" (pinned) first, then "A".."Z", then
 * "z" (others); the picture and text lists use numeric firstLetters.
 */
public class FirstLetterBean implements Comparable<FirstLetterBean> {
    /**
     * A boxed Long, so it can be null.
     */
    private Long id;
    private String title, icon, userName, passWord, firstLetter, time, picLen, picPath, phones, emails, content;
    private boolean picUpLoad;

    @Override
    public int compareTo(FirstLetterBean another) {
        // String.valueOf turns a null firstLetter into the text "null" instead of throwing.
        // Comparison is by character code: "*" (42) precedes "A" (65), and "z" (122) follows "Z"
        // (90). Numeric keys also compare as text, so "10" sorts before "9".
        return String.valueOf(firstLetter).compareTo(String.valueOf(another.firstLetter));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicLen() {
        return picLen;
    }

    public void setPicLen(String picLen) {
        this.picLen = picLen;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPicUpLoad() {
        return picUpLoad;
    }

    public void setIsPicUpLoad(boolean picUpLoad) {
        this.picUpLoad = picUpLoad;
    }
}
