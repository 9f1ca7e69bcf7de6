/*
 * Fixed set of keys for the extra parameters attached to an ad report, used as map keys when a
 * sender reads them.
 */
package jp.obnotia.sscore.vamp.adreport;

public final class  SSCoreAdditionalParameterKey {
    public static final SSCoreAdditionalParameterKey placementId = new SSCoreAdditionalParameterKey("placementID");
    public static final SSCoreAdditionalParameterKey adomain = new SSCoreAdditionalParameterKey("adomain");
    public static final SSCoreAdditionalParameterKey movieUrl = new SSCoreAdditionalParameterKey("movieURL");
    public static final SSCoreAdditionalParameterKey adNetworkName = new SSCoreAdditionalParameterKey("adNetworkName");
    public static final SSCoreAdditionalParameterKey sdkVersion = new SSCoreAdditionalParameterKey("sdkVersion");
    public static final SSCoreAdditionalParameterKey vast = new SSCoreAdditionalParameterKey("vast");
    public static final SSCoreAdditionalParameterKey configVersion = new SSCoreAdditionalParameterKey("configVersion");
    public static final SSCoreAdditionalParameterKey crid = new SSCoreAdditionalParameterKey("crid");
    public static final SSCoreAdditionalParameterKey adnetworkId = new SSCoreAdditionalParameterKey("adnetworkID");
    public static final SSCoreAdditionalParameterKey dspId = new SSCoreAdditionalParameterKey("dspId");
    public static final SSCoreAdditionalParameterKey seat = new SSCoreAdditionalParameterKey("seat");
    public static final SSCoreAdditionalParameterKey comment = new SSCoreAdditionalParameterKey("comment");

    /**
     * Instances come only from the private constructor for the constants above, and equals is not
     * overridden, so map lookups match by identity. Callers must use these constants: a new key
     * built from the same string would not find the entry.
     */
    final String key;

    // Constructor

    private SSCoreAdditionalParameterKey(String key) {
        this.key = key;
    }

    // Public Methods

    @Override
    public final String toString() {
        // Returns the raw key string, so logs show key names instead of object ids; for example,
        // placementId prints placementID.
        return this.key;
    }
}
