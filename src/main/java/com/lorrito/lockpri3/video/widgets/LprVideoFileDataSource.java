/*
 * Presents a local video file to the player as a byte source with any leading header hidden.
 * getSize detects the header on its first successful check and subtracts its length, and readAt
 * adds the same length to every position. Detection runs only from getSize, so reads made before
 * the first getSize call use an offset of zero.
 */
package com.lorrito.lockpri3.video.widgets;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;

import fm.jiecao.jcvideoplayer_lib.JCFileDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LprVideoFileDataSource extends JCFileDataSource {
    private static final int SKIP_LENGTH = EncryptHelp.getHeaderLength();

    private RandomAccessFile randomAccessFile;
    /**
     * Stays -1 until a full header-length read has completed, then becomes SKIP_LENGTH or 0.
     */
    private int skipSize = -1;
    private long fileSize = 0;


    public LprVideoFileDataSource(String url) throws FileNotFoundException {
        super(url);
        fileSize = new File(url).exists() && new File(url).isFile() ? new File(url).length() : -1;
        randomAccessFile = new RandomAccessFile(new File(url), "r");
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // With a header of H bytes, position 0 reads file byte H.
        randomAccessFile.seek(position + getSkipSize());
        return randomAccessFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        checkHeaderIfNeed();
        return fileSize - getSkipSize();
    }

    // Files written by the app start with a "lockpri3" header that playback must skip.
    private void checkHeaderIfNeed() {
        if (skipSize >= 0) {
            return;
        }

        try {
            randomAccessFile.seek(0);
            byte[] buffer = new byte[SKIP_LENGTH];
            // A short read leaves skipSize at -1, so the next getSize call tries the check again.
            if (randomAccessFile.read(buffer, 0, SKIP_LENGTH) == SKIP_LENGTH) {
                boolean isLprFile = new String(buffer).startsWith("lockpri3");
                skipSize = isLprFile ? SKIP_LENGTH : 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getSkipSize() {
        return Math.max(skipSize, 0);
    }

    @Override
    public void close() throws IOException {
        try {
            randomAccessFile.close();
            randomAccessFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
