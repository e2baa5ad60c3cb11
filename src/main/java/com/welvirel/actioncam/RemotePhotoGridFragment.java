package com.welvirel.actioncam;

import com.lannotix.wificam.customer.type.ICatchFileType;

/**
 * Limits the inherited remote grid to photo files.
 */
public class RemotePhotoGridFragment extends RemoteMediaGridFragment {
	@Override
	ICatchFileType getFileType() {
		return ICatchFileType.ICH_TYPE_IMAGE;
	}
}
