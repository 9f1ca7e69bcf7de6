/*
 * The contract for loading a cloud config asynchronously. The outcome arrives through Completable
 * as a Result holding either a config or an error.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

public interface SSCoreCloudConfigLoadable {
    interface Completable {
        void complete(Result configOrError);
    }

    void loadConfig(Completable callback);

    void loadConfig(Optional testModeOrConfigVersion, Completable callback);
}
