/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. A request of one type with its named parameters; it travels to the request
 * service in an Intent.
 */
package com.foxykeep.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class Request implements Parcelable {

    private final int requestType;
    private final Bundle params;

    public Request(int requestType) {
        this(requestType, new Bundle());
    }

    private Request(int requestType, Bundle params) {
        this.requestType = requestType;
        this.params = params;
    }

    public int getRequestType() {
        return requestType;
    }

    /** No results are kept in memory here, so every request runs. */
    public void setMemoryCacheEnabled(boolean enabled) {
    }

    public Request put(String name, String value) {
        params.putString(name, value);
        return this;
    }

    public Request put(String name, int value) {
        params.putInt(name, value);
        return this;
    }

    public String getString(String name) {
        return params.getString(name);
    }

    public int getInt(String name) {
        return params.getInt(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeBundle(params);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in.readInt(), in.readBundle(Request.class.getClassLoader()));
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
