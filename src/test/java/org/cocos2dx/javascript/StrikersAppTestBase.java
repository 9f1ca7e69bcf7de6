package org.cocos2dx.javascript;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Runs each test with StrikersActivity started as the system starts it, and destroyed after. */
public abstract class StrikersAppTestBase {
    protected ActivityController<StrikersActivity> app;
    protected StrikersActivity activity;

    @Before
    public void launchApp() {
        app = StrikersApp.launch(null);
        activity = app.get();
    }

    @After
    public void closeApp() {
        StrikersApp.close(app);
    }
}
