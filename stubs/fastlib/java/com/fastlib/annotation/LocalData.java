// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Field filled from the starting Intent's extra of this key. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LocalData {
    String value();
}
