/*
 * Attaches two optional strings to a field, kept at runtime so reflection can read them.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段标注
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DCmd {
    String descript() default "";

    /**
     * Empty unless set, like descript.
     */
    String data() default "";
}
