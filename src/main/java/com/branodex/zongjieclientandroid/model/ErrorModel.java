package com.branodex.zongjieclientandroid.model;

/**
 * In-memory limit of notes selectable for printing; 0 or less means unset.
 */
public class ErrorModel {

    private static final ErrorModel INSTANCE = new ErrorModel();

    private int maxNum;

    private ErrorModel() {
    }

    public static ErrorModel getInstance() {
        return INSTANCE;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
}
