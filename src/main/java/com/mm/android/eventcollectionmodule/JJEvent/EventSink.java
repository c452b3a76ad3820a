/*
 * Declares an empty interface, so implementers take on no methods.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

public interface EventSink {
}
