/*
 * Groups three string constants naming zoom focus types in an annotation kept only in source.
 */
package com.mm.android.mobilecommon.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZoomFocusType {
    String COVER = "cover";
    String SMALL = "small";
    String LARGE = "large";
}
