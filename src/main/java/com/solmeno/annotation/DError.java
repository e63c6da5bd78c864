/*
 * Attaches one optional descript string to a field, kept at runtime for reflection.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 错误代码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DError {
    /**
     * Empty by default.
     */
    String descript() default "";
}
