/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. A request carries no options here.
 */
package jp.obnotia.vamp;

public final class VAMPRequest {
    private VAMPRequest() {
    }

    public static final class Builder {
        public VAMPRequest build() {
            return new VAMPRequest();
        }
    }
}
