/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. The errors the stand-in reports.
 */
package jp.obnotia.vamp;

public enum VAMPError {
    /** The user closed the ad before it ended. */
    USER_CANCEL,
    /** No usable activity was given to load or show with. */
    INVALID_PARAMETER,
    /** show was called for a placement with no loaded ad. */
    NOT_LOADED_AD
}
