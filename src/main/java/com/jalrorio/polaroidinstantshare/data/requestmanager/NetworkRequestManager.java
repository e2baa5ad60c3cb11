package com.jalrorio.polaroidinstantshare.data.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.jalrorio.polaroidinstantshare.data.service.NetworkingRequestService;

/**
 * This class is used by the Activities and Helper to talk with the Network Operation
 *
 */
public final class NetworkRequestManager extends RequestManager {

    private static NetworkRequestManager sInstance;
    
    /**
     * the array of files that are scheduled to be uploaded
     */
    int[] scheduledPhotos;

    int[] scheduledVideos;
    /**
     * This is a synchronized lazy singleton, so every caller shares one manager bound to
     * NetworkingRequestService. The context from the first call is the one kept.
     */
    public static synchronized NetworkRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkRequestManager(context);
        }

        return sInstance;
    }

    private NetworkRequestManager(Context context) {
        super(context, NetworkingRequestService.class);
    }

    /**
     * This keeps the caller's array reference without copying it, so later changes by the caller
     * show here.
     */
    public void schedulePhotos(int[] photos) {
    	scheduledPhotos = photos;
    }


}
