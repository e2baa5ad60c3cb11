/*
 * Shows a tab host with a photos tab and a videos tab, each backed by its own child fragment.
 * setTab, called before the view is built, picks which tab shows first. By the order the tabs are
 * added, index 0 is photos and 1 is videos, and the default of -1 leaves the host on its first
 * tab.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvirel.actioncam.R;

/**
 * This is a fragment that comprises of the video tab and photo tab
 */
public class MediaSelectionTabbedFragment extends Fragment{
    public FragmentTabHost tabHost;

    int tabIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_media_selection_tabbed, null);
        // setup must run before addTab; tab fragments go into the tabcontent container under the
        // child fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);


        tabHost.addTab(tabHost.newTabSpec("photos_tab").setIndicator(createMediaTypeTabIndicator(R.string.title_photos)),
                PhotoViewSelectionFragment.class, null);

        tabHost.addTab(tabHost.newTabSpec("videos_tab").setIndicator(createMediaTypeTabIndicator(R.string.title_videos)),
                VideoViewSelectionFragment.class, null);

        if (tabIndex >= 0) {
            tabHost.setCurrentTab(tabIndex);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.e("NEW", "ontabchange" + tabId);



            }
        });

        return tabHost;
    }




    View createMediaTypeTabIndicator(int title) {
        // A throwaway LinearLayout is passed only so the indicator's layout parameters resolve;
        // with attachToRoot false, the indicator is not added to it.
        TextView result = (TextView) getActivity().getLayoutInflater().inflate(R.layout.tab_indicator_media_type, new LinearLayout(getActivity()), false);
        result.setText(title);

        return result;
    }

    public void setTab(int tabindex){
        this.tabIndex=tabindex;
    }

}
