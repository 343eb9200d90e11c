/*
 * Entry point that fills a SectionsContainer from the top-level JSON. isVersion2 checks the major
 * version. parseSections sets the container fields, then handles each top-level key that names a
 * known SectionType and is allowed. For each such key it creates or reuses a Scene, applies
 * settings, banners, Display2 extras and a debug url. Only scenes with banners are kept. The input
 * JSON is changed along the way: html_wrapper, disallowed sections and sections without banners
 * are removed from it. Sub-parsers get the container id as originalJson for their error reports.
 */
package ru.pelraro.android.mytarget.core.parsers.richbanner;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.enums.SectionType;
import ru.pelraro.android.mytarget.core.factories.SectionFactory;
import ru.pelraro.android.mytarget.core.models.AdditionalData;
import ru.pelraro.android.mytarget.core.models.SectionsContainer;
import ru.pelraro.android.mytarget.core.models.sections.CloseableSection;
import ru.pelraro.android.mytarget.core.models.sections.Display2;
import ru.pelraro.android.mytarget.core.models.sections.IconSection;
import ru.pelraro.android.mytarget.core.models.sections.Scene;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class SectionsParser {
	/**
	 * Only the part before the first dot is checked. "2.1" gives "2" and true, and "10.0" gives
	 * false. A value without a dot such as "2", a leading dot such as ".5", a non-numeric prefix,
	 * or a missing key all give false.
	 */
	public static boolean isVersion2(JSONObject jsonObject) {
		try {
			String version = jsonObject.getString("version");
			Tracer.d("json version: " + version);
			int dotIndex = version.indexOf(".");
			if (dotIndex > 0) {
				String firstVersionNumber = version.substring(0, dotIndex);
				try {
					if (Integer.parseInt(firstVersionNumber, 10) == 2) {
						return true;
					}
				} catch (NumberFormatException e) {
					return false;
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}

	/**
	 * parse sections data and fill to sectionsContainer;
	 * step 1, setting fields for sectionsContainer;
	 * step 2, parsing each allowed section's index, settings and banners
	 *
	 * @param jsonObject json data
	 * @param allowedSections names of sections to parse; empty allows all
	 */
	public static void parseSections(JSONObject jsonObject, SectionsContainer sectionsContainer,
			ArrayList<String> allowedSections, ArrayList<String> bannerIds, Context context,
			AdditionalData data) throws JSONException {
		if (jsonObject.has("html_wrapper")) {
			String htmlWrapper = jsonObject.getString("html_wrapper");
			sectionsContainer.setHtmlWrapper(htmlWrapper);
			// Removing the key means fillFromJson and the later names() loop no longer see
			// html_wrapper.
			jsonObject.remove("html_wrapper");
		}
		sectionsContainer.fillFromJson(jsonObject);

		// names() is null when the object has no keys left, in which case only container fields
		// were set.
		JSONArray sectionNamesArray = jsonObject.names();
		if (sectionNamesArray == null) {
			return;
		}

		int size = sectionNamesArray.length();
		int allowedSectionsCount = allowedSections.size();
		for (int i = 0; i < size; i++) {
			String sectionName = sectionNamesArray.getString(i);
			// Keys that name no SectionType are skipped and left in the JSON.
			if (SectionType.fromName(sectionName) == null) {
				continue;
			}

			boolean sectionAllowed = true;
			if (allowedSectionsCount > 0) {
				sectionAllowed = allowedSections.contains(sectionName);
			}

			if (!sectionAllowed) {
				// Disallowed sections are removed from the JSON as well as skipped.
				jsonObject.remove(sectionName);
				continue;
			}

			JSONObject sectionJson = jsonObject.getJSONObject(sectionName);
			// The index stays -1 when the key is missing or invalid. An invalid value is reported
			// at level 40 and parsing continues.
			int index = -1;
			if (sectionJson.has("index")) {
				try {
					index = sectionJson.getInt("index");
				} catch (JSONException e) {
					String errorMessage =
							"Section parse error: invalid index value, section name: " + sectionName;
					Tracer.d(errorMessage + " message: " + e.getMessage());
					ErrorReporter.report(errorMessage, SectionsParser.class.getName(),
							40, e.getClass().getSimpleName(),
							sectionsContainer.getId(), context);
				}
			}

			// A section with the same name already in the container is reused, so this call adds
			// to it instead of replacing it.
			Scene scene = sectionsContainer.getSection(sectionName);
			if (scene == null) {
				scene = SectionFactory.create(sectionName, index);
			}

			// The container id, not the JSON text, is what every error report below receives as
			// originalJson.
			String originalJson = sectionsContainer.getId();

			if (sectionJson.has("settings")) {
				JSONObject sectionSettingsJson = sectionJson.getJSONObject("settings");
				String errorMessage;
				// The advertising label has its own try, so a failure here does not stop the icon
				// or closeable settings.
				try {
					if (sectionSettingsJson.has("advertisingLabel")) {
						scene.setAdvertisingLabel(sectionSettingsJson.getString("advertisingLabel"));
					}
				} catch (Exception e) {
					errorMessage = "Section settings parse error" + " section name:" + scene.getName()
							+ " field:" + "advertisingLabel";
					Tracer.d(errorMessage + " message: " + e.getMessage());
					ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30, e.getClass().getSimpleName(), originalJson, context);
				}
				// The IconSection and CloseableSection checks are independent, so a scene of both
				// kinds gets both sets of settings.
				if (scene instanceof IconSection) {
					IconSettingsParser.parseSectionSettings(sectionSettingsJson, (IconSection) scene, originalJson, context);
				}
				if (scene instanceof CloseableSection) {
					String currentParsedField = null;
					CloseableSection closeableSection = (CloseableSection) scene;
					try {
						currentParsedField = "allowClose";
						if (sectionSettingsJson.has("allowClose")) {
							closeableSection.getSettings().setAllowClose(sectionSettingsJson.getBoolean("allowClose"));
						}
						currentParsedField = "allowCloseDelay";
						if (sectionSettingsJson.has("allowCloseDelay")) {
							closeableSection.getSettings().setAllowCloseDelay((float) sectionSettingsJson.getDouble("allowCloseDelay"));
						}
						currentParsedField = "close_icon_hd";
						if (sectionSettingsJson.has("close_icon_hd")) {
							// The icon is built directly with size 0x0, which would not pass the
							// size check in parseImageData.
							ImageData closeIcon = new ImageData(sectionSettingsJson.getString("close_icon_hd"), 0, 0);
							closeableSection.setCloseIconHd(closeIcon);
						}
						currentParsedField = "play_icon_hd";
						if (sectionSettingsJson.has("play_icon_hd")) {
							ImageData playIcon = new ImageData(sectionSettingsJson.getString("play_icon_hd"), 0, 0);
							closeableSection.setPlayIconHd(playIcon);
						}
						currentParsedField = "replay_icon_hd";
						if (sectionSettingsJson.has("replay_icon_hd")) {
							ImageData replayIcon = new ImageData(sectionSettingsJson.getString("replay_icon_hd"), 0, 0);
							closeableSection.setReplayIconHd(replayIcon);
						}
					} catch (JSONException e) {
						errorMessage = "Section settings parse error" + " section name:" + closeableSection.getName()
								+ " field:" + currentParsedField;
						Tracer.d(errorMessage + " message: " + e.getMessage());
						ErrorReporter.report(errorMessage, SectionsParser.class.getName(),
								30, e.getClass().getSimpleName(),
								originalJson, context);
					}
				}
			}

			if (sectionJson.has("banners")) {
				JSONArray bannersJson = sectionJson.getJSONArray("banners");
				// Banners are parsed before the Display2 stage, so nested parsing runs after this
				// scene's own banners are in place.
				BannersParser.parseBanners(bannersJson, scene, originalJson, context, bannerIds);
			}
			if (scene instanceof Display2) {
				InstreamSectionParser.parseInstreamSettings(sectionJson, (Display2) scene, originalJson, context, bannerIds, data);
			}
			if (sectionJson.has("debug")) {
				try {
					JSONObject debug = sectionJson.getJSONObject("debug");
					if (debug.has("url")) {
						scene.setDebugUrl(debug.getString("url"));
					}
				} catch (JSONException ignored) {
				}
			}

			// A scene without banners is not added here, and its key is removed from the JSON.
			if (scene != null && (scene.getBannersCount() > 0 || !scene.getBanners().isEmpty())) {
				sectionsContainer.addSection(scene);
			} else {
				jsonObject.remove(sectionName);
			}
		}
	}

	private SectionsParser() {
	}

}
