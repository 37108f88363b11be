/*
 * Holds one shared pinyin4j output format and maps each character of a title either to pinyin or
 * to itself.
 */
package com.solleto.market.config;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a book title into the last part of its reader's package name: lower-case pinyin without
 * tones, keeping only letters and digits. For example "斗罗大陆2" gives "douludalu2".
 */
public class TitleConverter {
	/**
	 * The instance is created eagerly, so getInstance needs no locking.
	 */
	private static TitleConverter instance = new TitleConverter();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private TitleConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static TitleConverter getInstance() {
		return instance;
	}

	public String convert(String title) {
		StringBuilder result = new StringBuilder();
		// Each char is handled on its own: a Chinese char gives its first reading, a-z and 0-9 are
		// kept, A-Z is lower-cased, and anything else is dropped, so "Ab 3!" gives "ab3".
		for (char c : title.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error leaves pinyin null, so the char falls through to the letter and
				// digit checks.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// When a char has several readings, only the first one listed is used.
				result.append(pinyin[0]);
			} else if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
				result.append(c);
			} else if (c >= 'A' && c <= 'Z') {
				result.append(Character.toLowerCase(c));
			}
		}
		return result.toString();
	}
}
