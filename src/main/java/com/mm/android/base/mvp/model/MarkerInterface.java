/*
 * Declares an interface with no methods.
 */
package com.mm.android.base.mvp.model;

public interface MarkerInterface {
}
