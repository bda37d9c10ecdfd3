/*
 * An empty public class that declares no fields or methods and keeps no state.
 */
package com.jalralio.videoedit.model;

public class FacebookLoginModel {
}
