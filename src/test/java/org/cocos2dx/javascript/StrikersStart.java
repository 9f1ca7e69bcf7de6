/*
 * Runs StrikersActivity once as if started from outside and prints a report to standard output
 * instead of asserting. The intent names the activity explicitly and becomes ACTION_VIEW with the
 * given data only when the uri system property is non-empty. The report lists the view tree with
 * each view's visibility, the stored "intentUri" value and the engine callbacks recorded since
 * launch, and the activity is then closed.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import jp.co.pelvimex.lib.PermanentStorage;

/**
 * The start: runs StrikersActivity under Robolectric (the Android host) through create, start and
 * resume, with an ACTION_VIEW intent when -Duri=... is given, and prints what the app did.
 * Run it with: mvn -q -ntp test -Dtest=StrikersStart [-Duri=strikersmycard://...]
 */
@RunWith(RobolectricTestRunner.class)
public class StrikersStart {
    @Test
    public void start() {
        // A missing property defaults to empty, which means a plain start with no link.
        String uri = System.getProperty("uri", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrikersActivity.class);
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        ActivityController<StrikersActivity> app = StrikersApp.launch(intent);
        StringBuilder out = new StringBuilder("StrikersActivity started: ").append(intent).append("\nviews:\n");
        // Walks the decor view depth-first, each level indented two more spaces.
        printViews(app.get().getWindow().getDecorView(), "  ", out);
        out.append("binary store intentUri: \"").append(PermanentStorage.staticGetBinaryStringForKey("intentUri")).append("\"\n");
        List<String> calls = NativeCalls.await(0);
        out.append("native callbacks received by the engine:").append(calls.isEmpty() ? " (none)" : "");
        for (String call : calls) {
            out.append("\n  ").append(call);
        }
        System.out.println(out);
        StrikersApp.close(app);
    }

    private static void printViews(View view, String indent, StringBuilder out) {
        // Any visibility other than visible or gone is printed as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        out.append(indent).append(view.getClass().getName()).append(" (").append(visibility).append(")\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
