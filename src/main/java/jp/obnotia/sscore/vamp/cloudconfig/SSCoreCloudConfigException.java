/*
 * A single error type for config loading, tagged with a Code that separates connection failures,
 * bad responses and unparsable bodies. The factory methods set the code and the message, and
 * CloudConfigLoader throws these and reports them to callers.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

public final class SSCoreCloudConfigException extends Exception {
    public static SSCoreCloudConfigException fromConnectionError(Exception e) {
        // A null cause message becomes "", so getMessage is never null for this case.
        return new SSCoreCloudConfigException(Code.CONNECTION_ERROR, e.getMessage() != null ? e.getMessage() : "");
    }

    public static SSCoreCloudConfigException invalidResponse() {
        // No message is given, so getMessage returns null and toString prints "message: null".
        return new SSCoreCloudConfigException(Code.INVALID_RESPONSE);
    }

    public static SSCoreCloudConfigException fromStatusCode(final int statusCode) {
        // A status other than 200 is also an INVALID_RESPONSE, with the status number carried in
        // the message.
        return new SSCoreCloudConfigException(Code.INVALID_RESPONSE, "HTTP status code is " + statusCode);
    }

    public static SSCoreCloudConfigException fromInvalidFormat(final Exception e) {
        return new SSCoreCloudConfigException(Code.INVALID_FORMAT_FOR_RESPONSE, e.getMessage() != null ? e.getMessage() : "");
    }

    public enum Code {
        CONNECTION_ERROR,
        INVALID_RESPONSE,
        INVALID_FORMAT_FOR_RESPONSE
    }

    private SSCoreCloudConfigException(final Code errorCode) {
        this.code = errorCode;
    }

    private SSCoreCloudConfigException(final Code code, final String message) {
        super(message);

        this.code = code;
    }

    @Override
    public final String toString() {
        String output = "SSCoreCloudConfigException { code: " + code.name();

        output += ", message: " + this.getMessage();

        output += " }";
        return output;
    }

    public final Code code;
}
