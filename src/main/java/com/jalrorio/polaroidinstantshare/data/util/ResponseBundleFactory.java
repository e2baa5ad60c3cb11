/*
 * Builds response Bundles that put a Parcelable, an ArrayList of them or an array of them under a
 * caller-chosen key. The list and array forms also store the error code under BUNDLE_KEY_ERROR, so
 * a reader can check it next to the payload.
 */
package com.jalrorio.polaroidinstantshare.data.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalrorio.polaroidinstantshare.data.requestmanager.NetworkRequestFactory;

import java.util.ArrayList;

/**
 * Packages up the response from the different network operations
 *
 */
public final class ResponseBundleFactory {

    public static Bundle createBundle(String key, Parcelable contentProviderModel, int errorCode) {
        Bundle result = new Bundle();
        result.putParcelable(key, contentProviderModel);
        return result;
    }

    /**
     * The payload must be an ArrayList because Bundle stores parcelable lists only in that type.
     */
    public static <T extends Parcelable> Bundle createBundle(String key, ArrayList<T> contentProviderModel,
            int errorCode) {
        Bundle result = new Bundle();
        result.putInt(NetworkRequestFactory.BUNDLE_KEY_ERROR, errorCode);
        result.putParcelableArrayList(key, contentProviderModel);
        return result;
    }

    public static <T extends Parcelable> Bundle createBundle(String key, T[] contentProviderModels, int errorCode) {
        Bundle result = new Bundle();
        result.putInt(NetworkRequestFactory.BUNDLE_KEY_ERROR, errorCode);
        result.putParcelableArray(key, contentProviderModels);
        return result;
    }
}
