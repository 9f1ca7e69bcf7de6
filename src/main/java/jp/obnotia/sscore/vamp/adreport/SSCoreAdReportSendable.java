/*
 * Contract for sending one ad-report item to an endpoint with optional extra parameters. The
 * optional Completable receives an Optional HTTP exception describing any failure.
 */
package jp.obnotia.sscore.vamp.adreport;

import java.util.Map;

import jp.obnotia.sscore.vamp.http.SSCoreHttpException;
import jp.obnotia.sscore.vamp.type.Optional;

public interface SSCoreAdReportSendable {
    void send(
            String endpointURL,
            SSCoreAdReportContent content,
            Optional<Map<SSCoreAdditionalParameterKey, String>> additionalParameters,
            Optional<Completable> completable
    );

    interface Completable {
        void complete(Optional<SSCoreHttpException> exception);
    }
}
