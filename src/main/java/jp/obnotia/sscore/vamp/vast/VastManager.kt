/*
 * Resolves VAST wrapper chains. For each ad whose wrapper names a tag URI, it loads that URI
 * through a VastLoadable and parses it. It then recurses into the result with one less depth and
 * embeds the resolved document back into that ad's wrapper. Sibling wrappers run as parallel
 * coroutines under a shared timeout. They report into a concurrent error queue and an index-keyed
 * result map, which the parent reads only after all of them finish. A URL set passed down each
 * path stops a chain from revisiting one of its ancestors.
 */
package jp.obnotia.sscore.vamp.vast

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.type.Result
import jp.obnotia.sscore.vamp.vast.model.Vast
import jp.obnotia.sscore.vamp.vast.parser.Parser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeout

/**
 * VAST parsing class.
 * Performs VAST Wrapper chain resolution.
 *
 * VAST Wrapper chain resolution flow:
 * 1. If VAST contains `Wrapper`, load & parse recursively from `VASTAdTagURI`
 * 2. Embed the resolved partial VAST (Wrapper) into the parent's `Wrapper`
 * 3. Once the depth limit is reached, fail if the VAST has no `InLine`
 *
 * Multiple wrappers are resolved in parallel within a timeout.
 */
class VastManager(dispatcher: CoroutineDispatcher = Dispatchers.IO) {

