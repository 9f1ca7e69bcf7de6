/*
 * Collects an optional landing page with its web listener and an optional image path, then builds
 * the ad content view. build first tries a web page view for the landing page and, when none is
 * created, falls back to an image view from the stored path. Both setters return the builder so
 * calls can be chained before build.
 */
package jp.obnotia.vamp.player.view;

import android.view.ViewGroup;

import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.vamp.player.LandingPage;
import jp.obnotia.vamp.player.VAMPPlayerActivity;

final class PlayerViewBuilder {

    private Optional<String> imageFilePath = Optional.empty();
    private Optional<LandingPage> landingPage = Optional.empty();
    private Optional<WebPageView.WebPageListener> webPageListener = Optional.empty();

    /**
     * The listener is wrapped even if null; build then treats a null value as absent and uses the
     * no-op listener.
     */
    final PlayerViewBuilder landingPage(
            final Optional<LandingPage> landingPage,
            final WebEventListener contentListener) {

        this.landingPage = landingPage;
        this.webPageListener = new Optional<>(contentListener);
        return this;
    }

    final PlayerViewBuilder imageFilePath(final Optional<String> imageFilePath) {
        this.imageFilePath = imageFilePath;
        return this;
    }

    final Optional build(
            final ViewGroup containerView, final VAMPPlayerActivity activity) {

        // The raw value is read so that a listener given as null falls back to
        // NoopWebPageListener.
        final Object fallbackListener = new NoopWebPageListener();
        final Object listener = webPageListener.value;
        final Optional webPageView =
                WebPageView.create(
                        containerView, activity, landingPage,
                        (WebPageView.WebPageListener) (listener != null ? listener : fallbackListener));
        if (webPageView.isPresent()) {
            return new Optional<>(
                    (AdView) webPageView.get());
        }

        // With no web page view, the image fallback is built from the stored path.
        return new Optional<>(
                (AdView) ImageFallbackView.create(containerView, activity, imageFilePath).value);
    }
}
