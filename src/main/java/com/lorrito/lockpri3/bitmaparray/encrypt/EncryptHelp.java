/*
 * Builds and recognizes the header that marks an encrypted file. The header is the APP_NAME_MARK
 * text, then a SHA-512 encoding of the current time, then an 11-character slice of NOTE_BASE64.
 * Detection compares only the leading mark bytes, so readers skip the rest of the header by its
 * length and do not parse it.
 */
package com.lorrito.lockpri3.bitmaparray.encrypt;

import com.lorrito.lockpri3.utils.FileUtils2;

import java.io.IOException;
import java.util.Random;

public class EncryptHelp {
    public static final String APP_NAME_MARK = "lockpri3";

    /**
     * lockpri3 + sha512(currentTimeMillis) + note64
     */
    public static String generateHeader() {
        StringBuilder header = new StringBuilder();
        header.append(APP_NAME_MARK);
        header.append(Encrypter.sha512Encode(String.valueOf(System.currentTimeMillis())));
        header.append(getRandomNote64());
        return header.toString();
    }

    private static String getRandomNote64() {
        Random random = new Random();
        // The bound leaves room for an 11-character slice: the start index is at most length minus
        // 13, so index + 11 stays inside the string.
        int index = random.nextInt(NOTE_BASE64.length() - 11 - 1);
        return NOTE_BASE64.substring(index, index + 11);
    }

    public static int getHeaderLength() {
        // Counts 8 characters for the mark, 128 for the digest and 11 for the note, 147 in all.
        // This total must match what generateHeader produces, or BitmapArray skips the wrong
        // number of bytes.
        return APP_NAME_MARK.length() + 128 + 11;
    }

    public static boolean isEncrypted(String path) {
        boolean encrypted = false;
        try {
            int markLength = APP_NAME_MARK.length();
            // Reads only the first mark-length bytes; an IOException makes the file count as not
            // encrypted.
            byte[] buffer = FileUtils2.readFileToByteArray(path, markLength);
            encrypted = (new String(buffer)).equals(APP_NAME_MARK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    private static final String NOTE_BASE64 =".??X{fmaWx><.dhcyBlL*Fr??J5b-N/??FIF??7n8??#tEM}+S}$@u007F^.??&'()*567?9:C*%!GHI()_VjclwdC???C4*";
}
