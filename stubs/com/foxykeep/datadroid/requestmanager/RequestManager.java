/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. Sends a request to the app's request service and hands its result, or its
 * error, to the caller's listener on the main thread.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request);
    }

    private final Context context;
    private final Class<? extends RequestService> requestService;

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        this.context = context.getApplicationContext();
        this.requestService = requestService;
    }

    /**
     * Each call starts the service again, even for an equal request that is still running, unlike
     * DataDroid's RequestManager, which adds the listener to the request already in progress and
     * returns.
     */
    public final void execute(final Request request, final RequestListener listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (resultCode) {
                            case RequestService.RESULT_SUCCESS:
                                listener.onRequestFinished(request, resultData);
                                break;
                            case RequestService.RESULT_CONNECTION_ERROR:
                                listener.onRequestConnectionError(request, resultData.getInt(RequestService.EXTRA_STATUS_CODE));
                                break;
                            case RequestService.RESULT_CUSTOM_ERROR:
                                listener.onRequestCustomError(request);
                                break;
                            default:
                                listener.onRequestDataError(request);
                        }
                    }
                });
            }
        };
        context.startService(new Intent(context, requestService)
                .putExtra(RequestService.EXTRA_REQUEST, request)
                .putExtra(RequestService.EXTRA_RECEIVER, receiver));
    }
}
