package com.renneren.gotiananmen.module.user.model;

/**
 * Payload of index.php/api/user/AppSendCode (an SMS code was sent). The app only needs the
 * success; it reads nothing from it.
 */
public class VerificationCodeEntity {
}
