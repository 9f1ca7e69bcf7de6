/*
 * Combines requests so that at most one per URL goes to the wrapped client at a time. Listeners are
 * collected per URL string, and all of a URL's listeners are notified when a request for that URL
 * completes.
 */
package jp.obnotia.sscore.vamp.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.vamp.logger.SSCoreLogContextValue;
import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;

/**
 * <h3>HttpRequestを集約するクラス</h3>
 * <p>アプリケーションからの複数呼び出しを一度だけのリクエスト及びアプリケーションからの呼び出しに集約する。</p>
 * <p>リクエスト実行中に、アプリケーションからリクエストが呼び出されても、新規リクエストを実行せず、結果を待つ。</p>
 */
public final class SSCoreHttpAggregation extends SSCoreHttpClient {

    private final SSCoreHttpClient client;
    private final Optional<SSCoreLogger> logger;
    /**
     * Uses a single thread, so listener registration, the requesting check in sendRequest, the
     * completions and cancel run one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by request.url.toString(). A listener waits in its URL's list until a request for that
     * URL finishes.
     */
    private final HashMap<String, List<OnRequestCompleteListener>> listenersByRequest = new HashMap<>();
    private final HashSet<String> requesting = new HashSet<>();

    public SSCoreHttpAggregation(final SSCoreHttpClient client) {
        this.client = client;
        logger = Optional.empty();
    }

    @Override
    public final void sendRequest(final SSCoreHttpRequest request, final OnRequestCompleteListener listener) {
        executor.submit(() -> {
            logger.ifPresent(l -> l.logWithContext("Requesting", SSCoreLogContextValue.toUrlMap(request.url)));

            if (listener != null) {
                List<OnRequestCompleteListener> listeners = listenersByRequest.get(request.url.toString());
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    listenersByRequest.put(request.url.toString(), listeners);
                }
                listeners.add(listener);
            }

            // While a request for this URL is in flight, another one for it is not sent, and its
            // listeners wait for that request's result.
            if (!requesting.add(request.url.toString())) {
                logger.ifPresent(l -> l.logWithContext("Already requesting", SSCoreLogContextValue.toUrlMap(request.url)));
                return;
            }

            // The completion callback is handed from the wrapped client's thread to the executor.
            // It clears the URL's flag, calls every listener for this URL in order, and then
            // removes the entry.
            client.sendRequest(request, result -> executor.submit(() -> {
                logger.ifPresent(l -> l.logWithContext("Request finished", SSCoreLogContextValue.toUrlMap(request.url)));
                requesting.remove(request.url.toString());

                if (listenersByRequest.containsKey(request.url.toString())) {
                    final List<OnRequestCompleteListener> listeners = listenersByRequest.get(request.url.toString());
                    if (listeners == null) return;
                    for (final OnRequestCompleteListener waitingListener : listeners) {
                        waitingListener.onRequestComplete(result);
                    }
                    listenersByRequest.remove(request.url.toString());
                } else {
                    logger.ifPresent(l -> l.logWithContext("No listener for", SSCoreLogContextValue.toUrlMap(request.url)));
                }
            }));
        });
    }

    @Override
    public final void cancel() {
        // Pending listeners are dropped without being called, and the flags are reset so the next
        // request is sent.
        client.cancel();
        executor.submit(() -> {
            listenersByRequest.clear();
            requesting.clear();
        });
    }
}
