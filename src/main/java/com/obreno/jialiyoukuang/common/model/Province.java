/*
 * Nested province, city and district lists; each City keeps its districts as plain strings.
 */
package com.obreno.jialiyoukuang.common.model;

import java.util.List;

/**
 * 省市区(city.json)
 */
public class Province {
    public String name;
    public String code;
    public List<City> citys;

    public static class City {
        public String name;
        public String code;
        public List<String> area;
    }
}
