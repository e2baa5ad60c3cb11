/*
 * Runs as a background request that fetches one remote camera file, decodes it down to a requested
 * thumbnail size, and stores the bitmap in the shared RemoteStorage cache. The request names the
 * file by its type and its index into RemoteStorage's per-type list. Success is signalled only by
 * a bundle with error 0, and every failed step falls through to a null result. The bitmap itself
 * reaches callers through the cache under the file's hash key, not through the bundle.
 */
package com.jalrorio.polaroidinstantshare.data.operation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.welvirel.actioncam.utils.BitmapUtils;

import java.util.List;

public class DownloadThumbnailOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {

        // Extract file type from request parameters
        ICatchFileType fileType = ICatchFileType.valueOf(request.getString("com.jalrorio.polaroidinstantshare.extra.remote_file_type"));
        // Extract file index from request parameters
        int fileIndex = request.getInt("com.jalrorio.polaroidinstantshare.extra.remote_file_index");
        // Width and height are passed to the sampled decoder below as the target size.
        int thumbnailWidth = request.getInt("com.jalrorio.polaroidinstantshare.extra.thumbnail_width");
        int thumbnailHeight = request.getInt("com.jalrorio.polaroidinstantshare.extra.thumbnail_height");

        // Start operation on the file with type "fileType" and index "fileIndex"
        List<ICatchFile> iCatchFiles = RemoteStorage.getFilesByType(fileType);
        // A null list for this type skips all work and yields the null result.
        if (iCatchFiles != null) {
            // An index outside the list throws here rather than leading to a null result.
            ICatchFile iCatchFile = iCatchFiles.get(fileIndex);

            ICatchFrameBuffer iCatchFrameBuffer = RemoteStorage.getFileOperation().downloadFile(
                    iCatchFile);

            // An empty frame is treated the same as a failed download.
            if ((iCatchFrameBuffer != null)
                    && (iCatchFrameBuffer.getFrameSize() > 0)) {

                Bitmap rawBitmap = BitmapUtils.decodeSampledBitmapFromByteArray(
                        iCatchFrameBuffer.getBuffer(), 0,
                        iCatchFrameBuffer.getFrameSize(), thumbnailWidth, thumbnailHeight);
                // Without a cache there is nowhere to put the bitmap, so this also ends in the
                // null result.
                if ((rawBitmap != null) && (RemoteStorage.getCache() != null)) {
                    String cacheKey = RemoteStorage.getHashKey(iCatchFile);
                    // Callers read the thumbnail back with the same hash key derived from the
                    // ICatchFile.
                    RemoteStorage.getCache().addBitmapToCache(cacheKey, rawBitmap);
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.jalrorio.polaroidinstantshare.extra.error", 0);
                    return bundle;
                }
            }
        }
        return null;
    }
}
