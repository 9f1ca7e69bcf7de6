/*
 * Fetches a VAST document over HTTP GET and hands back its raw bytes. loadData turns the string
 * into a URL, then calls load with a listener that turns the Result into either a resumed value or
 * a thrown exception. load builds the request, sends it on a new client, and routes the response
 * to notifySuccess, notifyNoData or a failure Result. Every failure reaches the listener as a
 * VastParserException with a "Network error: " message. The client is cancelled after each
 * response, whatever the outcome.
 */
package jp.obnotia.sscore.vamp.vast

import java.net.URL
import jp.obnotia.sscore.vamp.http.SSCoreHttp
import jp.obnotia.sscore.vamp.http.SSCoreHttpClient
import jp.obnotia.sscore.vamp.http.SSCoreHttpRequest
import jp.obnotia.sscore.vamp.http.SSCoreHttpResponse
import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.type.Result
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implementation of VastLoadable interface for loading VAST XML data from a remote server.
 *
 * This implementation uses SSCoreHttpClient to fetch VAST XML data asynchronously and provides
 * both callback-based and coroutine-based APIs for loading VAST data from a URL.
 *
 * @see VastLoadable
 * @see SSCoreHttpClient
 */
class VastLoader : VastLoadable {
    /**
     * Loads raw VAST XML data from the specified URL using coroutines.
     * This method initiates an HTTP GET request to fetch VAST XML data and resumes the coroutine when the request completes.
     * @param url The URL of the VAST XML document to load
     * @return ByteArray containing the VAST XML data.
     */
    override suspend fun loadData(url: String): Any? = suspendCancellableCoroutine { continuation ->
        val vastUrl =
            runCatching {
                // A malformed string such as "not a url" makes URL throw here, so the caller gets
                // that exception rather than a VastParserException.
                URL(url)
            }.onFailure { exception ->
                continuation.resumeWithException(exception)
                // Leaves the lambda right after resuming with the exception, so load is never
                // called and getOrThrow only runs on success.
                return@suspendCancellableCoroutine
            }.getOrThrow()

        load(
            url = vastUrl,
            listener =
                object : VastLoadable.OnVastLoadListener {
                    override fun onResult(result: Result) {
                        if (result.error.isSuccess()) {
                            // On success the value is the ByteArray passed to notifySuccess.
                            continuation.resume(result.value.get())
                        } else {
                            // Failures built by load always carry a VastParserException, so the
                            // cast holds for them.
                            continuation.resumeWithException(result.error.forced() as Throwable)
                        }
                    }
                },
        )

        // The handler is empty, so cancelling the caller does not stop the HTTP request. The
        // client is only cancelled by closeClient once a response arrives.
        continuation.invokeOnCancellation {
            // No specific cleanup needed for VastLoader
        }
    }

    /**
     * Loads raw VAST XML data from the specified URL using callbacks.
     * This method initiates an HTTP GET request to fetch VAST XML data and notifies the listener when the request completes.
     * @param url The URL of the VAST XML document to load
     * @param listener Callback to receive the loaded VAST data or error
     */
    fun load(
        url: URL,
        listener: VastLoadable.OnVastLoadListener,
    ) {
        val request =
            runCatching {
                SSCoreHttpRequest
                    .Builder(url.toString())
                    .setMethod(SSCoreHttpRequest.Method.GET)
                    .setReadTimeout(SSCoreHttpRequest.Timeout.ofSeconds(60))
                    .build()
            }.onFailure { th ->
                val errorEx = Result.failure(VastParserException("Network error: " + th.localizedMessage, th))
                listener.onResult(errorEx)
                // Returns from load itself, not just the lambda, so no client is created when
                // building the request fails.
                return
            }.getOrThrow()

        // A new client is made for each call and is cancelled in the finally block below.
        val httpClient = SSCoreHttp.newClient()

        httpClient.sendRequest(request) { response ->
            try {
                if (response.error.isSuccess()) {
                    val httpResponse = response.value.get() as SSCoreHttpResponse

                    // The first branch receives the body bytes and the second, which takes no
                    // argument, reports that no data came back.
                    httpResponse.bytes.handle({ data ->
                        notifySuccess(listener, data)
                    }, {
                        notifyNoData(listener)
                    })
                } else {
                    val error = response.error.forced() as Throwable
                    // Keeps the original error as the cause and prefixes its message, in the same
                    // way as request-building failures.
                    listener.onResult(Result.failure(VastParserException("Network error: " + error.localizedMessage, error)))
                }
            } finally {
                // Runs after the listener even if it throws, so the client is cancelled on
                // success, on an empty body and on failure alike.
                closeClient(httpClient)
            }
        }
    }

    private companion object {
        private fun closeClient(client: SSCoreHttpClient) {
            // A failed cancel is only logged and never reaches the listener, which has already had
            // its result.
            runCatching {
                client.cancel()
            }.onFailure { e ->
                SSCoreLogger.warn("HttpClient cleanup failed (non-critical): " + e.message)
            }
        }

        private fun notifySuccess(
            listener: VastLoadable.OnVastLoadListener,
            data: ByteArray,
        ) {
            listener.onResult(Result.success(data))
        }

        private fun notifyNoData(listener: VastLoadable.OnVastLoadListener) {
            // This synthetic cause gives the message "Network error: No data received", which
            // matches the format of the other failures.
            val cause = Exception("No data received")
            listener.onResult(Result.failure(VastParserException("Network error: " + cause.localizedMessage, cause)))
        }
    }
}
