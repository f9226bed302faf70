/*
 * Empty class used as the element type of the unlock-scenic result list.
 */
package com.renneren.gotiananmen.module.home.entity;

public class UnLockScenicEntity{
}
