/*
 * Read-only address record filled from JSON. It holds the recipient name, the phone, the detail
 * text, and the province, city and area, each as an id plus a name. The boxed Integer ids stay
 * null when a field is absent, where int would default to 0.
 */
package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for one postal address of the user; all is the full display text.
 */
public class Address {

    private Integer id;
    private String name;
    private String phone;
    private String all;
    private String detail;
    private Integer provinceid;
    private Integer cityid;
    private Integer areaid;
    private String provincename;
    private String cityname;
    private String areaname;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAll() {
        return all;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getProvinceid() {
        return provinceid;
    }

    public Integer getCityid() {
        return cityid;
    }

    public Integer getAreaid() {
        return areaid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAreaname() {
        return areaname;
    }
}
