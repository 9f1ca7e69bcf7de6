/*
 * Parses a fetched JSON body into typed config sections for one version, and can turn the config
 * back into text for logging. Under the version string, the body holds an array of small objects
 * whose keys are merged into one object, plus a top-level EU_COUNTRY_CODES array. The "log",
 * "omsdk", country-code and "ad_report" sections are all read from that merged object. If any
 * required section is missing or malformed, construction stops with InvalidParameterException, so
 * a built instance always has all four sections. The class is Serializable so it can be stored as
 * a cache item.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SSCoreCloudConfig implements Serializable {
    public static final class InvalidParameterException extends Exception {
        public InvalidParameterException(final String message) {
            super(message);
        }
    }

    /**
     * A version label. Its string value is both the JSON key looked up in the body and the suffix
     * of the cache keys.
     */
    public static class Version implements Serializable {
        public Version(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return value;
        }

        final String value;

        static final Version defaultVersion = new Version("v14");
    }

    /**
     * The fields are assigned only at the end, after every section has parsed, so a throw never
     * leaves a partly built config.
     */
    public SSCoreCloudConfig(final JSONObject jsonObject, Version version) throws InvalidParameterException {
        SSCoreLogger.verboseLogger.log("jsonObject: " + jsonObject);

        this.version = version;

        JSONObject obj = new JSONObject();
        try {
            // For example, with version "v14" the body needs a "v14" array such as
            // [{"log":...},{"omsdk":...},{"ad_report":...}], which flattens into one object with
            // those three keys.
            JSONArray arr = jsonObject.getJSONArray(version.toString());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject entry = arr.getJSONObject(i);
                Iterator<String> keys = entry.keys();
                for (String key = ""; keys.hasNext(); ) {
                    key = keys.next();
                    // When two entries share a key, the later entry overwrites the earlier one.
                    obj.put(key, entry.get(key));
                }
            }

            // The top-level country list is copied into the merged object, so it is read the same
            // way as the other sections.
            obj.put("EU_COUNTRY_CODES", jsonObject.getJSONArray("EU_COUNTRY_CODES"));
        } catch (JSONException e) {
            throw new InvalidParameterException(version.toString() + " config is illegal format.");
        }

        SSCoreCloudConfigCloudLog cloudLog;

        try {
            String contents = obj.getString("log");
            cloudLog = new SSCoreCloudConfigCloudLog(contents);
        } catch (SSCoreCloudConfigCloudLog.InvalidParameterException | JSONException e) {
            throw new InvalidParameterException("log is invalid.");
        }

        SSCoreCloudConfigOmSdkUrl omSdkUrl;

        try {
            String url = obj.getString("omsdk");
            omSdkUrl = new SSCoreCloudConfigOmSdkUrl(url);
        } catch (SSCoreCloudConfigOmSdkUrl.InvalidParameterException | JSONException e) {
            throw new InvalidParameterException("omsdk is invalid.");
        }


        SSCoreCloudConfigEUCountryCodes euCountryCodes;

        try {
            JSONArray entry = obj.getJSONArray("EU_COUNTRY_CODES");
            ArrayList<String> countryCodes = new ArrayList<>();
            for (int i = 0; i < entry.length(); i++) {
                // A JSON null element is read as null, and such elements are dropped.
                String code = entry.isNull(i) ? null : (String) entry.opt(i);
                if (code != null) {
                    countryCodes.add(code);
                }
            }
            euCountryCodes = new SSCoreCloudConfigEUCountryCodes(countryCodes);
        } catch (JSONException e) {
            throw new InvalidParameterException("EU_COUNTRY_CODES is invalid.");
        }

        SSCoreCloudConfigAdReport adReport;

        try {
            JSONObject entry = obj.getJSONObject("ad_report");
            String api = entry.getString("api");
            JSONArray items = entry.getJSONArray("items");

            // Items that fail to parse are dropped inside parseContents rather than failing the
            // whole config. Only a missing api string or items array is fatal here.
            adReport = new SSCoreCloudConfigAdReport(api, parseContents(items));
        } catch (SSCoreCloudConfigAdReport.InvalidParameterException | JSONException e) {
            throw new InvalidParameterException("ad_report is invalid.");
        }

        this.cloudLog = cloudLog;
        this.omSdkUrl = omSdkUrl;
        this.euCountryCodes = euCountryCodes;
        this.adReport = adReport;
    }

    /**
     * Builds the ad report tree recursively. Each element needs an int "code" and a "title"
     * holding "ja" and "en" strings, and an optional "contents" array is parsed the same way as
     * its children. An element missing any required field is logged and skipped. For example, an
     * array of three items whose second item lacks "code" yields two Contents.
     */
    private static ArrayList<SSCoreCloudConfigAdReport.Content> parseContents(JSONArray json) {
        ArrayList<SSCoreCloudConfigAdReport.Content> contents = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject obj = json.getJSONObject(i);

                int code = obj.getInt("code");
                SSCoreCloudConfigAdReport.Title title;

                JSONObject t = obj.getJSONObject("title");

                title = new SSCoreCloudConfigAdReport.Title(
                        Optional.of(t.getString("ja")),
                        Optional.of(t.getString("en"))
                );

                ArrayList<SSCoreCloudConfigAdReport.Content> children;

                if (obj.has("contents")) {
                    children = parseContents(obj.getJSONArray("contents"));
                } else {
                    children = new ArrayList<>();
                }

                contents.add(new SSCoreCloudConfigAdReport.Content(code, title, children));
            } catch (JSONException e) {
                SSCoreLogger.defaultLogger.warn("Failed to parse ad report item: " + e.getMessage());
            }
        }

        return contents;
    }

    @Override
    public final String toString() {
        // Rebuilds a JSON shape like the input for logging. The version key maps to an array of
        // one-key objects, the country codes sit at the top level, and each section is stored as
        // its string form.
        JSONObject root;

        try {
            root = new JSONObject()
                    .put(version.toString(),
                            new JSONArray()
                                    .put(
                                            new JSONObject()
                                                .put("log", cloudLog.toString())
                                    )
                                    .put(
                                            new JSONObject()
                                                .put("omsdk", omSdkUrl.toString())
                                    )
                                    .put(
                                            new JSONObject()
                                                .put("ad_report", adReport.toString())
                                    )
                                
                    )
                    .put("EU_COUNTRY_CODES", new JSONArray(euCountryCodes.getCountryCodes()));
        } catch (JSONException e) {
            // On a JSONException the result is the text of an empty object rather than an
            // exception.
            root = new JSONObject();
        }

        return root.toString();
    }

    public final SSCoreCloudConfigCloudLog cloudLog;

    public final SSCoreCloudConfigOmSdkUrl omSdkUrl;

    public final SSCoreCloudConfigEUCountryCodes euCountryCodes;

    public final SSCoreCloudConfigAdReport adReport;

    public final Version version;
}
