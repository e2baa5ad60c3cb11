/*
 * Hosts the gallery screen. On creation it asks the media scanner to rescan external storage,
 * records an optional "tab" index from the launching intent, and inflates the gallery layout. The
 * stored index is pushed into any MediaSelectionTabbedFragment as it attaches, so the extra must
 * be read before the layout is set. The options menu leads to an about dialog, the manual and help
 * pages, and LicenseActivity, and its Menu object is kept so the tab callbacks can inflate into it
 * again. A two-page adapter maps page 0 to photo thumbnails and page 1 to videos.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrorio.polaroidinstantshare.ui.fragments.MediaSelectionTabbedFragment;
import com.jalrorio.polaroidinstantshare.ui.fragments.PhotoThumbnailGridCustomFragment;
import com.jalrorio.polaroidinstantshare.ui.fragments.VideoGridCustomFragment;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.utils.UIUtils;
import com.welvirel.actioncam.utils.URLNavigator;

import java.io.File;
import java.util.Locale;

public class GalleryActivity extends FragmentActivity implements
        ActionBar.TabListener {

    /**
     * Set only in onCreateOptionsMenu. The tab unselect and reselect callbacks inflate into it, so
     * they rely on the menu having been created first.
     */
    public Menu optionsMenu;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    /**
     * Tab index taken from the launching intent's "tab" extra. The default of -1 means none was
     * given, and onAttachFragment then leaves the fragment's tab alone.
     */
    int currentTab = -1;

    private void startSharingActivity(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to the application that this activity is in the foreground; onPause sends the
        // matching activityPaused call.
        ActionCamApplication.activityResumed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        ActionCamApplication.activityPaused();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Broadcasts a scan request for the external storage root. It then scans the same path a
        // second way through MediaScannerConnection, whose callback only logs each scanned path.
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
        sendBroadcast(scanIntent);
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("NEW", "Scanned " + path);
                    }
                });
        // Reading the extra before setContentView means currentTab already holds its value when
        // fragments attached during layout inflation reach onAttachFragment. A missing extra, or
        // one set to -1, keeps the default of -1.
        if(getIntent() != null && getIntent().hasExtra("tab")){
            currentTab = getIntent().getIntExtra("tab",-1);
        }
        setContentView(R.layout.activity_gallery);
        startSharingActivity();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a non-negative index is forwarded. For example, an intent with tab=1 calls
        // setTab(1) on the attaching MediaSelectionTabbedFragment, and other fragment types pass
        // through untouched.
        if(fragment instanceof MediaSelectionTabbedFragment && currentTab >=0){
            ((MediaSelectionTabbedFragment)fragment).setTab(currentTab);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Inflates the home menu into the Menu saved by onCreateOptionsMenu; reselecting a tab
        // does the same.
        this.getMenuInflater().inflate(R.menu.home, optionsMenu);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        this.getMenuInflater().inflate(R.menu.home, optionsMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the manual and help cases fill showAlert and resource, and those two share the
        // error dialog after the switch.
        boolean showAlert = false;
        String resource = null;
        switch (item.getItemId()) {

            case R.id.about:
                // The about body is the format_about_info string with the app's version name
                // substituted into its placeholder.
                String body = String.format(getString(R.string.format_about_info), UIUtils.getVersionName(this));
                AlertDialogFragment.New(getString(R.string.app_name), body)
                        .show(getSupportFragmentManager(), "about_dialog");
                break;
            case R.id.manual:
                // openUrl returns false when the page could not be opened. showAlert then records
                // that failure, and resource names the page for the error text.
                showAlert = !URLNavigator.openUrl(this, getString(R.string.url_manual));
                resource = getString(R.string.label_manual);
                break;
            case R.id.help:
                showAlert = !URLNavigator.openUrl(this, getString(R.string.url_help));
                resource = getString(R.string.label_help);
                break;
            case R.id.license:
                Intent license  = new Intent(GalleryActivity.this,LicenseActivity.class);
                this.startActivity(license);
                break;
        }

        // For a failed manual link, format_internet_error is filled with the manual label and
        // shown as a single-message alert. Menu ids not matched above reach here with showAlert
        // false and show nothing.
        if (showAlert) {
            resource = String.format(getString(R.string.format_internet_error), resource);
            AlertDialogFragment.New(resource)
                    .show(getSupportFragmentManager(), "alert_dialog");
        }
        // Every branch ends by delegating to the superclass, so its return value is what the
        // caller sees.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the Menu so the tab callbacks can inflate into it later.
        this.optionsMenu = menu;
        this.getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * A dummy fragment representing a section of the app, but that simply
     * displays dummy text.
     */
    public static class DummySectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * A public no-argument constructor lets the framework recreate the fragment. Its data
         * therefore arrives only through the arguments Bundle.
         */
        public DummySectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main_dummy,
                    container, false);

            TextView dummyTextView = (TextView) rootView
                    .findViewById(R.id.section_label);
            // Shows the number stored under ARG_SECTION_NUMBER. The fragment must be given an
            // arguments Bundle, and a missing key yields 0.
            dummyTextView.setText(Integer.toString(getArguments().getInt(
                    ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * Supplies two pages to a ViewPager: position 0 is the photo grid and position 1 the video
     * grid. getItem creates each fragment when the pager first needs that page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
            switch(position){
                case 0:
                    fragment = new PhotoThumbnailGridCustomFragment();
                    break;
                case 1:
                    fragment = new VideoGridCustomFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale, so case rules follow the device
            // language. Any position other than 0 or 1 gets a null title.
            CharSequence pageCharSequence = null;
            Locale locale = Locale.getDefault();
            switch (position) {
                case 0:
                    pageCharSequence =  getString(R.string.title_photos).toUpperCase(locale);
                    break;
                case 1:
                    pageCharSequence = getString(R.string.title_videos).toUpperCase(locale);
                    break;
            }
            return pageCharSequence;
        }
    }

}
