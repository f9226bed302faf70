/*
 * An empty marker type with no fields or explicit constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ErrorNetEvent {
}
