package com.obreno.jialiyoukuang.common;

/**
 * 经过自定义封装的返回类型当为null时使用
 */
public class ResponseWrapperException extends IllegalStateException {
}
