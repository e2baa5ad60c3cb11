package com.lannotix.sbcapp.Adapter;

import android.widget.BaseAdapter;

/**
 * The adapter of a settings menu shown over the live view.
 */
public abstract class SettingListAdapter extends BaseAdapter {
}
