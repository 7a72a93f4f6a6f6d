package com.evvivan.u3d.plugins.flurry;

class StringUtil {

	/**
	 * True for null and for a string that is empty once trimmed.
	 */
	static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * A parameter key or value as it goes to Flurry: the piece trimmed.
	 */
	static String cleanParam(String param) {
		return param.trim();
	}
}
