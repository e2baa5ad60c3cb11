/*
 * Remote media grid that asks for video files through its file type.
 */
package com.welvirel.actioncam;

import com.lannotix.wificam.customer.type.ICatchFileType;

public class RemoteVideoGridFragment extends RemoteMediaGridFragment {
	@Override
	ICatchFileType getFileType() {
		return ICatchFileType.ICH_TYPE_VIDEO;
	}
}
