package com.obreno.jialiyoukuang.common.model.event;

/**
 * 借款状态改变
 */
public class EventBorrowStatusChanged {
}
