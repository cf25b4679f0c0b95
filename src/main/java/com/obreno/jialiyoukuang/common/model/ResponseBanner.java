/*
 * A banner entry carrying only the image URL to show.
 */
package com.obreno.jialiyoukuang.common.model;

public class ResponseBanner {
    public String imageUrl;
}
