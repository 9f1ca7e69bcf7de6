/*
 * Stand-in for Google Play services' AppSetIdInfo (play-services-appset): the ID and its scope.
 */
package com.google.android.gms.appset;

public class AppSetIdInfo {
    public static final int SCOPE_APP = 1;

    private final String mId;
    private final int mScope;

    public AppSetIdInfo(String id, int scope) {
        mId = id;
        mScope = scope;
    }

    public String getId() {
        return mId;
    }

    public int getScope() {
        return mScope;
    }
}
