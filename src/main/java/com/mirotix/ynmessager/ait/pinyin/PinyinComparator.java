/*
 * Orders users by sort letters: equal letters tie, "#" sorts before any other value and "@" after,
 * and everything else compares as plain strings, giving "#", then "A" through "Z", then "@".
 */
package com.mirotix.ynmessager.ait.pinyin;

import com.mirotix.ynmessager.greendao.entity.User;

import java.util.Comparator;

/**
 * 
 *    功能描述   用来排排序的
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return -1;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
