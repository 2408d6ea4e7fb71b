package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for a province, city or district.
 */
public class Area {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
