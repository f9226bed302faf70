/*
 * Single callback that delivers a search result as one string.
 */
package com.renneren.gotiananmen.module.guide._interface;

public interface SearchInterface {
    void searchResult(String result);
}
