package com.welvirel.actioncam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lannotix.wificam.customer.type.ICatchFileType;

/**
 * Limits the inherited remote grid to photo files; a tap opens the camera's photos as a slide show
 * at the tapped one.
 */
public class RemotePhotoGridFragment extends RemoteMediaGridFragment {
	@Override
	ICatchFileType getFileType() {
		return ICatchFileType.ICH_TYPE_IMAGE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RemoteSlideShowActivity.class);
				intent.putExtra(RemoteSlideShowFragment.TAG_FILE_TYPE, ICatchFileType.ICH_TYPE_IMAGE);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
		return view;
	}
}
