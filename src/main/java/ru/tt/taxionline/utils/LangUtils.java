/*
 * Chooses one of three word forms for a count: numbers ending in 1, numbers ending in 2 to 4, and
 * all others. Numbers ending in 11 to 19 always take the last form.
 */
package ru.tt.taxionline.utils;

public class LangUtils {
    public static enum NumberForm {
        As1,
        As2,
        As5
    }

    public static NumberForm getNumberForm(int number) {
        // The teens are checked first. 112 has n100 of 12 and gives As5, while 21 gives As1 and
        // 104 gives As2. Zero and every negative number fall through to As5.
        int n100 = number % 100;
        if (n100 > 10 && n100 < 20)
            return NumberForm.As5;
        int n10 = number % 10;
        switch (n10) {
            case 1:
                return NumberForm.As1;
            case 2:
            case 3:
            case 4:
                return NumberForm.As2;
            default:
                return NumberForm.As5;
        }
    }

    public static String selectNumberForm(int number, String word1, String word2_4, String word5_7) {
        NumberForm numberForm = getNumberForm(number);
        switch (numberForm) {
            case As1:
                return word1;
            case As2:
                return word2_4;
            case As5:
                return word5_7;
            default:
                return null;
        }
    }
}
