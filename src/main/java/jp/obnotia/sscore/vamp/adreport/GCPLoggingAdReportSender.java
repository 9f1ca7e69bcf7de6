/*
 * Sends one ad report as a JSON POST. send chains two async steps with a Sequencer: the first puts
 * device info into a fresh RequestParameter, and the second adds app info to that same object.
 * start then hands the result to buildAndSendRequest. That method builds the body, with device and
 * app fields at top level and report details in a one-element data array, then builds the request
 * and passes it to the HTTP client. Every failure before sending goes through reportFailure, and
 * every outcome reaches the optional completable on the main thread.
 */
package jp.obnotia.sscore.vamp.adreport;

import android.os.Handler;
import android.os.Looper;

import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.obnotia.sscore.vamp.device.SSCoreAppInfo;
import jp.obnotia.sscore.vamp.device.SSCoreAppInfoProvider;
import jp.obnotia.sscore.vamp.device.SSCoreDevice;
import jp.obnotia.sscore.vamp.device.SSCoreDeviceProvider;
import jp.obnotia.sscore.vamp.http.SSCoreHttpClient;
import jp.obnotia.sscore.vamp.http.SSCoreHttpException;
import jp.obnotia.sscore.vamp.http.SSCoreHttpRequest;
import jp.obnotia.sscore.vamp.http.SSCoreHttpRequestJsonParameters;
import jp.obnotia.sscore.vamp.http.SSCoreHttpResponse;
import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.sequence.Sequencer;
import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GCPLoggingAdReportSender implements SSCoreAdReportSendable {
    private final SSCoreHttpClient client;
    private final SSCoreDeviceProvider deviceProvider;
    private final SSCoreAppInfoProvider appInfoProvider;

    public GCPLoggingAdReportSender(
            SSCoreHttpClient client,
            SSCoreDeviceProvider deviceProvider,
            SSCoreAppInfoProvider appInfoProvider
    ) {
        this.client = client;
        this.deviceProvider = deviceProvider;
        this.appInfoProvider = appInfoProvider;
    }

    // Public Methods

    @Override
    public final void send(
            String endpointURL,
            SSCoreAdReportContent content,
            Optional<Map<SSCoreAdditionalParameterKey, String>> additionalParameters,
            Optional<Completable> completable
    ) {
        // creates a new sequencer to provide an ad report request.
        Sequencer<Result<RequestParameter, Exception>, RequestParameter> sequencer;
        // Step one always completes with success, even when the device lookup gave no value. A
        // missing device just leaves deviceInfo empty, and its fields are then left out of the
        // body.
        sequencer = new Sequencer<>((completable1) -> {
            // gets a device info.
            this.deviceProvider.provideDevice((deviceInfoResult) -> {
                RequestParameter request = new RequestParameter();
                request.deviceInfo = deviceInfoResult.value;
                completable1.complete(Result.success(request));
            });
        });

        sequencer.then((request, completable2) -> {
            // gets an app info.
            this.appInfoProvider.provideAppInfo((appInfoResult) -> {
                RequestParameter request2;
                try {
                    // If step one produced no value, a new empty RequestParameter is used so app
                    // info can still be sent. Like step one, this step never fails the chain.
                    request2 = request.get();
                } catch (Optional.NotPresentException e) {
                    request2 = new RequestParameter();
                }
                request2.appInfo = appInfoResult.value;
                completable2.complete(Result.success(request2));
            });
        }).start((result) -> {
            // Runs on whichever thread the last step completed on. No thread switch happens until
            // the completable is notified.
            this.buildAndSendRequest(
                    additionalParameters, completable, content,
                    endpointURL, result);
        });
    }

    // Private Methods

    private void buildAndSendRequest(
            Optional<Map<SSCoreAdditionalParameterKey, String>> additionalParameters,
            Optional<Completable> completable,
            SSCoreAdReportContent content,
            String endpointURL,
            Result<RequestParameter, Exception> result
    ) {
        JSONObject json = new JSONObject();

        RequestParameter request;
        try {
            // A result with no value stops here and is reported as a failure, and nothing is sent.
            request = result.value.get();
        } catch (Optional.NotPresentException e) {
            SSCoreLogger.info.logError("Failed to get request parameters.", e);
            GCPLoggingAdReportSender.reportFailure(e, completable);
            return;
        }

        // Device fields are written only when device info exists. A missing device gives a body
        // with no device, os, osv, network or do keys, not empty strings.
        if (request.deviceInfo.isPresent()) {
            try {
                SSCoreDevice device = request.deviceInfo.get();
                json.put("device", device.modelName);
                json.put("os", "Android");
                json.put("osv", device.osVersion);
                json.put("network", device.networkType);
                // Orientation is optional; when it is absent, do is sent as an empty string.
                json.put("do", device.orientation.isPresent() ? device.orientation.get().value : "");
            } catch (JSONException | Optional.NotPresentException e) {
                SSCoreLogger.info.logError("Failed to create a JSON object", e);
                GCPLoggingAdReportSender.reportFailure(e, completable);
                return;
            }
        }

        // Same pattern for app info: when it is absent, package and appv are dropped entirely.
        if (request.appInfo.isPresent()) {
            try {
                SSCoreAppInfo appInfo = request.appInfo.get();
                json.put("package", appInfo.packageName);
                json.put("appv", appInfo.version);
            } catch (JSONException | Optional.NotPresentException e) {
                SSCoreLogger.info.logError("Failed to create a JSON object.", e);
                GCPLoggingAdReportSender.reportFailure(e, completable);
                return;
            }
        }

        try {
            json.put("logtype", "ad_report");
            // Every report field below is read from the additional-parameter map by its key. When
            // the map itself is absent, each field becomes an empty string.
            json.put(
                    "config",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.configVersion))
                            .orElse("")
            );

            JSONObject data = new JSONObject();
            // Whatever type code has, String.valueOf makes it go out as text.
            data.put("code", String.valueOf(content.code));

            Date date = new Date();

            // The pattern writes T and Z as literals, so the Z suffix is correct only because the
            // next line sets the formatter to UTC; without that, local time would be labelled Z. A
            // new formatter is made per call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the digits ASCII.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            data.put("datetime_utc", format.format(date));
            data.put(
                    "adid",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.placementId))
                            .orElse("")
            );
            data.put(
                    "adomain",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.adomain))
                            .orElse("")
            );
            data.put(
                    "movie",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.movieUrl))
                            .orElse("")
            );
            data.put(
                    "adnw_name",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.adNetworkName))
                            .orElse("")
            );
            data.put(
                    "sdk_v",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.sdkVersion))
                            .orElse("")
            );
            data.put(
                    "vast",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.vast))
                            .orElse("")
            );
            data.put(
                    "crid",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.crid))
                            .orElse("")
            );
            data.put(
                    "adnwid",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.adnetworkId))
                            .orElse("")
            );
            data.put(
                    "dspid",
                    additionalParameters
                            .map((v1) -> v1.get(SSCoreAdditionalParameterKey.dspId))
                            .orElse("")
            );
            data.put(
                    "seat",
                    additionalParameters.map((v1) -> v1.get(SSCoreAdditionalParameterKey.seat)).orElse("")
            );
            data.put(
                    "comment",
                    additionalParameters.map((v1) -> v1.get(SSCoreAdditionalParameterKey.comment))
                            .orElse("")
            );

            // The record goes inside a one-element array under data, so each request carries
            // exactly one report.
            JSONArray array = new JSONArray();
            array.put(data);

            json.put("data", array);
        } catch (JSONException e) {
            SSCoreLogger.info.logError("Failed to create a JSON object.", e);
            GCPLoggingAdReportSender.reportFailure(e, completable);
            return;
        }

        // Every request is sent as JSON with the same fixed token header.
        SSCoreHttpRequest.Headers headers = new SSCoreHttpRequest.Headers()
                .withHeader("Content-Type", "application/json")
                .withHeader("X-Vamp-Token", "YOUR_X_VAMP_TOKEN");
        SSCoreHttpRequestJsonParameters parameters = new SSCoreHttpRequestJsonParameters
                .Builder(json).build();

        SSCoreHttpRequest httpRequest;
        try {
            // A malformed endpoint URL or invalid parameters fail here, before any network call,
            // and reach the caller as an invalid-parameter HTTP exception.
            httpRequest = new SSCoreHttpRequest.Builder(endpointURL).setMethod(SSCoreHttpRequest.Method.POST)
                    .setHeaders(headers).setParameters(parameters).build();
        } catch (MalformedURLException | SSCoreHttpRequest.InvalidRequestParameterException e) {
            SSCoreLogger.info.logError("Failed to create a request.", e);
            GCPLoggingAdReportSender.reportFailure(e, completable);
            return;
        }

        SSCoreLogger.info.log("Sending the ad report... :  " + httpRequest.url);
        SSCoreLogger.verbose.log("Sending the ad report: " + json);

        // onReportSent handles logging and main-thread completion for both success and failure.
        this.client.sendRequest(
                httpRequest,
                (r) -> GCPLoggingAdReportSender.onReportSent(completable, r)
        );
    }

    // Private Static Methods

    private static void onReportSent(
            Optional<Completable> completable,
            Result<SSCoreHttpResponse, SSCoreHttpException> result
    ) {
        // Success is decided by the absence of an error, not by the response value. The body text
        // is only logged, and a missing body leaves text as an empty string.
        if (result.error.isEmpty()) {
            SSCoreLogger.info.log("The ad report has been sent.");

            String text = "";
            try {
                text = result.value.get().getText().get();
            } catch (Optional.NotPresentException ignored) {
            }

            SSCoreLogger.info.log("The ad report received " + text + ".");
        }

        // posts to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                completable.get().complete(Optional.of(result.error.orNull()));
            } catch (Optional.NotPresentException ignored) {
            }
        });
    }

    /**
     * Wraps any pre-send failure (missing parameters, JSON error or bad URL) as an
     * invalid-parameter HTTP exception. It delivers that on the main thread, the same thread
     * onReportSent uses, so callers see one threading rule for every outcome.
     */
    static void reportFailure(
            Exception e,
            Optional<Completable> completable
    ) {
        // posts to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            SSCoreHttpException exception = SSCoreHttpException.invalidRequestParameter(e);
            completable.ifPresent((v) -> v.complete(Optional.of(exception)));
        });
    }

    // Internal Types

    public static class RequestParameter {
        /**
         * Both start empty and each async step fills one. buildAndSendRequest skips the JSON
         * fields of any that is still empty.
         */
        Optional<SSCoreAppInfo> appInfo = Optional.empty();
        Optional<SSCoreDevice> deviceInfo = Optional.empty();

        RequestParameter() {
        }
    }
}
