/*
 * Calls public helpers of the bundled ad SDK directly, each test feeding one unit fixed inputs and
 * comparing its exact output. Covered are JSON conversion to Java maps and lists, query parameters
 * on an ad server URI, privacy rendering of log values, XML attribute readers, the rewarded ad
 * request timeout range, mediation response timing and its JSON text, exception messages, and the
 * end card's two buttons. Robolectric supplies the Android Uri, Xml and View classes these helpers
 * need.
 */
package jp.obnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Xml;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.vamp.adreport.SSCoreAdReportException;
import jp.obnotia.sscore.vamp.adrequest.AdServerURLKt;
import jp.obnotia.sscore.vamp.adrequest.SSCoreAdRequestError;
import jp.obnotia.sscore.vamp.cache.SSCoreFileCacheException;
import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfigException;
import jp.obnotia.sscore.vamp.http.SSCoreHttpException;
import jp.obnotia.sscore.vamp.logger.SSCoreLogContextValue;
import jp.obnotia.sscore.vamp.logger.SSCoreLogPrivacy;
import jp.obnotia.sscore.vamp.rewardedad.SSCoreRewardedAdMediationResponseInfo;
import jp.obnotia.sscore.vamp.rewardedad.SSCoreRewardedAdRequestTimeout;
import jp.obnotia.sscore.vamp.vast.parser.XmlPullParserExtensionsKt;
import jp.obnotia.sscore.vamp.video.adg.CompletionView;
import jp.obnotia.vamp.utils.JsonUtils;

/** The public calls of the ad SDK files that are in the build. */
@RunWith(RobolectricTestRunner.class)
public class SdkFilesTest {
    @Test
    public void jsonHelpersConvertNestedValuesAndNeverThrowOnBadText() throws Exception {
        // Nested arrays and objects become Lists and Maps, while a JSON null stays JSONObject.NULL
        // rather than Java null.
        JSONObject json = JsonUtils.parseObject("{\"a\":[1,{\"b\":\"c\"}],\"d\":null}");
        Map<String, Object> expected = new HashMap<>();
        expected.put("a", Arrays.asList(1, Collections.singletonMap("b", "c")));
        expected.put("d", JSONObject.NULL);
        assertEquals(expected, JsonUtils.toMap(json));
        assertEquals(Arrays.asList("x", Arrays.asList(2)), JsonUtils.toList(new JSONArray("[\"x\",[2]]")));
        // Unparsable text and null both give an empty object instead of an exception.
        assertEquals(0, JsonUtils.parseObject("not json").length());
        assertEquals(0, JsonUtils.parseObject(null).length());
    }

    @Test
    public void queryParameterIsAppendedOnlyWhenKeyAndValueHaveText() {
        Uri.Builder builder = Uri.parse("https://ads.example/adsv/v1").buildUpon();
        // Only "id" is added: a blank key, a blank value and a null value are each skipped, so the
        // URI gains one parameter.
        AdServerURLKt.appendNonBlankQueryParameter(builder, "id", "139501");
        AdServerURLKt.appendNonBlankQueryParameter(builder, " ", "x");
        AdServerURLKt.appendNonBlankQueryParameter(builder, "empty", " ");
        AdServerURLKt.appendNonBlankQueryParameter(builder, "none", null);
        assertEquals("https://ads.example/adsv/v1?id=139501", builder.build().toString());
    }

    @Test
    public void logValuesAreRenderedWithTheirPrivacy() {
        SSCoreLogPrivacy.Companion privacy = SSCoreLogPrivacy.Companion;
        // Public passes the value through and turns null into empty; Private masks it; Hashed
        // gives a fixed 40-character hex digest.
        assertEquals("v", privacy.applyPrivacy("v", SSCoreLogPrivacy.Public.INSTANCE));
        assertEquals("", privacy.applyPrivacy(null, SSCoreLogPrivacy.Public.INSTANCE));
        assertEquals("<private>", privacy.applyPrivacy("v", SSCoreLogPrivacy.Private.INSTANCE));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", privacy.applyPrivacy("abc", SSCoreLogPrivacy.Hashed.INSTANCE));
        // Omitted(3) keeps three characters and adds "..." only when the value is longer, so
        // "abcdef" becomes "abc..." and "abc" is unchanged.
        assertEquals("abc...", privacy.applyPrivacy("abcdef", new SSCoreLogPrivacy.Omitted(3)));
        assertEquals("abc", privacy.applyPrivacy("abc", new SSCoreLogPrivacy.Omitted(3)));

        // A URL log context is a single "url" entry shortened past 50 characters; the comparison
        // relies on value equality of SSCoreLogContextValue and Omitted.
        assertEquals(Collections.singletonMap("url", new SSCoreLogContextValue("https://x", new SSCoreLogPrivacy.Omitted(50))),
                SSCoreLogContextValue.Companion.makeUrlLogContext("https://x"));
    }

