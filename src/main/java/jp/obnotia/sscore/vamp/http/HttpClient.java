/*
 * Sends HTTP requests with HttpURLConnection on a shared thread pool and reports each outcome to
 * the caller's listener as a Result. sendRequest hands the work to execute, which opens and
 * connects through openConnection, reads the status, and wraps either the body stream or a
 * classified SSCoreHttpException. Open connections are kept in a set while in use, so cancel can
 * disconnect them from another thread.
 */
package jp.obnotia.sscore.vamp.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

final class HttpClient extends SSCoreHttpClient {

    /**
     * Static, so all HttpClient instances share one cached pool that adds threads as tasks arrive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A concurrent set is used because execute adds and removes entries on worker threads while
     * cancel iterates the set on another thread.
     */
    private final CopyOnWriteArraySet<HttpURLConnection> connections = new CopyOnWriteArraySet<>();

    @Override
    public final void sendRequest(final SSCoreHttpRequest request, final OnRequestCompleteListener listener) {
        executor.submit(() -> {
            SSCoreLogger.shared.log("HTTP request is starting...");
            // Starts with zero retries remaining, so a failure is reported after one attempt. The
            // listener runs on the pool thread.
            final Result<SSCoreHttpResponse, SSCoreHttpException> result = execute(request, 0);
            if (listener != null) {
                listener.onRequestComplete(result);
            }
        });
    }

    @Override
    public final void cancel() {
        // Cancellation is itself queued on the pool, so it disconnects only the connections that
        // are registered when that task runs.
        executor.submit(() -> {
            for (final HttpURLConnection connection : connections) {
                try {
                    connection.disconnect();
                } catch (final Exception e) {
                    SSCoreLogger.shared.logException("Failed to disconnect.", e);
                }
            }
            connections.clear();
        });
    }

    private Result<SSCoreHttpResponse, SSCoreHttpException> execute(final SSCoreHttpRequest request, final int retryRemaining) {

        HttpURLConnection connection = null;

        try {
            connection = openConnection(request);
            connections.add(connection);

            final int code = connection.getResponseCode();
            final String message = connection.getResponseMessage();
            SSCoreLogger.shared.log("HTTP request finished. HTTP status code is " + code + ". " + message);

            // Statuses outside 200 to 399 become ERROR_STATUS_CODE failures, and the body is not
            // read.
            if (!isSuccessful(code)) {
                return Result.failure(SSCoreHttpException.errorStatusCode(code));
            } else {
                connection.getHeaderFields();
                final SSCoreHttpResponse response = new SSCoreHttpResponse(code, connection.getInputStream());
                return Result.success(response);
            }

        } catch (final Exception e) {
            SSCoreLogger.shared.logException("HTTP request failed.", e);

            // A retry calls execute again with one fewer retry remaining, and each attempt opens a
            // fresh connection. The finally block still runs for the failed connection.
            if (retryRemaining > 0) {
                SSCoreLogger.shared.log("Retries HTTP request: " + (1 - retryRemaining) + "count(s)");
                return execute(request, retryRemaining - 1);
            }

            SSCoreLogger.shared.logException("HTTP request finished with error.", e);

            // The cases are checked in order: a request parameter error first, then a null
            // connection, meaning openConnection threw before returning (including during
            // connect), and finally any later failure, such as reading the status.
            if (e instanceof SSCoreHttpRequest.InvalidRequestParameterException) {
                return Result.failure(SSCoreHttpException.invalidRequestParameter(e));
            } else if (connection == null) {
                return Result.failure(SSCoreHttpException.openConnectionFailed(e));
            } else {
                return Result.failure(SSCoreHttpException.requestFailed(e));
            }

        } finally {
            // Every attempt that got a connection has it disconnected and dropped from the set,
            // whether the attempt succeeded or failed.
            if (connection != null) {
                connection.disconnect();
                connections.remove(connection);
            }
        }
    }

    private static HttpURLConnection openConnection(final SSCoreHttpRequest request) throws IOException {
        // Caching is disabled, and the request's method and timeouts are applied before anything
        // is sent.
        final HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();

        connection.setUseCaches(false);
        connection.setRequestMethod(request.method.name());
        connection.setConnectTimeout(request.connectTimeout.milliseconds);
        connection.setReadTimeout(request.readTimeout.milliseconds);

        try {
            // A missing headers Optional throws NotPresentException, which is caught below and
            // simply means no headers are added.
            final HashMap<String, String> headers = request.headers.getOrThrow().toMap();
            for (final String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        } catch (final Optional.NotPresentException e) {
            // empty
        }

        if (request.method == SSCoreHttpRequest.Method.POST) {
            connection.setDoInput(true);
            connection.setDoOutput(true);

            try {
                final byte[] postData = request.parameters.getOrThrow().toBytes();
                // An empty body is not written, although output is still enabled for POST.
                if (postData.length > 0) {
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(connection.getOutputStream());
                        bos.write(postData);
                        bos.flush();
                    } catch (final IOException e) {
                        SSCoreLogger.shared.logError("Failed to write data to output stream.");
                        // Write failures are logged and rethrown so that execute can classify
                        // them, while close errors are only logged.
                        throw e;
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                SSCoreLogger.shared.logError("Failed to close output stream.");
                            }
                        }
                    }
                }
            } catch (final Optional.NotPresentException e) {
                // empty
            }
        }

        connection.connect();
        return connection;
    }

    private static boolean isSuccessful(final int code) {
        // Redirect statuses count as success; for example, 302 passes and 404 fails.
        return 200 <= code && code < 400;
    }
}
