/*
 * Builds the transparent layer drawn over the ad player. A vertical pane stacks a header (progress
 * bar, close button, countdown), an action button and a footer (privacy mark, ad-report button,
 * optional skip text). An optional end-card call-to-action button is added directly to the
 * overlay. Most children report taps through small adapters that all forward to one
 * AdEventHandler. The constructor picks the call-to-action texts from the VAST extension or the
 * landing page, and that choice fixes whether an end-card button exists for the view's life.
 * Callers then drive it with updateCountDown, startProgress, stopProgress, updateCtaText and
 * showEndCard, and call updatePadding again when the orientation changes.
 */
package jp.obnotia.vamp.player.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.obnotia.sscore.vamp.adreport.SSCoreAdReportListener;
import jp.obnotia.sscore.vamp.adreport.view.SSCoreAdReportButton;
import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.vamp.core.vast.VastExtension;
import jp.obnotia.vamp.measurement.MeasurementTarget;
import jp.obnotia.vamp.player.LandingPage;
import jp.obnotia.vamp.player.VAMPPlayerActivity;
import jp.obnotia.vamp.player.VAMPPlayerAd;

public final class AdOverlayView extends FrameLayout {

    /**
     * Type the action button starts with; showEndCard switches it to INSTALL_TYPE only when
     * installing is possible and an end-card button exists.
     */
    static final ActionButton.ActionType CLICK_TYPE = new ActionButton.ActionType("click");
    static final ActionButton.ActionType INSTALL_TYPE = new ActionButton.ActionType("install");

    /**
     * Joins the listener interfaces of the child views with four overlay taps, so one handler
     * receives every overlay event; each adapter stores that handler under this type.
     */
    interface OverlayCallback
            extends ProgressBarView.Listener,
            TextButton.Listener,
            CountDownView.CountDownListener,
            SSCoreAdReportListener {

        void onCloseClicked();

        void onEndCardClicked();

        void onSkipClicked();

        void onReplayClicked();
    }


    // Shown in the header.
    private final PaddedContainer header;

    /**
     * Sits between header and footer in the content pane; showEndCard hides it when installing is
     * not possible.
     */
    private final ActionButton actionButton;

    // Shown in the footer.
    private final PaddedContainer footer;

    private final ProgressBarView progressBar;

    // CloseButton.
    private final CloseButton closeButton;

    // Text in upper right side.
    private final CountDownView countDownView;

    private final TextButton markButton;

    /**
     * Empty until AdReportButtonListener.onCreated stores a successfully created button, which is
     * why it is package-visible and not final; until then showEndCard skips it and
     * createMeasurement falls back to the progress bar.
     */
    Optional<SSCoreAdReportButton> adReportButton = Optional.empty();

    /**
     * Present only when the ad gives non-empty skip text; it starts hidden whenever an end-card
     * button exists.
     */
    private final Optional<ActionTextView> skipButton;

    // Text that prompts the user to click.
    private final CallToAction callToAction;

    // Button shown on end card.
    private final Optional<ActionTextView> endCardButton;

    /**
     * Children are added in a fixed order: header, action button, then footer into the vertical
     * pane, so they stack top to bottom, and the end-card button is added last to the overlay
     * itself so it draws above the pane.
     */
    private AdOverlayView(
            VAMPPlayerActivity context, String privacyPolicyUrl, String sscoreDomain,
            boolean older, VAMPPlayerAd ad, AdEventHandler listener) {
        super(context);

        // Touches are not split across several children, and descendants cannot take focus.
        setMotionEventSplittingEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Screen density turns the fixed sizes below into pixels; the same value goes to the
        // header children and the footer widgets.
        final float density = getResources().getDisplayMetrics().density;

        final LinearLayout contentPane = new LinearLayout(context);
        contentPane.setOrientation(LinearLayout.VERTICAL);
        addView(contentPane, matchParentParams());

        this.header = PaddedContainer.create(contentPane, context);
        this.actionButton = ActionButton.create(
                contentPane, context, CLICK_TYPE, new ActionListenerAdapter(listener));
        this.footer = PaddedContainer.create(contentPane, context);

        this.progressBar = ProgressBarView.create(
                this.header, context, density, new ProgressListenerAdapter(listener));

        this.closeButton = CloseButton.create(this.header, context,
                "adgp_vamp_close.png", density, Gravity.TOP | Gravity.END, new CloseListenerAdapter(listener));
        // The close button starts invisible and appears only through showEndCard.
        this.closeButton.setVisibility(View.INVISIBLE);

        // The skippable flag tells the countdown whether to build its hidden skip image at all.
        this.countDownView = CountDownView.create(this.header, context, ad.isSkippable(), density, new CountDownListenerAdapter(listener));

        boolean hasPolicyUrl = true;
        // An empty or null policy URL is replaced by a fixed label with hasPolicyUrl false, so the
        // mark button still gets text but is told there is no link.
        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyUrl = "Privacy Policy";
            hasPolicyUrl = false;
        }

        this.markButton = TextButton.create(
                this.footer, context, sscoreDomain, privacyPolicyUrl, hasPolicyUrl, density, new MarkListenerAdapter(listener));

