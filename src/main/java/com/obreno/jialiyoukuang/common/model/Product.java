/*
 * Empty product model class with no fields or methods.
 */
package com.obreno.jialiyoukuang.common.model;

public class Product {
}
