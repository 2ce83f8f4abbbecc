/*
 * Builds random strings from uppercase letters, lowercase letters and digits.
 */
package com.dorteto.basics.utils;

import java.util.Random;

public class AwStringUtil {
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String str;
        // Each position first picks one of three kinds with equal chance, then a character of that
        // kind; a length of zero or less returns an empty string.
        for(int i = 0; i < length; i++) {
            int number = random.nextInt(3);
            switch(number) {
                case 0:
                    // 65 to 90 covers the ASCII codes of 'A' through 'Z'.
                    str = String.valueOf((char) Math.round(Math.random() * 25 + 65)); //大写字母
                    break;
                case 1:
                    str = String.valueOf((char) Math.round(Math.random() * 25 + 97)); //小写字母
                    break;
                case 2:
                    str = String.valueOf(new Random().nextInt(10)); //数字
                    break;
                default:
                    continue;
            }
            sb.append(str);
        }

        return sb.toString();
    }

}
