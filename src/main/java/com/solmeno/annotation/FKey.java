/*
 * Only fields may carry it, and it is retained at runtime so reflection can read descript.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON转换关键字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FKey {
    /**
     * Empty if omitted.
     */
    String descript() default "";
}
