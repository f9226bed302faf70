/*
 * Integer codes for download lifecycle states, numbered consecutively from NORMAL at 9990 to
 * INSTALLED at 9997.
 */
package zlc.season.rxdownload;

public class DownloadFlag {
    public static final int NORMAL = 9990;
    public static final int STARTED = 9991;
    public static final int PAUSED = 9992;
    public static final int CANCELED = 9993;
    public static final int COMPLETED = 9994;
    public static final int FAILED = 9995;
    public static final int INSTALL = 9996;
    public static final int INSTALLED = 9997;
}
