/*
 * Applies the user's chosen app language to a Context through one shared instance. wrapContext
 * reads a 1-based index from LanguageSettings, maps it into LanguageCodes.codes, and returns a new
 * context built from a copy of base's configuration with that locale.
 */
package com.prilaria.pdf.scanner.office.lens.language;

import android.content.Context;
import android.content.res.Configuration;

import com.prilaria.pdf.scanner.office.lens.common.LanguageCodes;

import java.util.Locale;

public class LanguageManager {

    private static final LanguageManager instance = new LanguageManager();

    public static LanguageManager getInstance() {
        return instance;
    }

    /** Gives the context the language stored in LanguageSettings; with none stored it is left as is. */
    public Context wrapContext(Context base) {
        int index = LanguageSettings.getInstance(base).getLanguageIndex();
        // Index 0, or anything past the table, means no choice: with 5 codes, index 5 maps to
        // codes[4] and index 6 returns base.
        if (index < 1 || index > LanguageCodes.codes.length) {
            return base;
        }
        Locale locale = new Locale(LanguageCodes.codes[index - 1]);
        // A copy is edited, so base's own configuration stays unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
