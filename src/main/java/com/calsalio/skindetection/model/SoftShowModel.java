/*
 * A plain mutable card: a drawable resource id for its picture, plus a title and a subtitle, each
 * with a getter and a setter.
 */
package com.calsalio.skindetection.model;

/** A feature card of the app's introduction. */
public class SoftShowModel {
    /**
     * An Android drawable resource id; 0 when unset, and 0 names no resource.
     */
    private int drawableId;
    private String title;
    private String subtitle;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
