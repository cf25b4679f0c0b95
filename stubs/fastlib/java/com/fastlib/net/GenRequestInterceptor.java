// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

public interface GenRequestInterceptor<T> {
    void genCompleteBefore(T request);
}
