/*
 * Callbacks for the ad-report flow: readiness, a delivered report, an optional error and a
 * supplier of the report builder.
 */
package jp.obnotia.sscore.vamp.adreport;

import jp.obnotia.sscore.vamp.type.Optional;

public interface SSCoreAdReportListener {
    void onReady();

    void onAdReport(final SSCoreAdReport report);

    void onError(final Optional<SSCoreAdReportException> error);

    Optional<SSCoreAdReport.Builder> getReport();
}
