/*
 * Decides whether user consent is required by resolving the device region, loading a cloud config
 * of EU country codes, and checking the region's country against them. Callers queue completions,
 * and only the first caller of a batch starts the region lookup. Every queued completion gets the
 * same result once the config callback arrives. The pending list, guarded by lock, is the only
 * state the callback chain shares.
 */
package jp.obnotia.sscore.vamp.userconsent

import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfig
import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfigLoadable
import jp.obnotia.sscore.vamp.region.SSCoreRegionInfo
import jp.obnotia.sscore.vamp.region.SSCoreRegionService
import jp.obnotia.sscore.vamp.type.Result

class SSCoreUserConsentManager(
    private val cloudConfigProvider: SSCoreCloudConfigLoadable,
    private val regionService: SSCoreRegionService,
) : SSCoreUserConsentManaging {

    companion object

    private var status: SSCoreUserConsentStatus = SSCoreUserConsentStatus.UNKNOWN

    private val lock: Any = Object()
    private val pendingCompletions: MutableList<SSCoreUserConsentManaging.Completable> = mutableListOf()

    fun requestConsent(completion: SSCoreUserConsentManaging.Completable) {
        // For example, two calls before a result: the first sees an empty list and triggers the
        // lookup, and the second only appends. After onConfigLoaded clears the list, the next call
        // starts a fresh lookup.
        val shouldTriggerRequest = synchronized(lock) {
            val isFirst = pendingCompletions.isEmpty()
            pendingCompletions.add(completion)
            isFirst
        }
        if (!shouldTriggerRequest) return
        loadRegion()
    }

    private fun loadRegion() {
        regionService.requestRegion {
            onRegionResolved(it)
        }
    }

    private fun onRegionResolved(regionInfo: SSCoreRegionInfo) {
        loadConsentConfig(regionInfo)
    }

    private fun loadConsentConfig(region: SSCoreRegionInfo) {
        cloudConfigProvider.loadConfig { result ->
            onConfigLoaded(region, result)
        }
    }

    private fun onConfigLoaded(
        region: SSCoreRegionInfo,
        result: Result<SSCoreCloudConfig, *>,
    ) {
        // A failed load yields an empty list, which below makes consent required for every region.
        val euCountryCodes: List<String> = if (result.isSuccess) {
            val config: SSCoreCloudConfig = result.value
            config.euCountryCodes.countryCodes
        } else {
            emptyList()
        }
        val regionCountryCode = region.countryCode.uppercase()
        val euCountryList = euCountryCodes.map { it.uppercase() }.toMutableSet()
        // Both sides are uppercased, so region "de" matches a config entry "DE" and gives true. A
        // region code of "99" also counts as a match.
        val shouldUserConsent = if (euCountryList.isEmpty()) {
            true
        } else {
            euCountryList.add("99")
            euCountryList.contains(regionCountryCode)
        }
        // Completions run outside the lock. A requestConsent made from inside one finds the list
        // empty and starts a new lookup.
        val completables = synchronized(lock) {
            val list = pendingCompletions.toList()
            pendingCompletions.clear()
            list
        }
        completables.forEach { it.onConsentResult(shouldUserConsent) }
    }
}
