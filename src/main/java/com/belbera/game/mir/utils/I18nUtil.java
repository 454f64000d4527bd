/*
 * Returns localized strings from the i18n/strings bundle, with the locale chosen from a language
 * value read from the browser page. When isWebGLAndYandex is true, the cached bundle is rebuilt
 * whenever that language differs from the one cached in CUR_LANG. Otherwise the bundle is built
 * once, on first use.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.belbera.game.mir.GameApplication;

import java.util.Locale;

public class I18nUtil {

	private static I18NBundle GAME_I18N_BUNDLE;
	private static String CUR_LANG = ""; 
	
	public static String get(String key) {
		
			if(GameApplication.get().isWebGLAndYandex()) {
				if(!CUR_LANG.equals(getLangSafe())) {
					CUR_LANG = getLangSafe();
					GAME_I18N_BUNDLE = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), getGameLocale());
				}
			} 
			
			// Lazily builds the bundle on the first call for other targets.
			if(GAME_I18N_BUNDLE == null) {
				GAME_I18N_BUNDLE = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), getGameLocale());
			}

			return GAME_I18N_BUNDLE.get(key);

	}

	public static String getLangSafe() {
		try {
			return getLang();
		}catch (Throwable e) {
			// If reading the page value throws, for example on a target without JavaScript,
			// Russian is used.
			return "ru";
		}
	}


	public static Locale getGameLocale() {
		String lang = getLangSafe();
		// Only these four languages are supported, and any other value falls back to English; for
		// example "de" gives Locale("en").
		if(lang.equals("ru") || lang.equals("en") || lang.equals("es") || lang.equals("tr")) {
			return new Locale(lang);
		}
		return new Locale("en");
	}


	/**
	 * This is a GWT JSNI body that reads the global langGlobal variable from the page window.
	 */
	public static native String getLang() /*-{
		return $wnd.langGlobal;
	}-*/;
	
}
