/*
 * Defines the abstract sending contract: sendRequest reports one Result through a listener, and
 * cancel stops work in progress.
 */
package jp.obnotia.sscore.vamp.http;

import java.io.Serializable;

import jp.obnotia.sscore.vamp.type.Result;

/**
 * <h3>HttpRequestの送信を行うクラス</h3>
 */
public abstract class SSCoreHttpClient implements Serializable {
    public abstract void sendRequest(SSCoreHttpRequest request, OnRequestCompleteListener listener);
    public abstract void cancel();

    public interface OnRequestCompleteListener {
        void onRequestComplete(Result<SSCoreHttpResponse, SSCoreHttpException> result);
    }
}
