/*
 * Immutable snapshot of device, locale, screen, carrier and CPU details, filled in by a provider
 * and printed through toString. Orientation maps the Android Configuration orientation constant to
 * a text value, or to empty when the orientation is not portrait or landscape.
 */
package jp.obnotia.sscore.vamp.device;

import android.content.res.Configuration;

import jp.obnotia.sscore.vamp.type.Optional;

/**
 * <h3>Android端末情報クラス</h3>
 */
public final class SSCoreDevice {

    /**
     * Set by the provider from the reachability result, and empty when no connection type could be
     * determined.
     */
    public final String networkType; // "wifi", "carrier", ""
    public final String language; // 言語 : ISO 639-1
    public final String locale; // ロケール
    public final String timeZone; // タイムゾーン
    /**
     * Pixel size divided by density and rounded to the nearest whole dp by the provider.
     */
    public final int screenWidthInDp;
    public final int screenHeightInDp;
    /**
     * Raw pixel counts taken straight from the display metrics, with no rounding.
     */
    public final int screenWidthInPixels;
    public final int screenHeightInPixels;
    /**
     * Display density factor used to derive the dp sizes above; for example, 3.0 turns 1080 pixels
     * into 360 dp.
     */
    public final float density;
    /**
     * Empty when the orientation is undefined or is not one of the two handled constants.
     */
    public final Optional<Orientation> orientation;
    public final String modelName; // モデル名 : "Nexus 5"
    public final String manufacturer; // メーカー名 : "asus"
    public final String brand; // ブランド名 : "google"
    public final String osVersion; // OS バージョン : "8.1.0"
    public final int apiLevel; // API レベル : 27
    /**
     * Operator code with a hyphen inserted after the third character, or empty when no SIM
     * operator is reported.
     */
    public final String carrierNumber; // 携帯キャリアコード
    public final String carrierName; // 携帯キャリア
    public final String isoCountryCode; // 国識別コード : ISO 3166-1
    public final String architecture; // マイコンのアーキテクチャ : "armeabi-v7a"
    /**
     * Set to 64 only when the chosen architecture appears in the device's 64-bit ABI list, and to
     * 32 otherwise.
     */
    public final int bitness; // マイコンのビット数 : 32

    /**
     * Stores every argument as given with no checks, so null strings or a null orientation pass
     * through unchanged.
     */
    public SSCoreDevice(
            final String networkType,
            final String language,
            final String locale,
            final String timeZone,
            final int screenWidthInDp,
            final int screenHeightInDp,
            final int screenWidthInPixels,
            final int screenHeightInPixels,
            final float density,
            final Optional<Orientation> orientation,
            final String modelName,
            final String manufacturer,
            final String brand,
            final String osVersion,
            final int apiLevel,
            final String carrierNumber,
            final String carrierName,
            final String isoCountryCode,
            final String architecture,
            final int bitness
    ) {
        this.networkType = networkType;
        this.language = language;
        this.locale = locale;
        this.timeZone = timeZone;
        this.screenWidthInDp = screenWidthInDp;
        this.screenHeightInDp = screenHeightInDp;
        this.screenWidthInPixels = screenWidthInPixels;
        this.screenHeightInPixels = screenHeightInPixels;
        this.density = density;
        this.orientation = orientation;
        this.modelName = modelName;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.osVersion = osVersion;
        this.apiLevel = apiLevel;
        this.carrierNumber = carrierNumber;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.architecture = architecture;
        this.bitness = bitness;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SSCoreDevice {\n");
        builder.append("networkType: ").append(this.networkType).append(",\n");
        builder.append("language: ").append(this.language).append(",\n");
        builder.append("locale: ").append(this.locale).append(",\n");
        builder.append("timeZone: ").append(this.timeZone).append(",\n");
        builder.append("screenWidthInDp: ").append(this.screenWidthInDp).append(",\n");
        builder.append("screenHeightInDp: ").append(this.screenHeightInDp).append(",\n");
        builder.append("screenWidthInPixels: ").append(this.screenWidthInPixels).append(",\n");
        builder.append("screenHeightInPixels: ").append(this.screenHeightInPixels).append(",\n");
        builder.append("density: ").append(this.density).append(",\n");
        builder.append("orientation: ").append(this.orientation).append(",\n");
        builder.append("modelName: ").append(this.modelName).append(",\n");
        builder.append("manufacturer: ").append(this.manufacturer).append(",\n");
        builder.append("brand: ").append(this.brand).append(",\n");
        builder.append("os: ").append("Android").append(",\n");
        builder.append("osVersion: ").append(this.osVersion).append(",\n");
        builder.append("apiLevel: ").append(this.apiLevel).append(",\n");
        builder.append("carrierNumber: ").append(this.carrierNumber).append(",\n");
        builder.append("carrierName: ").append(this.carrierName).append(",\n");
        builder.append("isoCountryCode: ").append(this.isoCountryCode).append(",\n");
        builder.append("architecture: ").append(this.architecture).append(",\n");
        builder.append("bitness: ").append(this.bitness).append(",\n");
        builder.append("}");

        return builder.toString();
    }

    // Android における端末の向き
    public static final class Orientation {
        /**
         * Always either portrait or landscape, because the private constructor is called only from
         * fromOrientation.
         */
        public final String value;

        private Orientation(final String value) {
            this.value = value;
        }

        /**
         * Maps ORIENTATION_PORTRAIT to portrait and ORIENTATION_LANDSCAPE to landscape, while
         * ORIENTATION_UNDEFINED and any other value give an empty Optional. Each call builds a new
         * instance, so compare the value strings, not the references.
         */
        public static Optional<Orientation> fromOrientation(final int orientationInt) {
            switch (orientationInt) {
                case Configuration.ORIENTATION_PORTRAIT:
                    return Optional.ofNullable(new Orientation("portrait"));
                case Configuration.ORIENTATION_LANDSCAPE:
                    return Optional.ofNullable(new Orientation("landscape"));
                case Configuration.ORIENTATION_UNDEFINED:
                    return Optional.empty();
                default:
                    return Optional.empty();
            }
        }

        @Override
        public final String toString() {
            // Prints just the text value, such as portrait.
            return this.value;
        }
    }
}
