/*
 * Holds a single title string, null until assigned.
 */
package com.branodex.zongjieclientandroid.model;

public class TaskCourse {
    public String title;
}
