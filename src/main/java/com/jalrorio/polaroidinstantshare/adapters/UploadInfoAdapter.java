/*
 * Shows one row per UploadInfo: the upload target's name and its remaining file count are
 * formatted into a status line, with the target's icon beside it.
 */
package com.jalrorio.polaroidinstantshare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorio.polaroidinstantshare.model.UploadInfo;
import com.welvirel.actioncam.R;

import java.util.List;

public class UploadInfoAdapter extends ArrayAdapter<UploadInfo> {

    public UploadInfoAdapter(Context context, List<UploadInfo> uploadInfoList) {
        // The resource ids are 0 because getView inflates its own row layout, so ArrayAdapter's
        // own view creation is not used for rows.
        super(context, 0, 0, uploadInfoList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A row is inflated only when no recycled one is offered, but the text and icon are reset
        // on every call either way.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(R.layout.list_item_upload_status, null);
        }
        TextView nameTextView = (TextView) itemView.findViewById(R.id.name_textview);
        ImageView iconImageView = (ImageView) itemView.findViewById(com.lannotix.sbcapp.R.id.icon);

        UploadInfo uploadInfo = getItem(position);

        // The name is a string resource id that is resolved here, then combined with the remaining
        // count through the format_upload_status pattern.
        nameTextView.setText(String.format(getContext().getString(R.string.format_upload_status),
                getContext().getString(uploadInfo.getNameResourceId()),
                uploadInfo.getRemainingFilesCount()));
        iconImageView.setImageResource(uploadInfo.getIconResourceId());

        return itemView;
    }

}
