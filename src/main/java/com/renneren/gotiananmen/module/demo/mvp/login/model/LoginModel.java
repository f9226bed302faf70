/*
 * Holds a single private info string, with no constructors or accessors.
 */
package com.renneren.gotiananmen.module.demo.mvp.login.model;

public class LoginModel {
       private String info;
}
