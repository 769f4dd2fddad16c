package com.velsafen.pass.util;

import java.security.SecureRandom;

public class PwdUtil {
    public static final int SECURITY_LEVEL_LOW = 0;
    public static final int SECURITY_LEVEL_CENTER = 1;
    public static final int SECURITY_LEVEL_HIGH = 2;

    /**
     * Leaves out look-alikes: l, o, I, O, 0 and 1.
     */
    private static final String[] GROUPS = {"abcdefghijkmnpqrstuvwxyz", "ABCDEFGHJKLMNPQRSTUVWXYZ", "23456789", "!@#$%^&*-_+=?"};

    /** A random 12-character password with each of lower case, upper case, digits and symbols. */
    public static String generatePwd() {
        SecureRandom random = new SecureRandom();
        char[] pwd = new char[12];
        for (int i = 0; i < pwd.length; i++) {
            // Positions 0 to 3 each take one character from a group in turn, so all four groups
            // appear; the rest come from random groups.
            String group = GROUPS[i < GROUPS.length ? i : random.nextInt(GROUPS.length)];
            pwd[i] = group.charAt(random.nextInt(group.length()));
        }
        // Fisher-Yates shuffle, so the fixed group order of the first four positions does not
        // show.
        for (int i = pwd.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char c = pwd[i];
            pwd[i] = pwd[j];
            pwd[j] = c;
        }
        return new String(pwd);
    }

    /**
     * High: 8 characters or more from at least three of lower case, upper case, digits and other
     * characters; center: 6 or more from at least two; low otherwise.
     */
    public static int CheckSecurity(String pwd) {
        // "Other" covers anything not an ASCII letter or digit, spaces included. "abc123" is
        // center and "Abc12345" is high.
        int kinds = (pwd.matches(".*[a-z].*") ? 1 : 0) + (pwd.matches(".*[A-Z].*") ? 1 : 0)
                + (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        if (pwd.length() >= 8 && kinds >= 3) {
            return SECURITY_LEVEL_HIGH;
        }
        if (pwd.length() >= 6 && kinds >= 2) {
            return SECURITY_LEVEL_CENTER;
        }
        return SECURITY_LEVEL_LOW;
    }
}