    @Test
    public void xmlAttributesAreReadSafely() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<MediaFile width=\"640\" scalable=\"TRUE\" delivery=\"no\"/>"));
        parser.nextTag();
        assertEquals("640", XmlPullParserExtensionsKt.getAttributeOrEmpty(parser, "width"));
        // A missing attribute reads as the empty string instead of null.
        assertEquals("", XmlPullParserExtensionsKt.getAttributeOrEmpty(parser, "type"));
        assertEquals(Integer.valueOf(640), XmlPullParserExtensionsKt.getIntAttribute(parser, "width"));
        // "no" is neither a number nor a boolean, so both typed readers give null for it instead
        // of throwing; "TRUE" in capitals still reads as true.
        assertNull(XmlPullParserExtensionsKt.getIntAttribute(parser, "delivery"));
        assertEquals(Boolean.TRUE, XmlPullParserExtensionsKt.getBooleanAttribute(parser, "scalable"));
        assertNull(XmlPullParserExtensionsKt.getBooleanAttribute(parser, "delivery"));
    }

    @Test
    public void requestTimeoutIsClampedToThirtyToOneHundredTwentySeconds() {
        // 10 seconds is raised to the 30-second floor, 30,000 ms; 500 is lowered to the 120-second
        // ceiling; equal seconds make equal objects.
        assertEquals(30_000L, new SSCoreRewardedAdRequestTimeout(10).getMillis());
        assertEquals(120, new SSCoreRewardedAdRequestTimeout(500).getSeconds());
        assertEquals(new SSCoreRewardedAdRequestTimeout(45), new SSCoreRewardedAdRequestTimeout(45));
    }

    @Test
    public void mediationResponseKeepsTheFirstLatencyAndEmptiesNullIds() throws Exception {
        // A null ad id reads back as empty, and the latency is 0 before any timing is recorded.
        SSCoreRewardedAdMediationResponseInfo info = new SSCoreRewardedAdMediationResponseInfo("net", null, null, "cr", null, "7", null);
        assertEquals("", info.getAdId());
        assertEquals(0, info.getLatencyMillis());
        info.recordStart();
        Thread.sleep(5);
        // With a 5 ms sleep between start and end the latency is at least 5; the second recordEnd
        // below leaves this first value in place.
        info.recordEnd();
        long latency = info.getLatencyMillis();
        assertTrue(latency >= 5);
        Thread.sleep(5);
        info.recordEnd();
        assertEquals(latency, info.getLatencyMillis());
        // toString gives JSON text, and here it carries the network name but no className key.
        JSONObject json = new JSONObject(info.toString());
        assertEquals("net", json.getString("adNetworkName"));
        assertFalse(json.has("className"));
    }

    @Test
    public void exceptionsCarryTheirCodeAndMessage() {
        IOException cause = new IOException("disk full");
        // The file cache message is the error code's text followed by the cause's message.
        assertEquals("Failed to write data: disk full",
                new SSCoreFileCacheException(SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA, cause).getMessage());
        assertEquals("SSCoreHttpException { code: ERROR_STATUS_CODE, message: HTTP status code is 404 }",
                SSCoreHttpException.errorStatusCode(404).toString());
        // A null parameter gives an empty message, whereas the cloud config exception prints its
        // missing message as "null".
        assertEquals("", SSCoreHttpException.invalidRequestParameter(null).getMessage());
        assertEquals("SSCoreCloudConfigException { code: INVALID_RESPONSE, message: null }",
                SSCoreCloudConfigException.invalidResponse().toString());
        // An IOException passed to fromException maps to SENDING_ERROR.
        assertEquals(SSCoreAdReportException.Code.SENDING_ERROR, SSCoreAdReportException.fromException(cause).code);
        assertEquals("code: httpError, reason: 500",
                new SSCoreAdRequestError.AdRequestException(SSCoreAdRequestError.ErrorCode.HTTP_ERROR, "500").getMessage());
    }

    @Test
    public void endCardButtonsNotifyTheListener() {
        // The end card's first child is the replay button and its second the link button; each
        // click reaches the matching listener method once.
        CompletionView view = new CompletionView(RuntimeEnvironment.getApplication());
        List<String> taps = new ArrayList<>();
        view.setListener(new CompletionView.Listener() {
            @Override
            public void onReplayClicked(View v) {
                taps.add("replay");
            }

            @Override
            public void onLinkClicked(View v) {
                taps.add("link");
            }
        });
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("replay", "link"), taps);
    }
}
