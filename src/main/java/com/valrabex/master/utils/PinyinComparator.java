/*
 * Orders SortModel items by their upper-cased sort letters. Any item whose letters don't start
 * with A to Z goes after every item that does, and each group keeps plain String order. A null
 * model or null letters counts as empty, which falls in the non-letter group.
 */
package com.valrabex.master.utils;

import com.valrabex.master.vo.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序城市，"#"、"@" 及非字母排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		boolean other1 = !isLetter(l1);
		boolean other2 = !isLetter(l2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return l1.compareTo(l2);
	}

	private static String letter(SortModel model) {
		String letter = model == null ? null : model.getSortLetters();
		return letter == null ? "" : letter.toUpperCase();
	}

	private static boolean isLetter(String letter) {
		return letter.length() > 0 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z';
	}
}
