/*
 * Stand-in for Google Play services' AppSet API (play-services-appset), which needs Google Play services
 * on the device to give an ID. Called members only: without the Google Play services package its task
 * fails as the client's does; with it, the client gives an app set ID that it makes once and keeps in
 * the app's preferences.
 */
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        Context app = context.getApplicationContext();
        return () -> {
            try {
                app.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
            }
            return Tasks.forResult(new AppSetIdInfo(appSetId(app), AppSetIdInfo.SCOPE_APP));
        };
    }

    private static synchronized String appSetId(Context app) {
        SharedPreferences prefs = app.getSharedPreferences("appset_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    public interface AppSetIdClient {
        Task<AppSetIdInfo> getAppSetIdInfo();
    }
}
