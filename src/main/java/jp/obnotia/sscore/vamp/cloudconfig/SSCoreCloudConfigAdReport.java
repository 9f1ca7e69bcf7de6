/*
 * Holds the ad report section of the cloud config: an api string plus a tree of items, each with a
 * numeric code, a title in two languages and child items. Instances are built from
 * SSCoreCloudConfig.parseContents and are Serializable, so they are stored inside cached configs.
 */
package jp.obnotia.sscore.vamp.cloudconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.vamp.type.Optional;

import org.json.JSONObject;

public final class SSCoreCloudConfigAdReport implements Serializable {

    /**
     * Only api is checked, and a null api is rejected. The items list is stored as it is passed
     * in.
     */
    public SSCoreCloudConfigAdReport(String api, ArrayList<Content> items) throws InvalidParameterException {
        if (api == null) {
            throw new InvalidParameterException();
        }

        this.api = api;
        this.items = items;
    }

    public static final class InvalidParameterException extends Exception {}

    public static class Title implements Serializable {
        public Title(Optional ja, Optional en) {
            // An absent title value becomes an empty string, so ja and en are never null.
            this.ja = (String) ja.orElse("");
            this.en = (String) en.orElse("");
        }

        public final String ja;
        public final String en;

        @Override
        public final String toString() {
            String str;

            try {
                str = new JSONObject()
                        .put("ja", ja)
                        .put("en", en)
                        .toString();
            } catch (Exception e) {
                // Any failure while building the JSON yields an empty string instead of an
                // exception.
                str = "";
            }

            return str;
        }
    }

    public static class Content implements Serializable {
        public Content(int code, Title title, List<Content> contents) {
            this.code = code;
            this.title = title;
            this.contents = contents;
        }

        public final int code;
        public final Title title;
        public final List<Content> contents;

        @Override
        public final String toString() {
            String str;

            try {
                str = new JSONObject()
                        .put("code", code)
                        .put("title", title.toString())
                        .put("contents", contents.toString())
                        .toString();
            } catch (Exception e) {
                str = "";
            }

            return str;
        }
    }

    public final String api;

    public final ArrayList<Content> items;

}
