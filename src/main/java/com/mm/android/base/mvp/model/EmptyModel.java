/*
 * Declares a class with no fields or methods.
 */
package com.mm.android.base.mvp.model;

public class EmptyModel {
}
