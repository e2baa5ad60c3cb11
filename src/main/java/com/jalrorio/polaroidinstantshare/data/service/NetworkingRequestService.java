/*
 * Runs requests on a background service by mapping each request type from NetworkRequestFactory to
 * a new operation object; types without a case get null instead of an operation.
 */
package com.jalrorio.polaroidinstantshare.data.service;

import com.foxykeep.datadroid.service.RequestService;
import com.jalrorio.polaroidinstantshare.data.operation.DownloadThumbnailOperation;
import com.jalrorio.polaroidinstantshare.data.operation.UploadFacebookOperation;
import com.jalrorio.polaroidinstantshare.data.requestmanager.NetworkRequestFactory;

/**
 * This is the service that runs in the background and spawns new theads to perform different networking operations.
 *
 */
public class NetworkingRequestService extends RequestService {

    @Override
    public Operation getOperationForType(int requestType) {
        // A new operation is built per call, so no operation state carries over from one request
        // to the next.
        switch (requestType) {

            case NetworkRequestFactory.REQUEST_TYPE_UPLOAD_FACEBOOK:
                return new UploadFacebookOperation();
            case NetworkRequestFactory.REQUEST_DOWNLOAD_THUMBNAIL:
            	return new DownloadThumbnailOperation();
            default:
                return null;
        }
    }

    @Override
    protected int getMaximumNumberOfThreads() {
        // Caps how many worker threads the base service uses, so at most three operations run at
        // once.
        return 3;
    }
}
