package com.renneren.gotiananmen.common.constants;

import android.os.Environment;

/**
 * App-wide constants.
 */
public class ConstantUtils {

    /** Debug build: shows the settings screen's debug controls and enables the virtual location. */
    public static boolean DEBUG_MODE = false;

    /**
     * Folder for the app's files, ending in "/": audio/, audio/back/, audio/cache/, arcamera/photo/,
     * jsonTxt/ and verionsUpdate/ lie under it.
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gotiananmen/";

    /**
     * Identity document types, in the order the record and guide presenters map them to the type
     * codes sent to the server: [1] -> 1, [0] -> 2, [2] -> 3, [3] -> 4.
     */
    public static final String[] PAGERSTYPE = new String[]{
            "护照",
            "身份证",
            "港澳居民往来内地通行证",
            "台湾居民往来大陆通行证"
    };
}
