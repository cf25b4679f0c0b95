/*
 * One bound bank card as the card detail request returns it.
 */
package com.obreno.jialiyoukuang.account.model.response;

public class ResponseBankcard {
    public long id;
    public String bankName;
    public String bankCard;
    public String bankIconUrl;
}
