/*
 * Base for fragments that show a tab host whose tabs are supplied by subclasses in addTabs.
 * addTabs runs only after the host is set up with the child fragment manager, so subclasses can
 * call addTab on it directly.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirel.actioncam.R;

/**
 * This is a fragment that hosts tabs added by its subclasses.
 */
public abstract class MediaViewSelectionFragment extends Fragment{

    protected FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_media_view_selection_tabbed, null);
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        addTabs(inflater);
        return tabHost;
    }

    /**
     * Builds a text tab label with the icon drawn to the left of the text at its intrinsic size.
     */
    public View createTabIndicator(LayoutInflater inflater, int title, int icon) {
        TextView result = (TextView) inflater.inflate(R.layout.tab_indicator_media_view, null);
        result.setText(getString(title));
        result.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icon), null, null, null);
        return result;
    }

    protected abstract void addTabs(LayoutInflater inflater);
}
