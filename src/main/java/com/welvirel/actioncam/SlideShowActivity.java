package com.welvirel.actioncam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

/**
 * Base for slide show screens. Subclasses supply the fragment, which is added under a fixed tag so
 * it can be looked up later.
 */
public abstract class SlideShowActivity<T extends Fragment> extends FragmentActivity {

    protected static final String TAG_SLIDESHOW_FRAGMENT = "slideshow_fragment";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        // The title is set on the custom action bar view even though the bar is hidden.
        TextView actionbarTitle = (TextView) getActionBar().getCustomView().findViewById(
                R.id.action_bar_title);
        actionbarTitle.setText(R.string.title_slideshow);

        setContentView(R.layout.activity_slideshow);
        // A recreated activity (for example after a rotation) gets its fragment back from the
        // fragment manager, so a new one is added only when none is there.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SLIDESHOW_FRAGMENT) == null) {
            T fragment = createContent(savedInstanceState);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content, fragment, TAG_SLIDESHOW_FRAGMENT);
            ft.commit();
        }
    }

    /**
     * Builds the fragment; called only when the fragment manager holds none under the tag, since
     * a restore brings the old one back itself.
     */
    protected abstract T createContent(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        ActionCamApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActionCamApplication.activityPaused();
    }

}
