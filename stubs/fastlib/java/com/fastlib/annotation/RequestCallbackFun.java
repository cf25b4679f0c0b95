// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the listener callback whose first non-Request parameter is the type a reply is parsed into. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestCallbackFun {
    String value();
}
