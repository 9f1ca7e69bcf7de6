/*
 * Receives the ad-report button's creation result and report taps. A successful creation is stored
 * in the overlay's adReportButton, where showEndCard and createMeasurement pick it up. A report
 * tap shows the report over the overlay at the overlay's density.
 */
package jp.obnotia.vamp.player.view;

import android.content.Context;

import jp.obnotia.sscore.vamp.adreport.SSCoreAdReport;
import jp.obnotia.sscore.vamp.adreport.SSCoreAdReportConfigException;
import jp.obnotia.sscore.vamp.adreport.view.SSCoreAdReportButton;
import jp.obnotia.sscore.vamp.type.Result;
import jp.obnotia.vamp.core.logging.Logger;
import jp.obnotia.vamp.player.VAMPPlayerActivity;

final class AdReportButtonListener implements SSCoreAdReportButton.Listener {

    final AdOverlayView overlay;
    final Context context;
    final float density;

    AdReportButtonListener(AdOverlayView overlay, VAMPPlayerActivity context, float density) {
        this.overlay = overlay;
        this.context = context;
        this.density = density;
    }

    @Override
    public final void onCreated(Result<SSCoreAdReportButton, SSCoreAdReportConfigException> result) {
        // An empty error means success; the result's value is stored as it is.
        if (result.error.isEmpty()) {
            overlay.adReportButton = result.value;
        } else {
            // On failure only a warning is logged and the overlay keeps an empty report button.
            Logger.warn("Failed to show ad report button. result: " + result);
        }
    }

    @Override
    public final void onReport(SSCoreAdReport adReport) {
        adReport.show(context, overlay, density);
    }
}
