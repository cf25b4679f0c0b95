package com.obreno.jialiyoukuang.common.model.response;

/**
 * Wrapper whose success flag is separate from the typed payload in data.
 */
public class UpdateResponse<T> {
    public boolean success;
    public T data;
}
