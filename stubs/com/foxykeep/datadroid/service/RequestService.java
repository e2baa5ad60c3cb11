/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. A started service that runs each request's operation on a pool of
 * getMaximumNumberOfThreads() worker threads and sends back the result bundle or the error.
 */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestService extends Service {

    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String EXTRA_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CONNECTION_ERROR = 1;
    public static final int RESULT_DATA_ERROR = 2;
    public static final int RESULT_CUSTOM_ERROR = 3;

    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException,
                CustomRequestException;
    }

    private ExecutorService workers;

    public abstract Operation getOperationForType(int requestType);

    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (workers == null) {
            workers = Executors.newFixedThreadPool(getMaximumNumberOfThreads());
        }
        workers.execute(new Runnable() {
            /** Runs the operation; a null result, an unknown type or a runtime fault is a data error. */
            @Override
            public void run() {
                Request request = intent.getParcelableExtra(EXTRA_REQUEST);
                int resultCode = RESULT_DATA_ERROR;
                Bundle resultData = null;
                try {
                    resultData = getOperationForType(request.getRequestType()).execute(RequestService.this, request);
                    if (resultData != null) {
                        resultCode = RESULT_SUCCESS;
                    }
                } catch (ConnectionException e) {
                    resultData = new Bundle();
                    resultData.putInt(EXTRA_STATUS_CODE, e.getStatusCode());
                    resultCode = RESULT_CONNECTION_ERROR;
                } catch (CustomRequestException e) {
                    // No data is sent with a custom error in this stub, unlike DataDroid's
                    // RequestService, which sends the Bundle that onCustomRequestException
                    // returns.
                    resultCode = RESULT_CUSTOM_ERROR;
                } catch (DataException | RuntimeException e) {
                    resultCode = RESULT_DATA_ERROR;
                }
                ((ResultReceiver) intent.getParcelableExtra(EXTRA_RECEIVER)).send(resultCode, resultData);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (workers != null) {
            workers.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
