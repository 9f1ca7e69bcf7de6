/*
 * Contract for loading the ad-report config from an optional cached string and passing the result,
 * possibly empty, to a Completable.
 */
package jp.obnotia.sscore.vamp.adreport;

import jp.obnotia.sscore.vamp.type.Optional;

public interface SSCoreAdReportConfigLoadable {
    void load(
            final Optional<String> cache,
            final Completable completable
    );

    interface Completable {
        void complete(Optional<AdReportConfig> config);
    }
}
