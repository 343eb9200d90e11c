/*
 * Copies icon settings of an IconSection from JSON and builds its list of IconStatus entries. Each
 * settings key is optional and read in a fixed order inside one try, so the first wrongly typed
 * value stops the remaining keys and is reported under the name held in currentParsedField. Each
 * icon_status element has its own try, so one bad status does not stop the others.
 */
package ru.pelraro.android.mytarget.core.parsers.richbanner;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.models.IconStatus;
import ru.pelraro.android.mytarget.core.models.sections.IconSection;

public final class IconSettingsParser {
	static void parseSectionSettings(JSONObject sectionSettingsJson, IconSection section, String originalJson, Context context) {
		String currentParsedField = null;
		try {
			currentParsedField = "title";
			if (sectionSettingsJson.has("title")) {
				section.setTitle(sectionSettingsJson.getString("title"));
			}
			currentParsedField = "icon";
			if (sectionSettingsJson.has("icon")) {
				section.setIcon(sectionSettingsJson.getString("icon"));
			}
			currentParsedField = "icon_hd";
			if (sectionSettingsJson.has("icon_hd")) {
				section.setIconHd(sectionSettingsJson.getString("icon_hd"));
			}
			currentParsedField = "bubble_icon";
			if (sectionSettingsJson.has("bubble_icon")) {
				section.setBubbleIcon(sectionSettingsJson.getString("bubble_icon"));
			}
			currentParsedField = "bubble_icon_hd";
			if (sectionSettingsJson.has("bubble_icon_hd")) {
				section.setBubbleIconHd(sectionSettingsJson.getString("bubble_icon_hd"));
			}
			currentParsedField = "label_icon";
			if (sectionSettingsJson.has("label_icon")) {
				section.setLabelIcon(sectionSettingsJson.getString("label_icon"));
			}
			currentParsedField = "label_icon_hd";
			if (sectionSettingsJson.has("label_icon_hd")) {
				section.setLabelIconHd(sectionSettingsJson.getString("label_icon_hd"));
			}
			currentParsedField = "goto_app_icon";
			if (sectionSettingsJson.has("goto_app_icon")) {
				section.setGotoAppIcon(sectionSettingsJson.getString("goto_app_icon"));
			}
			currentParsedField = "goto_app_icon_hd";
			if (sectionSettingsJson.has("goto_app_icon_hd")) {
				section.setGotoAppIconHd(sectionSettingsJson.getString("goto_app_icon_hd"));
			}
			currentParsedField = "item_highlight_icon";
			if (sectionSettingsJson.has("item_highlight_icon")) {
				section.setItemHighlightIcon(sectionSettingsJson.getString("item_highlight_icon"));
			}
			currentParsedField = "icon_status";
			// Nothing follows the status block, so returning here only means there are no statuses
			// to add.
			if (!sectionSettingsJson.has("icon_status")) {
				return;
			}
			// If icon_status is not an array, the outer catch reports it under the field
			// "icon_status".
			JSONArray iconStatusArray = sectionSettingsJson.getJSONArray("icon_status");
			int statusSize = iconStatusArray.length();
			for (int j = 0; j < statusSize; j++) {
				String value = null;
				String parsedField = null;
				try {
					JSONObject iconStatusJson = iconStatusArray.getJSONObject(j);
					parsedField = "value";
					// Elements without a value are skipped silently, since a status is keyed by
					// its value.
					if (iconStatusJson.has("value")) {
						value = iconStatusJson.getString("value");
						IconStatus iconStatus = new IconStatus(value);
						parsedField = "icon";
						if (iconStatusJson.has("icon")) {
							iconStatus.setIcon(iconStatusJson.getString("icon"));
						}
						parsedField = "icon_hd";
						if (iconStatusJson.has("icon_hd")) {
							iconStatus.setIconHd(iconStatusJson.getString("icon_hd"));
						}
						// A status is added only after both icon keys are read, so a bad icon or
						// icon_hd drops that whole status.
						section.addIconStatus(iconStatus);
					}
				} catch (JSONException e) {
					// The message includes the status value when it was read before the failure.
					String errorMessage = "Icon status parse error" + " section name:" + section.getName();
					if (value != null) {
						errorMessage += " value:" + value;
					}
					if (parsedField != null) {
						errorMessage += " field:" + parsedField;
					}
					Tracer.d(errorMessage + " message: " + e.getMessage());
					ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30, e.getClass().getSimpleName(), originalJson, context);
				}
			}
		} catch (JSONException e) {
			String errorMessage = "Section settings parse error" + " section name:" + section.getName()
					+ " field:" + currentParsedField;
			Tracer.d(errorMessage + " message: " + e.getMessage());
			ErrorReporter.report(errorMessage, SectionsParser.class.getName(),
					30, e.getClass().getSimpleName(), originalJson, context);
		}
	}
}
