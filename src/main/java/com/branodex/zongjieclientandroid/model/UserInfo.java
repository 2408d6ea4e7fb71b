/*
 * Holds the logged-in user's profile as parsed by Gson. Every number is boxed, so any field the
 * JSON omits reads back as null rather than 0, and callers must check before unboxing. Only sex,
 * age, grade and addressid have setters, so the client can change those values locally.
 */
package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for the logged-in user. addressid is the default address, -1 for none.
 */
public class UserInfo {

    private Integer id;
    private String nickname;
    private String avatarUrl;
    private String avatarOriginUrl;
    private Integer sex;
    private Integer age;
    private Integer grade;
    private String schooladdress;
    /**
     * Compare this with -1 only after a null check or through equals, since it is an Integer and
     * may be null.
     */
    private Integer addressid;

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarOriginUrl() {
        return avatarOriginUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getSchooladdress() {
        return schooladdress;
    }

    public Integer getAddressid() {
        return addressid;
    }

    public void setAddressid(Integer addressid) {
        this.addressid = addressid;
    }
}
