/*
 * Attaches a value, description, length and type to a field, all optional and readable at runtime
 * through reflection.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段标注，标注是否参与序列化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DKey {
    String value() default "";

    String description() default "";

    /**
     * Held as text, not a number.
     */
    String length() default "";

    /**
     * Falls back to Unknow when no type is given.
     */
    Type type() default Type.Unknow;

    public static enum Type {
        String, UInt8, UInt16, UInt32, Byte, Bytes, Unknow;
    }
}
