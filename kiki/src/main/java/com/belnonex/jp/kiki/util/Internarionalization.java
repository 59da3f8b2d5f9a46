/*
 * Holds the current locale with its message and validation-pattern resource bundles, and turns
 * keys into localized text, format strings and patterns. The no-argument constructor starts from
 * the JVM default locale. setAppLocale reloads both bundles when a different locale object is
 * passed. getCurrencyFormat builds a grouped number format with as many decimal places as the
 * locale's currency uses.
 */
package com.belnonex.jp.kiki.util;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 多言語化対応
 */
public class Internarionalization
{

    //基本メッセージリソース
    public static final String BASE_MESSAGE_PROPERTIES_NAME = "com/belnonex/jp/kiki/locale/Message";
    //基本バリデーションパターンリソース
    private static final String BASE_PATTERN_PROPERTIES_NAME = "com/belnonex/jp/kiki/locale/ValidatePattern";

    private ResourceBundle mMessageResourceBundle;
    private ResourceBundle mPatternResourceBundle;
    private Locale mLocale;

    public Internarionalization()
    {
        //初期状態はJVMシステムロケールにする
        setAppLocale(Locale.getDefault());
    }

    /**
     * Loads the two bundles directly, without the same-locale check in setAppLocale.
     */
    public Internarionalization(Locale locale) throws Exception
    {
        mLocale = locale;
        mMessageResourceBundle = ResourceBundle.getBundle(BASE_MESSAGE_PROPERTIES_NAME, locale);
        mPatternResourceBundle = ResourceBundle.getBundle(BASE_PATTERN_PROPERTIES_NAME, locale);
    }

    /**
     * 変更ロケールを設定する
     *
     * @param locale
     */
    public void setAppLocale(Locale locale)
    {
        // This is a reference comparison, so an equal but distinct Locale still reloads both
        // bundles. In the no-argument constructor mLocale starts null, so the bundles are always
        // loaded.
        if(mLocale == locale)
        {
            return; //変更なし
        }
        mLocale = locale;

        mMessageResourceBundle = ResourceBundle.getBundle(BASE_MESSAGE_PROPERTIES_NAME, locale);
        mPatternResourceBundle = ResourceBundle.getBundle(BASE_PATTERN_PROPERTIES_NAME, locale);
    }

    /**
     * ロケールを取得する
     *
     * @return
     */
    public Locale getLocale()
    {
        return mLocale;
    }

    /**
     * リソースバンドルを取得する
     *
     * @return
     */
    public ResourceBundle getResourceBundle()
    {
        return mMessageResourceBundle;
    }

    public DecimalFormat getCurrencyFormat()
    {
        // Currency.getInstance needs a locale with a country; a language-only locale throws
        // IllegalArgumentException.
        Currency current = Currency.getInstance(mLocale);
        
        current.getDefaultFractionDigits();
        int digit = current.getDefaultFractionDigits();
        
        // Example: a currency with 2 fraction digits gives "#,###.00", so 1234.5 prints as
        // 1,234.50. With 0 digits the pattern stays "#,###", and 1234 prints as 1,234.
        String format = "#,###";
        
        if (digit > 0){
        	format = format + ".";
        }
        
        for (int i = 0; i< digit; i++){
        	format = format + "0"; 
        }
        
        return new DecimalFormat(format);
    }


    /**
     * 現在リソースバンドルからメッセージを取得する
     *
     * @param key
     * @return
     */
    public String getMessage(String key)
    {
        // getString throws MissingResourceException for a key absent from the bundle chain.
        return mMessageResourceBundle.getString(key);
    }

    /**
     * 現在リソースバンドルからフォーマットメッセージを取得する
     *
     * @param key
     * @param args
     * @return
     */
    public String formatMessage(String key, Object... args)
    {
        // The bundle text is used as a String.format pattern, so its %-placeholders must match
        // args.
        return String.format(mMessageResourceBundle.getString(key), args);
    }

    /**
     * バリデーションパターンを取得する
     *
     * @param key
     * @return
     */
    public String getPattern(String key)
    {
        return mPatternResourceBundle.getString(key);
    }

}
