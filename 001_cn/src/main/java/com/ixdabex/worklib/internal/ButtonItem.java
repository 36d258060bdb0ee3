/*
 * Describes one button entry as a mutable object: text, title, image paths, drawable and gif
 * resource ids, text colour, id and an attached Fragment. Most fields have two setters, a void one
 * and a setItem or chaining one that returns this, and both write the same field. Fields are
 * package-private, so other classes in this package can read and write them directly.
 */
package com.ixdabex.worklib.internal;

import androidx.fragment.app.Fragment;

public class ButtonItem {
    String txt;
    String title;
    String onImgPath;
    String unImgOath;
    int txtColor;

    public ButtonItem setTxtColor(int txtColor) {
        this.txtColor = txtColor;
        return this;
    }

    public int getTxtColor() {
        return txtColor;
    }






    /**
     * Resource ids stay 0 when never set.
     */
    int drawable;
    int Gif_drawable;
    String id;
    Fragment fragment;

    public int getGif_drawable() {
        return Gif_drawable;
    }

    public ButtonItem setGif_drawable(int gif_drawable) {
        Gif_drawable = gif_drawable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getOnImgPath() {
        return onImgPath;
    }

    public void setOnImgPath(String onImgPath) {
        this.onImgPath = onImgPath;
    }

    public String getUnImgOath() {
        return unImgOath;
    }

    public void setUnImgOath(String unImgOath) {
        this.unImgOath = unImgOath;
    }

    /**
     * Leaves out title, txtColor, Gif_drawable, id and fragment, so two items that differ only
     * there print alike.
     */
    @Override
    public String toString() {
        return "ButtonItem{" +
                "txt='" + txt + '\'' +
                ", onImgPath='" + onImgPath + '\'' +
                ", unImgOath='" + unImgOath + '\'' +
                ", drawable=" + drawable +
                '}';
    }

    /**
     * Chaining twin of setTxt; the two are interchangeable.
     */
    public ButtonItem setItemText(String txt1) {
        txt = txt1;
        return this;
    }

    public ButtonItem setItemTitle(String title1) {
        title = title1;
        return this;
    }

    public ButtonItem setItemDrawable(int drawable1) {
        drawable = drawable1;
        return this;
    }

    public ButtonItem setItemImgPath(String imgPath) {
        onImgPath = imgPath;
        return this;
    }

    public ButtonItem setItemImgOath(String unImgOath1) {
        unImgOath = unImgOath1;
        return this;
    }
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Keeps the passed Fragment reference as is, and getFragment returns that same instance.
     */
    public ButtonItem setFragment( Fragment fragment1) {
        fragment = fragment1;
return this;
    }

    public ButtonItem setID(String iD) {
        this.id = iD;
        return this;
    }

    public String getId() {
        return id;
    }
}