        // The created button is not kept here; the result arrives in
        // AdReportButtonListener.onCreated, which sets adReportButton.
        SSCoreAdReportButton.create(this.footer, context, density, listener, new AdReportButtonListener(this, context, density));

        final String skipCopy = ad.getSkipText();
        final CallToAction callToAction;
        if (!TextUtils.isEmpty(skipCopy)) {
            ActionTextView skipButton = ActionTextView.create(
                    footer, context, skipCopy, 5, new SkipListenerAdapter(listener));
            this.skipButton = Optional.of(skipButton);
        } else {
            this.skipButton = Optional.empty();
        }
        final VastExtension vastExtension = ad.vastAd.getExtension();

        // With an extension, its two texts are used only if the ad has a click-through URL.
        // Without one, the locale texts are used only when the landing page can open a store.
        // Every other case gets an empty call to action.
        if (vastExtension != null) {
            if (ad.clickThroughUrl.isPresent()) {
                callToAction = new CallToAction(vastExtension.getPrimaryText(), vastExtension.getSecondaryText());
            } else {
                callToAction = CallToAction.empty();
            }
        } else {
            // Without an extension, the call to action depends on the landing page.
            final LandingPage landingPage;
            if (ad.landingPage.isPresent()) {
                landingPage = ad.landingPage.get();
                if (landingPage.canOpenStore()) {
                    callToAction = CallToAction.forLocale();
                } else {
                    callToAction = CallToAction.empty();
                }
            } else {
                callToAction = CallToAction.empty();
            }
        }
        this.callToAction = callToAction;

        // isEmpty is true if either text is empty, so an extension missing one of its texts yields
        // no end-card button.
        if (callToAction.isEmpty()) {
            this.endCardButton = Optional.empty();
        } else {
            final String ctaText = callToAction.textFor(older);
            final ActionTextView endCardButton;
            if (vastExtension != null) {
                // Example: type 3 on a 1080x1920 screen gives rate 1.0 and factor 2.5, so 2.5*6+5
                // = 20; type 1 on 1280x720 gives 1280/1920*1.5 = 1.0, so 11. Without an extension
                // the scale is a fixed 5.
                final int scale = (int) (computeScale(context, vastExtension) * 6 + 5);
                // This button reports through ReplayListenerAdapter, which calls onEndCardClicked
                // just like the non-extension path.
                endCardButton = ActionTextView.create(
                        this, context, ctaText, scale, new ReplayListenerAdapter(listener));
                endCardButton.setOlder(older);
                this.endCardButton = Optional.of(endCardButton);
                // An extension that is not visible keeps its button but hides it until showEndCard
                // makes it visible.
                if (!vastExtension.isVisible()) {
                    endCardButton.setVisibility(INVISIBLE);
                }
            } else {
                endCardButton = ActionTextView.create(
                        this, context, ctaText, 5, new EndCardListenerAdapter(listener));
                endCardButton.setOlder(older);
                this.endCardButton = Optional.of(endCardButton);
            }

            // With an end-card button, the skip text starts hidden; an absent skip button throws
            // NotPresentException, which is ignored.
            if (this.endCardButton.isPresent()) {
                try {
                    this.skipButton.getOrThrow().setVisibility(INVISIBLE);
                } catch (Optional.NotPresentException e) {
                    // No skip button to hide.
                }
            }
        }

