/*
 * Orders StudentInfo entries by their sort-letter string, putting "@" ahead of everything and "#"
 * after everything.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.pinyin;

import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<StudentInfo> {

    @Override
    public int compare(StudentInfo o1, StudentInfo o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
