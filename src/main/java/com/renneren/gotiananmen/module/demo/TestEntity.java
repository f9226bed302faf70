/*
 * Carries one preset string; TwoTestActivityForEventBus posts instances of it as EventBus events.
 */
package com.renneren.gotiananmen.module.demo;

public class TestEntity {
    String mString = "heiheihei";

}