        // Padding is set once here from the current orientation; later changes need an explicit
        // updatePadding call.
        updatePadding(getResources().getConfiguration().orientation);
    }

    /**
     * Factor by extension type, scaled by the ratio of the screen's long side to 1920px.
     */
    private static float computeScale(
            VAMPPlayerActivity context, VastExtension vastExtension) {
        // Types 1, 3, 4 and 5 map to their own factors; any other value, 2 included, gets 2.0.
        final float factor;
        switch (vastExtension.getType()) {
            case 1:
                factor = 1.50f;
                break;
            case 3:
                factor = 2.50f;
                break;
            case 4:
                factor = 3.00f;
                break;
            case 5:
                factor = 3.50f;
                break;
            default:
                factor = 2.00f;
                break;
        }

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            // Using the longer side keeps the result the same in portrait and landscape; with no
            // metrics the unscaled factor is returned.
            final float baseRenderSize = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
            final float rate = baseRenderSize / 1920.0f;
            return rate * factor;
        }
        return factor;
    }

    /**
     * Builds the overlay, adds it to fill the container and returns it so the caller can drive it
     * later.
     */
    static AdOverlayView create(
            final ViewGroup container, final VAMPPlayerActivity activity, final String privacyPolicyUrl,
            final String sscoreDomain, final boolean older, final VAMPPlayerAd ad, final AdEventHandler listener) {

        final AdOverlayView overlay = new AdOverlayView(
                activity, privacyPolicyUrl, sscoreDomain, older, ad, listener);
        container.addView(overlay, matchParentParams());

        return overlay;
    }

    /**
     * Each call returns new match-parent, centered params; they are used both for the content pane
     * and for the overlay in its container.
     */
    private static FrameLayout.LayoutParams matchParentParams() {
        final FrameLayout.LayoutParams baseParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseParams.gravity = Gravity.CENTER;
        return baseParams;
    }

    /**
     * Only ADREPORT_BUTTON with no created button and SOUND_BUTTON_AREA reach the final return and
     * measure the progress bar; any type not listed returns null.
     */
    public final MeasurementTarget createMeasurement(MeasurementTarget.Type type) {
        switch (type) {
            case HEADER_VIEW:
                return new MeasurementTarget(this.header, type);
            case FOOTER_VIEW:
                return new MeasurementTarget(this.footer, type);
            case COUNT_DOWN_VIEW:
                return new MeasurementTarget(this.countDownView, type);
            case IMARK_BUTTON:
                return new MeasurementTarget(this.markButton, type);
            case ADREPORT_BUTTON:
                if (this.adReportButton.isPresent()) {
                    return new MeasurementTarget(this.adReportButton.get(), type);
                }
                break;
            case SOUND_BUTTON_AREA:
                break;
            case CLOSE_BUTTON:
                return new MeasurementTarget(this.closeButton, type);
            default:
                return null;
        }
        return new MeasurementTarget(this.progressBar, type);
    }

    /**
     * Portrait uses 15 units on every outer edge; landscape uses 18 on the header top and footer
     * bottom. At density 2 that is 30px sides and 36px vertical in landscape, with 0 on the edges
     * facing the action button.
     */
    public final void updatePadding(int orientation) {
        final float density = getResources().getDisplayMetrics().density;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            header.setPadding((int) (15 * density), (int) (15 * density), (int) (15 * density), 0);
            footer.setPadding((int) (15 * density), 0, (int) (15 * density), (int) (15 * density));
        } else {
            header.setPadding((int) (15 * density), (int) (18 * density), (int) (15 * density), 0);
            footer.setPadding((int) (15 * density), 0, (int) (15 * density), (int) (18 * density));
        }
    }

    /**
     * animateSkipIn does nothing once the skip image is visible or when the ad is not skippable,
     * so passing toSkip on every tick is harmless.
     */
    final void updateCountDown(int count, boolean toSkip) {
        countDownView.updateCount(count);
        if (toSkip) {
            countDownView.animateSkipIn();
        }
    }

    /**
     * Switches the end-card text between the primary text (older false) and the secondary text
     * (older true); with no end-card button this does nothing.
     */
    public final void updateCtaText(boolean older) {
        try {
            final ActionTextView endCardButton = this.endCardButton.getOrThrow();
            endCardButton.setText(callToAction.textFor(older));
            endCardButton.setOlder(older);
        } catch (Optional.NotPresentException ignored) {
            // Do nothing.
        }
    }

    /**
     * Hides the playback controls and shows mark, close and report buttons. Without install, the
     * action button and skip text are hidden. With install and no end-card button, the skip text
     * is shown. With install and an end-card button, the action button turns into an install
     * button. Any end-card button is shown in every case.
     */
    final void showEndCard(boolean canInstall) {
        countDownView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        markButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        adReportButton.ifPresent(button -> {
            button.setVisibility(VISIBLE);
        });

        if (!canInstall) {
            actionButton.setVisibility(INVISIBLE);
            try {
                skipButton.getOrThrow().setVisibility(INVISIBLE);
            } catch (Optional.NotPresentException ignored) {
                // Do nothing.
            }
        } else {
            if (!endCardButton.isPresent()) {
                try {
                    skipButton.getOrThrow().setVisibility(VISIBLE);
                } catch (Optional.NotPresentException ignored) {
                    // Do nothing.
                }
            } else {
                actionButton.setType(INSTALL_TYPE);
            }
        }

        try {
            endCardButton.getOrThrow().setVisibility(VISIBLE);
        } catch (Optional.NotPresentException ignored) {
            // Do nothing.
        }
    }

    final void startProgress() {
        progressBar.start();
    }

    final void stopProgress() {
        progressBar.stop();
    }

    /**
     * Pair of texts for the end-card button; null texts are stored as empty strings so isEmpty and
     * textFor never see null.
     */
    private static final class CallToAction {
        private final String primaryText;
        private final String secondaryText;

        static CallToAction forLocale() {
            final Locale locale = Locale.getDefault();
            // Locale.equals needs an exact match, so only plain Japanese or Japanese-Japan get the
            // Japanese texts; any other locale, including Japanese with another region, gets GET
            // for both.
            if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
                return new CallToAction("入手", "広告の後に移動します");
            } else {
                return new CallToAction("GET", "GET");
            }
        }

        static CallToAction empty() {
            return new CallToAction("", "");
        }

        CallToAction(String primaryText, String secondaryText) {
            this.primaryText = (primaryText == null) ? "" : primaryText;
            this.secondaryText = (secondaryText == null) ? "" : secondaryText;
        }

        final String textFor(boolean older) {
            if (older) {
                return secondaryText;
            } else {
                return primaryText;
            }
        }

        final boolean isEmpty() {
            return TextUtils.isEmpty(primaryText) || TextUtils.isEmpty(secondaryText);
        }
    }
}
