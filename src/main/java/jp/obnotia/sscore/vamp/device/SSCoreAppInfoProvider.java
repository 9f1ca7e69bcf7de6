/*
 * Builds SSCoreAppInfo from the package manager on the main thread and returns it through the
 * listener as a success or failure Result. The work is posted to the main looper, so the callback
 * never runs inside provideAppInfo itself, even when it fails.
 */
package jp.obnotia.sscore.vamp.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

/**
 * <h3>アプリ情報生成クラス</h3>
 * <p>SSCoreの要求するアプリ情報を生成する。</p>
 */
public final class SSCoreAppInfoProvider extends SSCoreAppInfoProvidable {

    /**
     * Wrapped once at construction, so a null Context makes every later call report a failure
     * instead of throwing.
     */
    private final Optional<Context> context;

    public SSCoreAppInfoProvider(final Context context) {
        this.context = Optional.ofNullable(context);
    }

    @Override
    public final void provideAppInfo(final OnAppInfoProvidedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context.isEmpty()) {
                if (listener != null) {
                    listener.onAppInfoProvided(Result.failure(new AppInfoException("The AppInfo instance isn't created because the context is null.")));
                }
                return;
            }

            final Context ctx = context.get();

            final PackageManager packageManager = ctx.getPackageManager();
            final PackageInfo packageInfo;
            try {
                // Flags 0 asks for no extra package details, and a NameNotFoundException becomes a
                // failure carrying the exception text.
                packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                if (listener != null) {
                    listener.onAppInfoProvided(Result.failure(new AppInfoException(e.toString())));
                }
                return;
            }

            // A null package name or version name becomes an empty string, while versionCode is
            // passed on as read.
            final SSCoreAppInfo appInfo = new SSCoreAppInfo(
                    Optional.ofNullable(ctx.getPackageName()).orElse(""),
                    packageManager.getApplicationLabel(ctx.getApplicationInfo()).toString(),
                    Optional.ofNullable(packageInfo.versionName).orElse(""),
                    packageInfo.versionCode
            );

            if (listener != null) {
                listener.onAppInfoProvided(Result.success(appInfo));
            }
        });
    }
}
