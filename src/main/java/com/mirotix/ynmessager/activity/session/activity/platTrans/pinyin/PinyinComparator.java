/*
 * Orders students by their sort letters so that "@" comes first, "#" comes last, and all other
 * letters follow plain string order.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.pinyin;

import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<StudentInfo> {

    /**
     * Both items need non-null sort letters. For example, "B" against "#" returns -1, and "C"
     * against "A" returns a positive value.
     */
    public int compare(StudentInfo o1, StudentInfo o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")|| o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")|| o2.getSortLetters().equals("@")){
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
