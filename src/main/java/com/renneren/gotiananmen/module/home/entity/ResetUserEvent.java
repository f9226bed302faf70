/*
 * Holds one private string field, class_name, and declares nothing else.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ResetUserEvent {
    private String class_name;
}
