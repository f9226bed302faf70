// Stand-in for the RxDownload library, which no registry serves: the progress of one download.
package zlc.season.rxdownload;

import java.util.Locale;

/**
 * Bytes written so far and the size the server announced (-1 while unknown).
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * The share written, with two decimals, for example "42.50%"; "0.00%" while the size is
     * unknown, "100.00%" for an empty file.
     */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : (totalSize == 0 ? 100 : 0);
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
