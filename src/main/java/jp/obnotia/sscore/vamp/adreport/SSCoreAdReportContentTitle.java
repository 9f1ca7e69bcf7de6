/*
 * Holds a report item's title in Japanese and English and picks one based on the device's default
 * locale.
 */
package jp.obnotia.sscore.vamp.adreport;

import java.util.Locale;

import jp.obnotia.sscore.vamp.type.Optional;

public class SSCoreAdReportContentTitle {
    final Optional<String> japaneseTitle;
    final Optional<String> englishTitle;

    public SSCoreAdReportContentTitle(
            Optional<String> japaneseTitle,
            Optional<String> englishTitle
    ) {
        this.japaneseTitle = japaneseTitle;
        this.englishTitle = englishTitle;
    }

    // Public Methods

    public final String getLocalizedTitle() {
        Locale locale = Locale.getDefault();

        // Only exact matches count. A default locale of ja or ja_JP picks Japanese; anything else,
        // such as en_US, fr_FR or ja with another region, falls back to English.
        if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
            return this.japaneseTitle.orNull();
        }

        return this.englishTitle.orNull();
    }

    @Override
    public final String toString() {
        return String.format(
                Locale.US,
                "ja: %s, en: %s",
                this.japaneseTitle.orNull(),
                this.englishTitle.orNull()
        );
    }
}
