/*
 * Performs one request to a fixed address and wraps the response body in an UploadResult for the
 * Facebook target. That result is returned to the caller under the uploadResult key.
 */
package com.jalrorio.polaroidinstantshare.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.jalrorio.polaroidinstantshare.data.util.ResponseBundleFactory;
import com.jalrorio.polaroidinstantshare.model.UploadResult;
import com.jalrorio.polaroidinstantshare.model.UploadTargetService;

public class UploadFacebookOperation implements RequestService.Operation {
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        NetworkConnection networkConnection = new NetworkConnection(context, "http://ya.ru");
        // This call sits outside the try, so anything it throws reaches the caller; only bundle
        // creation is guarded below.
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        try {
            return ResponseBundleFactory.createBundle("com.jalrorio.polaroidinstantshare.extra.uploadResult",
                    new UploadResult(UploadTargetService.Facebook, 0, result.body),
                    0);
        } catch (Exception e) {
            // A failure while building the bundle is only logged, and the caller then receives
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
