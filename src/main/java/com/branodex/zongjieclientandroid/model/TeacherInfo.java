/*
 * Read-only teacher record filled by Gson from JSON. id is a boxed Integer and stays null when the
 * JSON omits it, while a missing role reads as 0.
 */
package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for a teacher; role follows Constant.TeacherRole.
 */
public class TeacherInfo {

    private Integer id;
    private String name;
    private String avatar;
    private String profile;
    private int role;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfile() {
        return profile;
    }

    public int getRole() {
        return role;
    }
}
