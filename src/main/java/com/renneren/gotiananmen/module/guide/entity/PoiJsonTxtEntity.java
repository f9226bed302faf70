package com.renneren.gotiananmen.module.guide.entity;

/**
 * Payload of index.php/api/poi/GetPoIListByTxt: where the scenic spot's data file lies and its MD5.
 */
public class PoiJsonTxtEntity {

    private String filepath;
    private String filemd5;

    public String getFilepath() {
        return filepath;
    }

    public String getFilemd5() {
        return filemd5;
    }
}
