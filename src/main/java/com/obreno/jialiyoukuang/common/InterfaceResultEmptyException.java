package com.obreno.jialiyoukuang.common;

/**
 * 结果集自定义
 */

public class InterfaceResultEmptyException extends IllegalStateException{
}
