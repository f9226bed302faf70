/*
 * Declares an empty class in the login model package, with no members.
 */
package com.renneren.gotiananmen.module.demo.mvp.login.model;

public class ILoginModel {
}
