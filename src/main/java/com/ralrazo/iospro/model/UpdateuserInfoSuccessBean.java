/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.ralrazo.iospro.model;

public class UpdateuserInfoSuccessBean {
}
