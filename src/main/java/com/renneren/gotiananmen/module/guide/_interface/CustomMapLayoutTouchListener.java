/*
 * Single callback, onTouch, that carries no event or coordinates.
 */
package com.renneren.gotiananmen.module.guide._interface;

public interface CustomMapLayoutTouchListener {
    void onTouch();
}
