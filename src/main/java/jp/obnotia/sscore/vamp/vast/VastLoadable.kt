/*
 * Declares how VAST data is fetched: a suspending loadData that returns the loaded object or
 * throws, and a listener type whose onResult receives a Result for callback-style loading.
 * VastLoader implements both and uses the listener internally to resume the coroutine.
 */
package jp.obnotia.sscore.vamp.vast

import jp.obnotia.sscore.vamp.type.Result

/**
 * Interface for loading VAST XML data from a remote server.
 *
 * This interface defines the abstraction for fetching VAST data (see [VastLoader] for the network implementation).
 * It provides a coroutine-based loading function and a listener type for callback-based results.
 *
 * @see VastLoader
 */
interface VastLoadable {
    /**
     * In VastLoader each load reports one Result through this listener: a success holds the raw
     * ByteArray, and a failure holds a VastParserException whose cause is the underlying error.
     */
    interface OnVastLoadListener {
        /**
         * Called when the VAST data load operation completes.
         *
         * @param result The result of the load operation. If successful, contains the raw VAST XML data as a ByteArray.
         *               If failed, contains a Throwable indicating the error.
         */
        fun onResult(result: Result)
    }

    /**
     * Loads VAST XML data from the specified URL using a coroutine.
     *
     * This suspending function allows for easy integration with Kotlin coroutines and supports cancellation and error
     * propagation via exceptions.
     *
     * @param url The URL of the VAST XML to load.
     * @return The loaded VAST data as an object (typically a ByteArray).
     */
    public suspend fun loadData(url: String): Any?
}
