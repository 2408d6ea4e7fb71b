package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for goods shipped with a product.
 */
public class Merchandise {

    private String title;
    private double price;
    private double originalPrice;

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }
}
