/*
 * Holds one lecture of a class as mapped from JSON. Every field is read-only except lookStatus,
 * whose setter lets the watched state be changed in place.
 */
package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for one lecture of a class. periodStatus follows Constant.Period, status -1 means
 * disabled, lookStatus 1 means watched; times are "yyyy/MM/dd HH:mm:ss".
 */
public class Period {

    private Integer id;
    private String title;
    private Integer teacherId;
    private String beginTime;
    private String endTime;
    /**
     * Boxed, so it is null when absent rather than 0.
     */
    private Integer beginLeftSeconds;
    /**
     * periodStatus and status are int, so a missing key reads as 0, unlike the boxed fields, which
     * stay null.
     */
    private int periodStatus;
    private int status;
    private String liveCourseId;
    private Integer lookStatus;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getBeginLeftSeconds() {
        return beginLeftSeconds;
    }

    public int getPeriodStatus() {
        return periodStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getLiveCourseId() {
        return liveCourseId;
    }

    public Integer getLookStatus() {
        return lookStatus;
    }

    public void setLookStatus(Integer lookStatus) {
        this.lookStatus = lookStatus;
    }
}
