/*
 * Creates a config loader for the given Android context and keeps the concrete loader class
 * hidden.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import android.content.Context;

public final class SSCoreCloudConfigLoader {
    public static SSCoreCloudConfigLoadable create(Context context) {
        return new CloudConfigLoader(context);
    }
}
