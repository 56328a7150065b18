/*
 * A marker annotation for fields, kept at runtime so reflection can read it.
 */
package com.galnovik.mobilepos.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)  //作用在字段上的注解
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonExclude {

}
