package com.velsafen.pass.util;

public class RegexChecks {
    /** A login password: 6 to 20 visible ASCII characters, no spaces. */
    public static boolean checkUserPwd(String pwd) {
        // 0x21 to 0x7e is '!' to '~', so a space (0x20), any non-ASCII character, or null fails.
        return pwd != null && pwd.matches("[\\x21-\\x7e]{6,20}");
    }
}
