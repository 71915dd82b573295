/*
 * Holds a title string and three int values named setNavTitle, setNavRightBtnHiden and isShare. It
 * has a getter and setter for each and a toString that lists all four.
 */
package com.calsalio.skindetection.model.healthpan;

public class H5TitleModel {
    /**
     * If never set, the int fields stay 0 and title stays null, and toString prints them that way.
     */
    private int setNavTitle;
    private String title;
    private int setNavRightBtnHiden;
    private int isShare;

    public int getSetNavTitle() {
        return setNavTitle;
    }

    public void setSetNavTitle(int setNavTitle) {
        this.setNavTitle = setNavTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSetNavRightBtnHiden() {
        return setNavRightBtnHiden;
    }

    public void setSetNavRightBtnHiden(int setNavRightBtnHiden) {
        this.setNavRightBtnHiden = setNavRightBtnHiden;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    @Override
    public String toString() {
        return "H5TitleModel{" +
                "setNavTitle=" + setNavTitle +
                ", title='" + title + '\'' +
                ", setNavRightBtnHiden=" + setNavRightBtnHiden +
                ", isShare=" + isShare +
                '}';
    }
}
