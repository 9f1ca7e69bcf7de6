/*
 * Defines the asynchronous contract for supplying an SSCoreDevice, reported through one listener
 * as a success or as a DeviceException failure.
 */
package jp.obnotia.sscore.vamp.device;

import jp.obnotia.sscore.vamp.type.Result;

/**
 * <h3>デバイス情報を提供するクラスの基底クラス</h3>
 */
public abstract class SSCoreDeviceProvidable {

    public interface OnDeviceProvidedListener {
        void onDeviceProvided(Result<SSCoreDevice, DeviceException> result);
    }

    public abstract void provideDevice(OnDeviceProvidedListener listener);

    public static final class DeviceException extends Exception {
        /**
         * The message is fixed to the missing-context case, which is the only failure this
         * exception describes.
         */
        public DeviceException() {
            super("The Device instance isn't created because the context is null.");
        }
    }
}
