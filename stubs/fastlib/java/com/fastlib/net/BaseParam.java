// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** URL and HTTP method of one model interface call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BaseParam {
    String url();

    String method() default "post";
}
