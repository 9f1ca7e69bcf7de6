/*
 * Defines the asynchronous contract for supplying app details: a provider reports either an
 * SSCoreAppInfo or an AppInfoException through a single listener callback.
 */
package jp.obnotia.sscore.vamp.device;

import jp.obnotia.sscore.vamp.type.Result;

/**
 * <h3>アプリ情報を提供するクラスの基底クラス</h3>
 */
public abstract class SSCoreAppInfoProvidable {

    public interface OnAppInfoProvidedListener {
        void onAppInfoProvided(Result<SSCoreAppInfo, AppInfoException> result);
    }

    public abstract void provideAppInfo(OnAppInfoProvidedListener listener);

    public static final class AppInfoException extends Exception {
        public AppInfoException(String message) {
            super(message);
        }
    }
}
