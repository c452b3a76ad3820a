/*
 * Runtime method marker naming a module; the aspect uses the name to choose which argument holds
 * the log text.
 */
package com.mm.android.analytics.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleEvent {
    String moduleName();
}
