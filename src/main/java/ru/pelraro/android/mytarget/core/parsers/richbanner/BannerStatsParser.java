/*
 * Attaches tracking stats from a JSON array to a banner. Each element must have both type and url,
 * otherwise it is skipped. "playheadReachedValue" on a VideoBanner becomes a PlayheadStat holding
 * an absolute position, and anything else becomes a plain Stat. A failing element is logged and
 * reported, and the loop moves on to the next one.
 */
package ru.pelraro.android.mytarget.core.parsers.richbanner;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.models.PlayheadStat;
import ru.pelraro.android.mytarget.core.models.Stat;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;

public final class BannerStatsParser {
	static void parseStats(Banner banner, JSONArray statsArray, String originalJson, Context context) {
		int statsCount = statsArray.length();
		for (int j = 0; j < statsCount; j++) {
			String parsedField = null;
			try {
				JSONObject statJson = statsArray.getJSONObject(j);
				if (!(statJson.has("type") && statJson.has("url"))) {
					continue;
				}
				parsedField = "type";
				String statType = statJson.getString("type");
				parsedField = "url";
				String statUrl = statJson.getString("url");
				// A playhead type on a banner that is not a VideoBanner falls through to a plain
				// Stat.
				if (statType != null && statType.equals("playheadReachedValue") && (banner instanceof VideoBanner)) {
					PlayheadStat stat;
					// If neither value nor pvalue is present, the stat is still added, with
					// position 0.
					float statValue = 0.0f;
					if (statJson.has("value")) {
						statValue = (float) statJson.getDouble("value");
					} else if (statJson.has("pvalue")) {
						// percent of the video duration
						statValue = (float) (statJson.getDouble("pvalue") * ((VideoBanner) banner).getDuration() / 100.0);
					}
					stat = new PlayheadStat(statType, statUrl);
					stat.setValue(statValue);
					banner.addStat(stat);
				} else {
					Stat stat = new Stat(statType, statUrl);
					banner.addStat(stat);
				}
			} catch (JSONException e) {
				// The report names the banner id and, when reached, the key that failed.
				String errorMessage = "Banner stats parse error" + " bannerID:" + banner.getId();
				if (parsedField != null) {
					errorMessage += " field:" + parsedField;
				}
				Tracer.d(errorMessage + " message: " + e.getMessage());
				ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30, e.getClass().getSimpleName(), originalJson, context);
			}
		}
	}
}
