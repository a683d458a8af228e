// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Feeds the media player from a local file. JCMediaManager builds one per video, through the
 * (String url) ctor of JCMediaManager.mediaDataSourceClz, when that class is set.
 */
public class JCFileDataSource extends MediaDataSource {
    private final File file;
    /**
     * Opened on the first read, so subclasses that read the file their own way leave nothing open.
     */
    private RandomAccessFile randomAccessFile;

    public JCFileDataSource(String url) throws FileNotFoundException {
        file = new File(url);
        if (!file.isFile()) {
            throw new FileNotFoundException(url);
        }
    }

    private RandomAccessFile open() throws IOException {
        if (randomAccessFile == null) {
            randomAccessFile = new RandomAccessFile(file, "r");
        }
        return randomAccessFile;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        RandomAccessFile in = open();
        in.seek(position);
        return in.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return open().length();
    }

    @Override
    public void close() throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
    }
}
