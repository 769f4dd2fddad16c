package com.iflytek.cloud.util;

import java.security.SecureRandom;

/**
 * Stand-in for the iFlytek cloud SDK's helper (no registry serves it).
 */
public class VerifierUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** length random digits, for the user to read aloud. */
    public static String generateNumberPassword(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
