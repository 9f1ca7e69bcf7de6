/*
 * Exception carrying a Code for ad-report config failures. Its only factory, notFound, builds one
 * with CONFIG_NOT_FOUND and no message, and toString prints the code name and the message.
 */
package jp.obnotia.sscore.vamp.adreport;

public class SSCoreAdReportConfigException extends Exception {
    public final Code code;

    private SSCoreAdReportConfigException(Code code) {
        this.code = code;
    }

    public static SSCoreAdReportConfigException notFound() {
        return new SSCoreAdReportConfigException(Code.CONFIG_NOT_FOUND);
    }

    @Override
    public final String toString() {
        return "SScoreAdReportConfigException { code: " +
                this.code.name() +
                ", message: " +
                this.getMessage() +
                " }";
    }

    public enum Code {
        CONFIG_NOT_FOUND
    }
}
