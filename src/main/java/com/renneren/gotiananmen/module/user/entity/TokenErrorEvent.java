package com.renneren.gotiananmen.module.user.entity;

/**
 * Empty marker type; an instance carries no data beyond its class.
 */
public class TokenErrorEvent {
}
