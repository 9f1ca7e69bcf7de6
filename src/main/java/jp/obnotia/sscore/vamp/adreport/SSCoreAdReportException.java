/*
 * Wraps a failure from sending an ad report as SENDING_ERROR, keeping only the cause's message
 * text.
 */
package jp.obnotia.sscore.vamp.adreport;

public final class SSCoreAdReportException extends Exception {
    public final Code code;

    private SSCoreAdReportException(Code code, String message) {
        super(message);
        this.code = code;
    }

    public static SSCoreAdReportException fromException(Exception e) {
        String msg = "";

        // A null exception, or one without a message, gives an empty message. getMessage and
        // toString therefore never show null for these.
        if (e != null && e.getMessage() != null) {
            msg = e.getMessage();
        }

        return new SSCoreAdReportException(Code.SENDING_ERROR, msg);
    }

    // Public Methods

    @Override
    public final String toString() {
        return "SSCoreAdReportException { code: " +
                this.code.name() +
                ", message: " +
                this.getMessage() +
                " }";
    }

    // Internal Types

    public enum Code {
        SENDING_ERROR
    }
}
