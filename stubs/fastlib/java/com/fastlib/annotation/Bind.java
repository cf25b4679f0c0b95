// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a field: the view with that id. On a method: the click handler of those views. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Bind {
    int[] value();
}
