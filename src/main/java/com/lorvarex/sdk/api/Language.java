/*
 * Supported languages keyed by locale-style code strings; findLanguageByLocale reverses the
 * mapping by exact match.
 */
package com.lorvarex.sdk.api;

public enum Language {
    DA("da"),
    DE("de"),
    EN("en"),
    ES("es"),
    FR("fr"),
    IT("it"),
    NL("nl"),
    PT("pt"),
    SE("se"),
    RU("ru"),
    ZHCN("zh_CN"),
    ZHTW("zh_TW");
    
    public String code;

    Language(String str) {
        this.code = str;
    }

    /**
     * Comparison is case-sensitive and uses underscores, so "zh_CN" matches ZHCN, while "zh-CN",
     * "EN" or null throw IllegalArgumentException.
     */
    public static Language findLanguageByLocale(String str) {
        for (Language language : values()) {
            if (language.getCode().equals(str)) {
                return language;
            }
        }
        throw new IllegalArgumentException("Incorrect language: " + str);
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }
}
