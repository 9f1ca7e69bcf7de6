/*
 * Turns the shared cloud config into an AdReportConfig. load asks the wrapped cloud-config loader
 * for a config, passing along the optional cached string. In that loader's callback it either
 * completes with an empty Optional when no config value came back, or copies the version, the
 * ad-report api and a recursively converted tree of report items into an AdReportConfig and
 * completes with it. All work happens inside that callback, so the completable runs on whatever
 * thread the wrapped loader calls back on.
 */
package jp.obnotia.sscore.vamp.adreport;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfig;
import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfigAdReport;
import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfigLoadable;
import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

final class AdReportConfigLoader implements SSCoreAdReportConfigLoadable {
    private final SSCoreCloudConfigLoadable loader;

    public AdReportConfigLoader(
            final SSCoreCloudConfigLoadable loader
    ) {
        this.loader = loader;
    }

    // Public Methods

    @Override
    public final void load(
            final Optional<String> cache,
            final Completable completable
    ) {
        SSCoreLogger.info.log("Loading the AdReport config...");
        this.loader.loadConfig(cache, (result) -> {
            SSCoreCloudConfig config;
            try {
                // An absent value lands here rather than a thrown parse error. config is then
                // null, and the next branch completes with an empty Optional instead of failing.
                config = result.value.get();
            } catch (Optional.NotPresentException e) {
                SSCoreLogger.info.logError("Failed to parse the AdReport config.", e);
                config = null;
            }

            if (config == null) {
                SSCoreLogger.info.log("AdReport config is empty.");
                completable.complete(Optional.empty());
                return;
            }

            SSCoreCloudConfigAdReport adReport = config.adReport;

            ArrayList<SSCoreAdReportContent> contents = AdReportConfigLoader.toContents(adReport.items);
            AdReportConfig adReportConfig = new AdReportConfig(
                    config.version.toString(), adReport.api, contents);

            SSCoreLogger.info.log("Loaded the AdReport config.");
            SSCoreLogger.verbose.log("Loaded the AdReport config: " + adReportConfig);

            completable.complete(Optional.of(adReportConfig));
        });
    }

    // Private Static Methods

    private static ArrayList<SSCoreAdReportContent> toContents(
            List<SSCoreCloudConfigAdReport.Content> contentList
    ) {
        ArrayList<SSCoreAdReportContent> newContents = new ArrayList<>();

        // Depth-first copy that keeps input order. A node with an empty contents list gets an
        // empty child Optional rather than an empty list, so leaves and branches can be told
        // apart. A non-empty sublist recurses; for example, an item with two children yields
        // Optional.of a list of two converted items.
        for (int i = 0; i < contentList.size(); i++) {
            SSCoreCloudConfigAdReport.Content data = contentList.get(i);

            Optional<ArrayList<SSCoreAdReportContent>> newChild = data.contents.isEmpty() ?
                    Optional.empty() : Optional.of(toContents(data.contents));

            SSCoreAdReportContent content = new SSCoreAdReportContent(
                    data.code,
                    new SSCoreAdReportContentTitle(
                            Optional.of(data.title.japanese),
                            Optional.of(data.title.english)
                    ),
                    newChild
            );

            newContents.add(content);
        }

        return newContents;
    }
}
