package org.cocos2dx.javascript;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.NativeCalls;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts StrikersActivity under Robolectric as the system does, and finds the views it builds. */
public final class StrikersApp {
    private StrikersApp() {
    }

    /** Created, started and resumed, with the engine's calls forgotten first; intent may be null. */
    public static ActivityController<StrikersActivity> launch(Intent intent) {
        NativeCalls.clear();
        return Robolectric.buildActivity(StrikersActivity.class, intent).setup();
    }

    public static void close(ActivityController<StrikersActivity> app) {
        app.pause().stop().destroy();
    }

    /** The first view of the type in the activity's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
