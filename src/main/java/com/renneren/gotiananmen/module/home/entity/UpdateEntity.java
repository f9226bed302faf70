/*
 * Holds a version-update response. For Android and iOS separately it keeps a version number, a
 * display name, a download path, a mandatory flag and a description. It also keeps an MD5 and an
 * android_is_new flag for Android alone, plus use_num and use_name strings. Every field is private
 * and reached only through its getter and setter pair, and UpdateModel.getEntity hands an instance
 * to its listener.
 */
package com.renneren.gotiananmen.module.home.entity;

public class UpdateEntity {

    private String use_num;
    private String use_name;

    /**
     * Numeric versions are kept apart from the display names declared below, so a caller can
     * compare numbers without parsing names.
     */
    private int android_version_num;
    private int ios_version_num;
    private String ios_version_name;
    private String android_version_name;
    private String android_file_path;
    private String ios_file_path;
    /**
     * The mandatory flags are ints, not booleans, so what each value means depends on what the
     * server sends.
     */
    private int android_is_mandatory;
    private int ios_is_mandatory;
    private String android_describe;
    private String ios_describe;
    /**
     * An MD5 exists only for the Android file; iOS has no matching field.
     */
    private String android_file_md5;

    public int getAndroid_is_new() {
        return android_is_new;
    }

    public void setAndroid_is_new(int android_is_new) {
        this.android_is_new = android_is_new;
    }

    /**
     * Declared after its accessors, but this is an ordinary private field like the others.
     */
    private int android_is_new;

    public String getUse_num() {
        return use_num;
    }

    public void setUse_num(String use_num) {
        this.use_num = use_num;
    }

    public String getUse_name() {
        return use_name;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }

    public int getAndroid_version_num() {
        return android_version_num;
    }

    public void setAndroid_version_num(int android_version_num) {
        this.android_version_num = android_version_num;
    }

    public int getIos_version_num() {
        return ios_version_num;
    }

    public void setIos_version_num(int ios_version_num) {
        this.ios_version_num = ios_version_num;
    }

    public String getIos_version_name() {
        return ios_version_name;
    }

    public void setIos_version_name(String ios_version_name) {
        this.ios_version_name = ios_version_name;
    }

    public String getAndroid_version_name() {
        return android_version_name;
    }

    public void setAndroid_version_name(String android_version_name) {
        this.android_version_name = android_version_name;
    }

    public String getAndroid_file_path() {
        return android_file_path;
    }

    public void setAndroid_file_path(String android_file_path) {
        this.android_file_path = android_file_path;
    }

    public String getIos_file_path() {
        return ios_file_path;
    }

    public void setIos_file_path(String ios_file_path) {
        this.ios_file_path = ios_file_path;
    }

    public int getAndroid_is_mandatory() {
        return android_is_mandatory;
    }

    public void setAndroid_is_mandatory(int android_is_mandatory) {
        this.android_is_mandatory = android_is_mandatory;
    }

    public int getIos_is_mandatory() {
        return ios_is_mandatory;
    }

    public void setIos_is_mandatory(int ios_is_mandatory) {
        this.ios_is_mandatory = ios_is_mandatory;
    }

    public String getAndroid_describe() {
        return android_describe;
    }

    public void setAndroid_describe(String android_describe) {
        this.android_describe = android_describe;
    }

    public String getIos_describe() {
        return ios_describe;
    }

    public void setIos_describe(String ios_describe) {
        this.ios_describe = ios_describe;
    }

    public String getAndroid_file_md5() {
        return android_file_md5;
    }

    public void setAndroid_file_md5(String android_file_md5) {
        this.android_file_md5 = android_file_md5;
    }
}
