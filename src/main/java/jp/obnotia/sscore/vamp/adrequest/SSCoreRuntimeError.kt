/*
 * Closed set of runtime failures; PermissionDeniedException carries no message and can only be
 * constructed from within its own class.
 */
package jp.obnotia.sscore.vamp.adrequest

sealed class SSCoreRuntimeError(message: String?) : Exception(message) {
    class PermissionDeniedException protected constructor() : SSCoreRuntimeError(null)

    class NoNetworkException: SSCoreRuntimeError("No network connection")

    class ActivityDestroyedException: SSCoreRuntimeError("Activity is finishing or destroyed")
}