    /**
     * Logs, rather than rethrows, any exception that escapes a coroutine launched in vastScope.
     */
    private val vastScopeExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        SSCoreLogger.error("Uncaught exception in VastManager coroutine: ${throwable.message}", throwable)
    }
    /**
     * SupervisorJob keeps one failing child from cancelling the scope or its other children; the
     * dispatcher defaults to Dispatchers.IO.
     */
    private val vastScope = CoroutineScope(dispatcher + SupervisorJob() + vastScopeExceptionHandler)

    // VAST Wrapper chain resolution timeout [seconds]
    @Volatile
    private var wrapperResolutionTimeoutSeconds: Long = 15L

    /**
     * Resolve VAST Wrapper chain.
     * If VAST Wrapper exists, recursively load and parse it from `VASTAdTagURI`.
     */
    private suspend fun resolveWrapperChainingAsync(
        vast: Vast,
        loadable: VastLoadable,
        maxDepth: Int,
        visitedUrls: Set<String>
    ): Result {
        // Since traversing the recursive structure, once the limit of recursion is reached, return the result.
        if (maxDepth <= 0) {
            // At depth zero no further wrappers are loaded; with maxDepth 2 the root resolves at
            // 2, its wrappers at 1 and theirs at 0, where a document passes only if it already has
            // creatives.
            return if (vast.hasCreatives()) {
                Result.success(vast)
            } else {
                Result.failure(VastParserException.WRAPPER_NO_VAST_INLINE)
            }
        }

        // Enumerate AdIndex and Wrapper with VASTAdTagURI to parse.
        val wrappersToResolve = vast.ads.mapIndexedNotNull { index, ad ->
            val wrapper = ad.wrapper ?: return@mapIndexedNotNull null
            val url = wrapper.vastAdTagUri ?: return@mapIndexedNotNull null
            // Empty URLs and URLs already on the current path are skipped, so a cycle A to B to A
            // stops at the second A; a skipped ad keeps its wrapper unchanged.
            if (url.isNotEmpty() && !visitedUrls.contains(url)) {
                WrapperToResolve(
                    adIndex = index,
                    wrapper = wrapper,
                    url = url
                )
            } else {
                null
            }
        }

        // With nothing to load the document is returned as is, even when it has no inline
        // creatives.
        if (wrappersToResolve.isEmpty()) {
            return Result.success(vast)
        }

        // If there are wrappers to resolve, process them in parallel.
        val exceptions = ConcurrentLinkedQueue<VastParserException>()
        // Results are keyed by the ad's index in the parent list, so they merge back into place no
        // matter which load finishes first.
        val resolvedVastMap = ConcurrentHashMap<Int, Vast>()

        try {
            // Seconds become milliseconds, 15 giving 15000; each recursion level starts its own
            // timeout inside its parent's, so the outermost call still bounds the whole tree.
            withTimeout(wrapperResolutionTimeoutSeconds * 1000) {
                // Process each wrapper in parallel, and within that, recursively load and parse.
                wrappersToResolve
                    .map { wrapperToResolve ->
                        async {
                            processWrapper(
                                wrapperToResolve, loadable, maxDepth, visitedUrls, exceptions, resolvedVastMap
                            )
                        }
                    }
                    .awaitAll()
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout discards every result gathered so far, including wrappers that did finish.
            return Result.failure(VastParserException.parseError("VAST parsing timed out."))
        } catch (e: Throwable) {
            return Result.failure(VastParserException.parseError("VAST parsing failed: ${e.message}"))
        }

        // If any exceptions occurred, return them.
        exceptions.peek()?.run {
            return Result.failure(this)
        }

        // Embed the resolved VAST into the Wrapper of each Ad.
        val updatedAds = vast.ads.mapIndexed { index, ad ->
            val wrapper = ad.wrapper ?: return@mapIndexed ad
            // Ads whose wrapper was skipped or produced no result keep their original wrapper.
            val wrapperChainedVast = resolvedVastMap[index] ?: return@mapIndexed ad
            ad.withWrapper(wrapper.withChainedVast(wrapperChainedVast))
        }
        // Reconstruct the VAST with the changed Ad list.
        return Result.success(vast.copyWithAds(updatedAds))
    }

    /**
     * Parse each VAST Wrapper.
     * Load and parse the VAST Wrapper from [WrapperToResolve.url] and store the result in [resolvedVastMap]
     */
    private suspend fun processWrapper(
        wrapperToResolve: WrapperToResolve,
        loadable: VastLoadable,
        depth: Int,
        visitedUrls: Set<String>,
        exceptions: ConcurrentLinkedQueue<VastParserException>,
        resolvedVastMap: ConcurrentHashMap<Int, Vast>
    ) {
        val url = wrapperToResolve.url
        // Load and parse partial VAST (Wrapper)
        val nestedResult = runCatching {
            // Loading or parsing may throw; runCatching turns that into a value, so this child
            // records the error instead of failing awaitAll and cancelling its siblings.
            val loadData = loadable.loadData(url)
            Parser.parse(loadData)
        }
        if (nestedResult.exceptionOrNull() != null) {
            exceptions.add(
                VastParserException.parseError("Failed to load wrapper: ${nestedResult.exceptionOrNull()?.message}")
            )
            return
        }

        // The failure case returned above, so this holds the parsed result.
        val parsedNestedResult = nestedResult.getOrThrow()
        if (parsedNestedResult.error.isNone()) {
            // Resolve VAST Wrapper chain.
            val nestedVast = parsedNestedResult.value.unwrap() as Vast
            // visitedUrls + url builds a new set per branch, so sibling wrappers may load the same
            // URL while a branch cannot reload its own ancestors.
            val resolvedVast = resolveWrapperChainingAsync(
                nestedVast,
                loadable,
                depth - 1,
                visitedUrls + url
            )
            when {
                // If resolution is successful, store the resolved VAST under the Ad's index.
                resolvedVast.error.isNone() -> {
                    // Each child writes a distinct ad index, so concurrent writes never overwrite
                    // one another.
                    resolvedVastMap[wrapperToResolve.adIndex] = resolvedVast.value.unwrap() as Vast
                }
                // If resolution fails, add the error to `exceptions`.
                else -> {
                    exceptions.add(resolvedVast.error.get())
                }
            }
        } else {
            // If Wrapper parsing fails, add the error to `exceptions`.
            exceptions.add(parsedNestedResult.error.get())
        }
    }

    companion object {
        private val instance = VastManager()
    }
}
