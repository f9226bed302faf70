/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.renneren.gotiananmen.module.home.entity;

public class RefreshActiveScenicEvent {
}
