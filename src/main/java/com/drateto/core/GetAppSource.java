/*
 * Wraps a single type string as a Parcelable. Only type is written and read back, so that one
 * string makes up the whole parcel.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 攜帶參數type,使用parcelable序列化方法
 *
 */
public class GetAppSource implements Parcelable {
    public String type;

    public static final String TYPE = "type";
    /**
     * SRC has no matching field, so nothing under that key travels in the parcel.
     */
    public static final String SRC = "src";

    public GetAppSource(){}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    public static final Creator<GetAppSource> CREATOR = new Creator<GetAppSource>() {
        @Override
        public GetAppSource createFromParcel(Parcel source) {
            return new GetAppSource(source);
        }

        @Override
        public GetAppSource[] newArray(int size) {
            return new GetAppSource[size];
        }
    };

    public GetAppSource(Parcel source) {
        type = source.readString();
    }
}
