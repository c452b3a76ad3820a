/*
 * Empty interface declaring no methods, so implementing it requires nothing.
 */
package com.mm.android.phone.devicemanager.timesearch;

public interface TimeSearchCallback {
}
