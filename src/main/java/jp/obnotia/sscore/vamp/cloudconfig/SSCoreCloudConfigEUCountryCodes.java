/*
 * Holds the country codes read from the config's EU_COUNTRY_CODES array.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import java.io.Serializable;
import java.util.ArrayList;

public class SSCoreCloudConfigEUCountryCodes implements Serializable {
    public SSCoreCloudConfigEUCountryCodes(ArrayList<String> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public final ArrayList<String> getCountryCodes() {
        // Returns a fresh copy, so a caller that changes it cannot alter the stored list.
        return new ArrayList<>(countryCodes);
    }

    public static final class InvalidParameterException extends Exception {
    }

    private final ArrayList<String> countryCodes;
}
