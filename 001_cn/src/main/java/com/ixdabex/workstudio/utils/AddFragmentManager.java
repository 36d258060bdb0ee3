/*
 * Describes one screen to open (a title, a fragment class name and an optional argument Bundle)
 * and makes it Parcelable, so it can be passed wherever Android accepts a Parcelable.
 */
package com.ixdabex.workstudio.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * NoContentActivity 要显示的页面：标题、Fragment 类名与传给它的参数
 */
public class AddFragmentManager implements Parcelable {
    private final String title;
    private final String fragmentName;
    /**
     * The constructor does not set this field, so it stays null until setBuild is called; a null
     * bundle is written and read back as null.
     */
    private Bundle build;

    public AddFragmentManager(String title, String fragmentName) {
        this.title = title;
        this.fragmentName = fragmentName;
    }

    /**
     * Reads in the same order writeToParcel writes: title, fragmentName, then the bundle. Changing
     * one side without the other misreads the parcel.
     */
    protected AddFragmentManager(Parcel in) {
        title = in.readString();
        fragmentName = in.readString();
        build = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<AddFragmentManager> CREATOR = new Creator<AddFragmentManager>() {
        @Override
        public AddFragmentManager createFromParcel(Parcel in) {
            return new AddFragmentManager(in);
        }

        @Override
        public AddFragmentManager[] newArray(int size) {
            return new AddFragmentManager[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Bundle getBuild() {
        return build;
    }

    public void setBuild(Bundle build) {
        this.build = build;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(fragmentName);
        dest.writeBundle(build);
    }
}
