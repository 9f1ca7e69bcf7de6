/*
 * Carries a Code that tells which stage of an HTTP request failed, with factory methods that copy
 * the cause's message or describe the status.
 */
package jp.obnotia.sscore.vamp.http;

public final class SSCoreHttpException extends Exception {

    public final Code code;

    private SSCoreHttpException(final Code code, final String message) {
        super(message);
        this.code = code;
    }

    public static SSCoreHttpException invalidRequestParameter(final Exception e) {
        // Accepts a null exception or a null message, and uses an empty message in either case.
        final String message = (e != null && e.getMessage() != null) ? e.getMessage() : "";
        return new SSCoreHttpException(Code.INVALID_REQUEST_PARAMETER, message);
    }

    public static SSCoreHttpException openConnectionFailed(final Exception e) {
        // Unlike invalidRequestParameter, these factories need a non-null exception; only a null
        // message falls back to an empty one.
        final String message = (e.getMessage() != null) ? e.getMessage() : "";
        return new SSCoreHttpException(Code.OPEN_CONNECTION_FAILED, message);
    }

    public static SSCoreHttpException requestFailed(final Exception e) {
        final String message = (e.getMessage() != null) ? e.getMessage() : "";
        return new SSCoreHttpException(Code.REQUEST_FAILED, message);
    }

    @Override
    public final String toString() {
        return "SSCoreHttpException { code: " + this.code.name() + ", message: " + getMessage() + " }";
    }

    public static SSCoreHttpException errorStatusCode(final int code) {
        // The message holds only the status number, for example HTTP status code is 404.
        return new SSCoreHttpException(Code.ERROR_STATUS_CODE, "HTTP status code is " + code);
    }

    public enum Code {
        REQUEST_FAILED,
        INVALID_REQUEST_PARAMETER,
        OPEN_CONNECTION_FAILED,
        ERROR_STATUS_CODE
    }
}
