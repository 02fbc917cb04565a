/*
 * Saves the selected language as an integer index in a private SharedPreferences file and keeps
 * the current Locale in memory. setLocale turns a Locale into an index by matching its language
 * code against LanguageCodes.codes. It saves that index through the shared instance and remembers
 * the locale. getLanguageIndex reads the index back and returns 0 when nothing has been saved.
 */
package com.prilaria.pdf.scanner.office.lens.language;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaria.pdf.scanner.office.lens.common.LanguageCodes;

import java.util.Locale;

public class LanguageSettings {

    private final String preferenceName="language_setting";
    private static volatile LanguageSettings instance;
    private final String languageKey ="language_select";
    private final String systemLanguageKey ="system_language";
    /**
     * Kept only in memory: every new object starts with English, and nothing restores this field
     * from preferences.
     */
    private Locale locale=Locale.ENGLISH;
    private final SharedPreferences preferences;

    public LanguageSettings(Context context){
        preferences=context.getSharedPreferences(preferenceName,Context.MODE_PRIVATE);
    }
    public void saveLanguageIndex(int index){
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt(languageKey,index);
        // commit() writes to disk synchronously on the calling thread.
        editor.commit();
    }

    public Locale getLocale() {
        return locale;
    }

    public int getLanguageIndex(){
        return preferences.getInt(languageKey,0);
    }

    public void setLocale(Context context,Locale locale) {
        int systemLanguageIndex = -1;
        // Indexes are one-based: a match at codes[2] stores 3, so setLocale never saves 0. The
        // loop does not break, so if a code appears twice, the later position wins.
        for (int i = 0; i < LanguageCodes.codes.length; i++) {
            if (locale.getLanguage().equals(LanguageCodes.codes[i]))
                systemLanguageIndex = i + 1;
        }

        // Unsupported languages fall back to English.
        if (systemLanguageIndex == -1) {
            systemLanguageIndex = 3;
            locale = Locale.ENGLISH;
        }
        // Saves through the shared instance; if this object came from the constructor instead of
        // getInstance, the index is written by another object while the locale below is set on
        // this one.
        getInstance(context).saveLanguageIndex(systemLanguageIndex);
        this.locale= locale;
    }


    /**
     * Double-checked locking on a volatile field, so only the Context from the first call is used
     * and later Context arguments are ignored.
     */
    public static LanguageSettings getInstance(Context context){
        if (instance == null) {
            synchronized (LanguageSettings.class) {
                if (instance == null) {
                    instance = new LanguageSettings(context);
                }
            }
        }
        return instance;
    }
}
