package com.obreno.jialiyoukuang.common.model.event;

/**
 * 用户信息改变
 */
public class EventUserInfoUpdated {
}
