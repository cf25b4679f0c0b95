/*
 * Payment result holding an int result code and a nested holder for a web URL.
 */
package com.obreno.jialiyoukuang.common.model.response;

public class ResponsePayResult {

    public int resultCode;
    public ResultStr result;

    public static class ResultStr{
        public String webUrl;
    }
}
