/*
 * An empty public class: it declares no fields or methods and keeps no state.
 */
package com.jalralio.videoedit.model;

public class RegisteredUsersListModel {
}
