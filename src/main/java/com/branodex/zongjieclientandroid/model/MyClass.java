/*
 * JSON-mapped record of a bought class. It holds the class, course, product and adviser ids, the
 * title, the lecture count, the price and original price, the qrurl string, and its list of Period
 * lectures. The ids are boxed and can be null. Only id, courseId and productId have setters;
 * everything else is read-only.
 */
package com.branodex.zongjieclientandroid.model;

import java.util.List;

/**
 * Gson model for a purchased class with its lectures.
 */
public class MyClass {

    private Integer id;
    private Integer courseId;
    private Integer productId;
    private String title;
    private Integer classCount;
    private Integer classAdviserId;
    private String qrurl;
    private double price;
    private double originalPrice;
    /**
     * Null when the JSON reply has no periods field, since nothing here sets a default.
     */
    private List<Period> periods;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getClassCount() {
        return classCount;
    }

    public Integer getClassAdviserId() {
        return classAdviserId;
    }

    public String getQrurl() {
        return qrurl;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public List<Period> getPeriods() {
        return periods;
    }
}
