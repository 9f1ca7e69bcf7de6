/*
 * Exposes the ad server host name through a domain property, with fixed Production and Staging
 * choices.
 */
package jp.obnotia.sscore.vamp.adrequest

interface SSCoreAdServerDomain {

    val domain: String

    object Production : SSCoreAdServerDomain {
        override val domain: String = "prod.adserver.example"
    }

    object Staging : SSCoreAdServerDomain {
        override val domain: String = "staging.adserver.example"
    }
}
