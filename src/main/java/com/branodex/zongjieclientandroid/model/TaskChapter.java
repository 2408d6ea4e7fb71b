/*
 * Declares an empty type with no fields or methods.
 */
package com.branodex.zongjieclientandroid.model;

public class TaskChapter {

}
