/*
 * List reply that adds a typed datas list beside the raw Response fields.
 */
package com.obreno.jialiyoukuang.common.model.response;

import java.util.List;

public class ResponseList<L> extends Response{

    public List<L> datas;
}
