/*
 * Second stage for a Display2 section. It first applies allowClose and allowCloseDelay to each
 * nested section whose name appears as a key under "settings". It then passes "sections" to
 * BannersParser.parseInstreamSections. Settings reach only the sections already in instreamSection
 * when the loop runs, because nested sections are parsed afterwards.
 */
package ru.pelraro.android.mytarget.core.parsers.richbanner;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.models.AdditionalData;
import ru.pelraro.android.mytarget.core.models.sections.Display2;
import ru.pelraro.android.mytarget.core.models.sections.Section;

/**
 * Parser for {@link ru.pelraro.android.mytarget.core.models.sections.Display2}
 */
public final class InstreamSectionParser {
	// applies per-section close settings, then parses the nested sections
	static void parseInstreamSettings(JSONObject sectionJson, Display2 instreamSection, String originalJson, Context context, ArrayList<String> bannerIds, AdditionalData data) {
		// The same string serves as the key being read and as the label in the outer error report.
		String currentParsedField = "settings";
		try {
			if (sectionJson.has(currentParsedField)) {
				JSONObject instreamSectionSettingsJson = sectionJson.getJSONObject(currentParsedField);
				// keeps the last section name read, used in error reports
				String sectionName = null;
				// There are three catch levels: one for a single section's settings, one for each
				// section, and one outer level for the whole method. A failure in one section
				// therefore does not stop the others.
				for (Section section : instreamSection.getSections()) {
					try {
						sectionName = section.getName();
						// Sections with no matching key keep whatever settings they already have.
						if (instreamSectionSettingsJson.has(sectionName)) {
							JSONObject sectionSettingsJson = instreamSectionSettingsJson.getJSONObject(sectionName);
							String settingsField = null;
							try {
								// A wrongly typed allowClose skips allowCloseDelay for that
								// section, because both are in one try.
								settingsField = "allowClose";
								if (sectionSettingsJson.has("allowClose")) {
									section.getSettings().setAllowClose(sectionSettingsJson.getBoolean("allowClose"));
								}
								settingsField = "allowCloseDelay";
								if (sectionSettingsJson.has("allowCloseDelay")) {
									section.getSettings().setAllowCloseDelay((float) sectionSettingsJson.getDouble("allowCloseDelay"));
								}
							} catch (JSONException e1) {
								String settingsErrorMessage = "Section settings parse error" + " section name:" + section.getName()
										+ " field:" + settingsField;
								Tracer.d(settingsErrorMessage + " message: " + e1.getMessage());
								ErrorReporter.report(settingsErrorMessage, SectionsParser.class.getName(),
										30, e1.getClass().getSimpleName(),
										originalJson, context);
							}
						}
					} catch (Exception e) {
						// Here "field" carries the section name, because the failure came from
						// looking up that section's own settings object.
						String errorMessage = "Section settings parse error" + " section name:" + section.getName()
								+ " field:" + sectionName;
						Tracer.d(errorMessage + " message: " + e.getMessage());
						ErrorReporter.report(errorMessage, SectionsParser.class.getName(),
								30, e.getClass().getSimpleName(), originalJson,
								context);
					}
				}
			}
			// Reached even if the settings block failed in some sections, because those errors are
			// caught inside the loop.
			currentParsedField = "sections";
			if (sectionJson.has(currentParsedField)) {
				JSONObject sectionsJson = sectionJson.getJSONObject(currentParsedField);
				BannersParser.parseInstreamSections(sectionsJson, instreamSection, originalJson, context, bannerIds, data);
			}
		} catch (Exception e) {
			// Reports whether the failure came from "settings" or "sections", based on which stage
			// was running.
			String errorMessage = "Instream section parse error field:" + currentParsedField;
			Tracer.d(errorMessage + " message: " + e.getMessage());
			ErrorReporter.report(errorMessage, SectionsParser.class.getName(), 30,
					e.getClass().getSimpleName(), originalJson, context);
		}
	}
}
