/*
 * Hides the window title, records the screen size and adds the activity to a shared registry when
 * created, then removes it and sets an exit flag when destroyed; subclasses must call through to
 * these overrides to keep the registry matched to live activities.
 */
package com.velvatra.apacer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.library.utils.ActivityManagerTool;

public class BaseActivity extends Activity {
    SharedPreferences preferencesActivity;
    /**
     * <code>mDisplayMetrics</code> the height and width of the screen, filled in onCreate.
     */
    public DisplayMetrics mDisplayMetrics = null;
    /**
     * <code>mExit</code> set once the activity is destroyed.
     */
    boolean mExit = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this runs straight
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        ActivityManagerTool.getActivityManager().add(this);

    }

    @Override
    protected void onDestroy() {
        // Removal happens before super.onDestroy, so the registry drops this activity before
        // teardown.
        ActivityManagerTool.getActivityManager().removeActivity(this);
        mExit = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
