package com.brarelor.app;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue for Robolectric: its Activity shadow answers getParent() only with a parent set on
 * the shadow, so an activity that LocalActivityManager started inside MainActivityGroup would not
 * see the group the framework attached it to. This answers the attached parent as Android does.
 */
@Implements(Activity.class)
public class ShadowTabActivity extends ShadowActivity {
    @RealObject private Activity realActivity;

    @Implementation
    @Override
    public Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
