/*
 * An empty class with no fields, constructors or methods.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class JPushEntry {

}
