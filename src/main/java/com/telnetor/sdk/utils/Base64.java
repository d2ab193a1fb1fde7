/*
 * Converts bytes to standard Base64 text and back, using the 64-character alphabet below with '='
 * padding. encode packs each three input bytes into a 24-bit int and emits four 6-bit indexes,
 * then pads the one- or two-byte remainder. decode streams through decodeInto, which skips
 * whitespace between four-character groups and reverses the packing via charToValue. The class
 * holds no mutable state, so its methods can be called in any order.
 */
package com.telnetor.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

    /**
     * Index i holds the character for the 6-bit value i; charToValue is its inverse.
     */
    private final static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] bytes) {
        String out;
        int i, len;
        int lineCount = 0, lineMax = 14;

        len = bytes.length;
        StringBuffer buf = new StringBuffer((bytes.length * 3) / 2);
        // last is the highest start index that still has three bytes; for len 5 it is 2, so one
        // full group runs and i ends at 3.
        int last = len - 3;
        i = 0;

        while (i <= last) {
            int d = (((bytes[i] & 0xff) << 16)
                    | ((bytes[i + 1] & 0xff) << 8)
                    | (bytes[i + 2] & 0xff));
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append(alphabet[d & 63]);
            i += 3;
            // a space after every 15 groups of four characters
            if (lineCount++ >= lineMax) {
                lineCount = 0;
                buf.append(" ");
            }
        }
        
        int offset = 0;

        // Two bytes remain (len 5, i 3): their 16 bits fill three characters, and one '=' marks
        // the missing byte. With len 0 neither branch matches and the result is empty.
        if (i == offset + len - 2) {
            int d = (((bytes[i] & 0xff) << 16)
                    | ((bytes[i + 1] & 0xff) << 8));
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == offset + len - 1) {
            int d = ((bytes[i] & 0xff) << 16);
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append("==");
        }

        out = buf.toString();
        return out;
    }

    /**
     * Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61; '=' gives 0 so padding adds no
     * bits. Any other character, including a space inside a group, throws RuntimeException.
     */
    private static int charToValue(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 65;
        if (c >= 'a' && c <= 'z')
            return c - 97 + 26;
        if (c >= '0' && c <= '9')
            return c - 48 + 26 + 26;
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    /**
     * Wraps decodeInto, turning an IOException into a RuntimeException with no message.
     * ByteArrayOutputStream.close has no effect, so taking the array before closing loses nothing.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeInto(s, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }

    private static void decodeInto(String base64, OutputStream out) throws IOException {
        int len = base64.length();
        int i = 0;
        int[] buf = new int[4];
        while (true) {
            // Only characters at or below ' ' between groups are skipped; the next four characters
            // are then read without a length check, so a trailing group shorter than four throws
            // StringIndexOutOfBoundsException.
            while (i < len && base64.charAt(i) <= ' ')
                i++;
            if (i == len)
                break;
            int n = (charToValue(base64.charAt(i)) << 18)
                    + (charToValue(base64.charAt(i + 1)) << 12)
                    + (charToValue(base64.charAt(i + 2)) << 6)
                    + (charToValue(base64.charAt(i + 3)));
            buf[0] = (n >> 16) & 0xff;
            buf[1] = (n >> 8) & 0xff;
            buf[2] = n & 0xff;
            out.write(buf[0]);
            // A '=' in the third place means one data byte, in the fourth two; decoding stops
            // there and ignores the rest of the string. For "AAA=" n is 0 and two zero bytes are
            // written.
            if (base64.charAt(i + 2) == '=')
                break;
            out.write(buf[1]);
            if (base64.charAt(i + 3) == '=')
                break;
            out.write(buf[2]);
            i += 4;
        }
    }

}
