/*
 * Turns parts of a rich-banner JSON into model objects: media files, images, and additional-data
 * entries attached to a Display2 section. parseMediaFile and parseImageData read optional keys
 * with null or zero defaults, and build an object only when every required value is present and
 * positive. On failure, parseMediaFile throws and parseImageData returns null. parseAdditionalData
 * walks an array, turns each "additionalData" entry that has a non-empty url into an
 * AdditionalData with its statistics, and adds it to the display2. Problems are logged through
 * Tracer and sent to ErrorReporter together with the raw JSON and the context.
 */
package ru.pelraro.android.mytarget.core.parsers.richbanner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.models.AdditionalData;
import ru.pelraro.android.mytarget.core.models.MediaFile;
import ru.pelraro.android.mytarget.core.models.PlayheadStat;
import ru.pelraro.android.mytarget.core.models.Stat;
import ru.pelraro.android.mytarget.core.models.sections.Display2;
import ru.pelraro.android.mytarget.core.models.sections.Section;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public final class BannerDataParser {
	/**
	 * Each key is optional. currentField tracks the key being read, so a JSONException from a
	 * wrongly typed value is rethrown as a FieldParseException naming that key.
	 */
	static MediaFile parseMediaFile(JSONObject mediaFileJson) throws FieldParseException {
		String currentField = null;
		String fileSrc = null;
		int fileWidth = 0;
		int fileHeight = 0;
		int fileBitrate = 0;
		try {
			currentField = "src";
			if (mediaFileJson.has("src")) {
				fileSrc = mediaFileJson.getString("src");
			}
			// before API 12 https links are turned into http by dropping the 's'
			if (Build.VERSION.SDK_INT < 12 && fileSrc != null && fileSrc.startsWith("https")) {
				fileSrc = new StringBuilder(fileSrc).deleteCharAt(4).toString();
			}
			currentField = "width";
			if (mediaFileJson.has("width")) {
				fileWidth = mediaFileJson.getInt("width");
			}
			currentField = "height";
			if (mediaFileJson.has("height")) {
				fileHeight = mediaFileJson.getInt("height");
			}
			currentField = "bitrate";
			if (mediaFileJson.has("bitrate")) {
				fileBitrate = mediaFileJson.getInt("bitrate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FieldParseException(currentField, e.getMessage());
		}
		// A missing key leaves its value at zero or null, so all four must have been present. For
		// example, width 640, height 360 and no bitrate fails here.
		if (fileSrc != null && fileWidth > 0 && fileHeight > 0 && fileBitrate > 0) {
			return new MediaFile(fileSrc, fileWidth, fileHeight, fileBitrate);
		} else {
			// No single field is to blame, so the field is null and the message lists all four
			// values.
			throw new FieldParseException(null, "Wrong MediaFile: " + "missing params: " + "src = " + fileSrc + " width = " + fileWidth + " height = " + fileHeight + " bitrate = " + fileBitrate);
		}
	}

	/**
	 * Unlike parseMediaFile, an incomplete image is not an error: a missing link or a non-positive
	 * size is only logged and null is returned, so callers must handle null. A wrongly typed value
	 * still propagates as a JSONException.
	 */
	static ImageData parseImageData(JSONObject imageDataJson) throws JSONException {
		ImageData imageData = null;
		String imageLink;
		if (imageDataJson.has("imageLink")) {
			imageLink = imageDataJson.getString("imageLink");
		} else {
			imageLink = null;
		}
		int width;
		if (imageDataJson.has("width")) {
			width = imageDataJson.getInt("width");
		} else {
			width = 0;
		}
		int height;
		if (imageDataJson.has("height")) {
			height = imageDataJson.getInt("height");
		} else {
			height = 0;
		}
		if (imageLink != null && width > 0 && height > 0) {
			imageData = new ImageData(imageLink, width, height);
		} else {
			Tracer.d("Wrong ImageData: missing params.");
		}
		return imageData;
	}

	/**
	 * Entries whose type is not "additionalData" are skipped without a report. Every built entry
	 * gets the same index argument and the section's name.
	 */
	static void parseAdditionalData(JSONArray additionalDataArray, Display2 display2, Section section, String originalJson, Context context, int index) {
		int size = additionalDataArray.length();
		for (int i = 0; i < size; i++) {
			String parsedField = null;
			String type = null;
			try {
				JSONObject additionalDataJson = additionalDataArray.getJSONObject(i);
				parsedField = "type";
				if (additionalDataJson.has("type")) {
					type = additionalDataJson.getString("type");
				}
				if (type != null && type.equals("additionalData")) {
					AdditionalData additionalData = new AdditionalData();
					additionalData.setIndex(index);
					parsedField = "url";
					String additionalDataUrl = null;
					if (additionalDataJson.has("url")) {
						additionalDataUrl = additionalDataJson.getString("url");
					}
					if (!TextUtils.isEmpty(additionalDataUrl)) {
						additionalData.setUrl(additionalDataUrl);
						additionalData.setSectionName(section.getName());
						// The id is built from the section id and the array position i, so entries
						// from one array differ by position.
						additionalData.setId(section.getId() + i);
						parsedField = "statistics";
						if (additionalDataJson.has("statistics")) {
							JSONArray statArray = additionalDataJson.getJSONArray("statistics");
							int statsCount = statArray.length();
							// Each stat has its own try, so a bad stat is reported and skipped
							// while the remaining stats and the entry itself still go through.
							for (int j = 0; j < statsCount; j++) {
								String statsParsedField = null;
								try {
									JSONObject statsJson = statArray.getJSONObject(j);
									// Stats lacking either type or url are skipped silently.
									if (statsJson.has("type") && statsJson.has("url")) {
										statsParsedField = "type";
										String statsType = statsJson.getString("type");
										statsParsedField = "url";
										String statsUrl = statsJson.getString("url");
										if (statsType != null && statsType.equals("playheadReachedValue")) {
											float statsValue = 0.0f;
											PlayheadStat stat = null;
											// An absolute "value" goes to setValue, while "pvalue"
											// is stored as is through setPValue. Unlike
											// BannerStatsParser, nothing here converts a
											// percentage using a duration.
											if (statsJson.has("value")) {
												statsValue = (float) statsJson.getDouble("value");
												stat = new PlayheadStat(statsType, statsUrl);
												stat.setValue(statsValue);
											} else if (statsJson.has("pvalue")) {
												statsValue = (float) statsJson.getDouble("pvalue");
												stat = new PlayheadStat(statsType, statsUrl);
												stat.setPValue(statsValue);
											}
											additionalData.addStat(stat);
										} else {
											Stat stat = new Stat(statsType, statsUrl);
											additionalData.addStat(stat);
										}
									}
								} catch (JSONException e) {
									String errorMessage = "Additional data stats parse error" + " link:" + additionalData.getUrl();
									if (statsParsedField != null) {
										errorMessage += (" field:" + statsParsedField);
									}
									Tracer.d(errorMessage + " message: " + e.getMessage());
									ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30, e.getClass().getSimpleName(), originalJson, context);
								}
							}
						}
						// The entry reaches display2 only after all its stats have been read.
						display2.addAdditionalData(additionalData);
					} else if (context != null) {
						ErrorReporter.report("Additional data " + " does not contain url",
								SectionsParser.class.getName(), 40,
								null, originalJson, context);
					}
				}
			} catch (Exception e) {
				// Any other failure in an entry, such as an element that is not an object, is
				// reported and then the break stops the loop, so later entries are never parsed.
				String errorMessage = "Banner additional data parse error";
				if (parsedField != null) {
					errorMessage += " field:" + parsedField;
				}
				Tracer.d(errorMessage + " message: " + e.getMessage());
				ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30, e.getClass().getSimpleName(), originalJson, context);
				break;
			}
		}
	}
}
