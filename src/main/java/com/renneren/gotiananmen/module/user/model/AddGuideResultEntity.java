/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.renneren.gotiananmen.module.user.model;

public class AddGuideResultEntity {
}
