/*
 * Loads a cloud config for one version. It answers from the in-memory cache when that cache holds
 * an unexpired entry, and otherwise fetches the config over HTTP. If a fetch from the primary URL
 * fails, it is retried once against the secondary URL. If that also fails, the disk cache entry
 * for the same version is returned, and the caller gets the server error only when no such entry
 * exists. Every successful fetch is written to both caches under one key, and every outcome
 * reaches the caller through the single Completable callback.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import jp.obnotia.sscore.vamp.cache.SSCoreCache;
import jp.obnotia.sscore.vamp.cache.SSCoreCacheIO;
import jp.obnotia.sscore.vamp.cache.SSCoreCacheItem;
import jp.obnotia.sscore.vamp.cache.SSCoreCacheWritingException;
import jp.obnotia.sscore.vamp.http.SSCoreHttp;
import jp.obnotia.sscore.vamp.http.SSCoreHttpAggregation;
import jp.obnotia.sscore.vamp.http.SSCoreHttpClient;
import jp.obnotia.sscore.vamp.http.SSCoreHttpRequest;
import jp.obnotia.sscore.vamp.http.SSCoreHttpResponse;
import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

import org.json.JSONObject;

final class CloudConfigLoader implements SSCoreCloudConfigLoadable {
    /**
     * Each cache is held as an Optional, so a missing cache is skipped where it is used instead of
     * failing the load.
     */
    public CloudConfigLoader(Context context) {
        httpClient = Optional.of(new SSCoreHttpAggregation(SSCoreHttp.createClient()));
        Optional disk;
        try {
            disk = Optional.of(SSCoreCache.getInstance(context));
        } catch (RuntimeException e) {
            // Without a disk cache, loading still works. Successful fetches are simply not saved
            // to disk, and the final fallback returns the server error.
            disk = Optional.empty();
        }
        diskCache = disk;
        memoryCache = Optional.of(SSCoreCache.memoryCache);
    }

    @Override
    public void loadConfig(Completable completable) {
        loadConfig(Optional.empty(), completable);
    }

    @Override
    public void loadConfig(Optional config, Completable completable) {
        SSCoreCloudConfig.Version configVersion;
        try {
            // The map's "configVersion" entry picks the version, which in turn decides both the
            // JSON key that is parsed and the cache key that is used.
            configVersion = new SSCoreCloudConfig.Version((String) Objects.requireNonNull(((Map) config.getOrThrow())
                    .get("configVersion")));
        } catch (Optional.NotPresentException | NullPointerException e) {
            // With no config map, or no version in it, the default version is used.
            configVersion = SSCoreCloudConfig.Version.defaultVersion;
        }

        try {
            // Both getOrThrow calls throw NotPresentException when the memory cache or its entry
            // is absent. Either case drops through to the network fetch below.
            SSCoreCacheItem cacheItem = (SSCoreCacheItem) ((SSCoreCacheIO) memoryCache.getOrThrow())
                    .get(CACHE_KEY_PREFIX + configVersion.toString()).getOrThrow();
            // Only an unexpired in-memory entry is used.
            if (!cacheItem.getExpiryDate().before(new Date())) {
                SSCoreLogger.defaultLogger.log("Use the cloud config in-memory cache.");
                completable.complete(Result.success(
                        (SSCoreCloudConfig) cacheItem
                                .getObject()
                                .getOrThrow()
                ));

                return;
            }
        } catch (Optional.NotPresentException ignored) {
        }

        boolean testMode;
        try {
            // A missing map or a missing "testMode" value counts as false.
            testMode = (Boolean) Objects.requireNonNull(((Map) config.getOrThrow()).get("testMode"));
        } catch (Optional.NotPresentException | NullPointerException ignored) {
            testMode = false;
        }

        // Test mode starts at the secondary URL, so a failure there skips the retry step in
        // handleResult and goes straight to the disk cache.
        API api = testMode ? API.secondary : API.primary;

        fetchConfig(api, configVersion, completable);
    }

    private void fetchConfig(final API api, final SSCoreCloudConfig.Version configVersion, final Completable completable) {
        if (httpClient.isEmpty()) {
            completable.complete(Result.failure(
                    SSCoreCloudConfigException.fromConnectionError(new Exception("HTTP client is not available"))
            ));
            return;
        }

        SSCoreLogger.defaultLogger.log("Loading the cloud config from " + api.url);

        SSCoreHttpRequest request;

        try {
            // A bad URL is reported as a connection error right away, without trying the other
            // server.
            request = new SSCoreHttpRequest.Builder(api.url).build();
        } catch (MalformedURLException | SSCoreHttpRequest.InvalidRequestParameterException e) {
            completable.complete(Result.failure(
                    SSCoreCloudConfigException.fromConnectionError(e)
            ));
            return;
        }

        ((SSCoreHttpClient) httpClient.get()).sendRequest(request, (response) -> {
            try {
                // Each failure below becomes an SSCoreCloudConfigException, so the single catch
                // can pass it to handleResult for a retry or fallback.
                if (response.error.isPresent()) {
                    throw SSCoreCloudConfigException.fromConnectionError((Exception) response.error.get());
                }

                if (!response.value.isPresent()) {
                    throw SSCoreCloudConfigException.invalidResponse();
                }

                SSCoreHttpResponse body = (SSCoreHttpResponse) response.value.get();

                // Only status 200 is accepted. For example, a 304 or a 500 becomes an
                // INVALID_RESPONSE error.
                if (body.statusCode != 200) {
                    throw SSCoreCloudConfigException.fromStatusCode(body.statusCode);
                }

                SSCoreCloudConfig config;

                try {
                    // The same version that forms the cache key also selects which array of the
                    // JSON body is parsed.
                    config = new SSCoreCloudConfig((JSONObject) body.getJson().getOrThrow(), configVersion);
                } catch (SSCoreCloudConfig.InvalidParameterException | Optional.NotPresentException e) {
                    throw SSCoreCloudConfigException.fromInvalidFormat(e);
                }

                SSCoreCacheItem memoryItem = new SSCoreCacheItem(config);
                memoryCache.ifPresent(cacheIO ->
                        writeMemoryCache(memoryItem, configVersion, (SSCoreCacheIO) cacheIO)
                );

                // The disk entry carries the thirty-day validity from CacheSpec, while the memory
                // entry is built without an explicit validity.
                SSCoreCacheItem diskItem = new SSCoreCacheItem(config, CacheSpec.validity);
                diskCache.ifPresent(cacheIO ->
                        writeDiskCache(diskItem, configVersion, (SSCoreCacheIO) cacheIO)
                );

                SSCoreLogger.defaultLogger.log("Loaded the cloud config from " + api.url);
                SSCoreLogger.verboseLogger.log("Loaded the cloud config: " + config);

                // Both caches are written before the callback runs, so a reload started from
                // inside the callback already finds the memory entry.
                handleResult(Result.success(config), api, configVersion, completable);
            } catch (SSCoreCloudConfigException e) {
                SSCoreLogger.defaultLogger.log(
                        "Failed to load the cloud config from " + api.url,
                        e
                );

                handleResult(Result.failure(e), api, configVersion, completable);
            }
        });
    }

    /**
     * Decides what follows a fetch. A success is passed on, a primary failure starts a secondary
     * fetch, and a secondary failure falls back to the disk cache.
     */
    private void handleResult(Result result, API api, SSCoreCloudConfig.Version configVersion, Completable completable) {
        if (result.error.isEmpty()) {
            completable.complete(result);
            return;
        }

        if (api == API.primary) {
            SSCoreLogger.defaultLogger.log("Try to load from the secondary server.");

            // The recursion ends here, because the secondary fetch calls back into handleResult
            // with api set to secondary, and that case never refetches.
            fetchConfig(API.secondary, configVersion, completable);
            return;
        }

        // Both servers failed: fall back to the disk cache.
        try {
            // Any missing link (no disk cache, no entry, or no stored object) throws
            // NotPresentException and lands in the catch below.
            completable.complete(Result.success(
                    (SSCoreCloudConfig) ((SSCoreCacheItem) ((SSCoreCacheIO) diskCache.getOrThrow())
                            .get(CACHE_KEY_PREFIX + configVersion.toString()).getOrThrow())
                            .getObject()
                            .getOrThrow()
            ));
        } catch (Optional.NotPresentException e) {
            // The error from the last server attempt is reported. The connection error wrapping e
            // is only a default, used if that error is absent.
            completable.complete(Result.failure(
                    (SSCoreCloudConfigException) result.error.orElse(SSCoreCloudConfigException.fromConnectionError(e))
            ));
        }
    }

    /**
     * A failed cache write is logged and swallowed, so it never turns a successful fetch into a
     * failure.
     */
    private void writeDiskCache(final SSCoreCacheItem item, final SSCoreCloudConfig.Version configVersion, final SSCoreCacheIO cacheIO) {
        try {
            cacheIO.put(item, CACHE_KEY_PREFIX + configVersion.toString());
        } catch (SSCoreCacheWritingException e){
            SSCoreLogger.defaultLogger.log("Failed to write the cloud config to disk cache:", e);
        }
    }

    private void writeMemoryCache(final SSCoreCacheItem item, final SSCoreCloudConfig.Version configVersion, final SSCoreCacheIO cacheIO) {
        try {
            cacheIO.put(item, CACHE_KEY_PREFIX + configVersion.toString());
        } catch (SSCoreCacheWritingException e){
            SSCoreLogger.defaultLogger.log("Failed to write the cloud config to in-memory cache:", e);
        }
    }

    /**
     * Holds one fixed endpoint. The two static instances are compared by identity in handleResult.
     */
    public static class API {
        API(String url) {
            this.url = url;
        }

        final String url;

        static final API primary = new API("https://config-primary.example/config.json");
        static final API secondary = new API("https://config-secondary.example/config.json");
    }

    public static class CacheSpec {
        static final SSCoreCacheItem.DurationForCacheValidity validity = SSCoreCacheItem.DurationForCacheValidity.ofThirtyDays();
    }

    private final Optional httpClient;
    private final Optional diskCache;
    private final Optional memoryCache;

    /**
     * The prefix joined with the version string forms the key shared by the memory and disk
     * caches. For example, version "v14" gives this prefix followed by "v14".
     */
    private final static String CACHE_KEY_PREFIX = "jp.obnotia.sscore.vamp.CloudConfig.";

}
