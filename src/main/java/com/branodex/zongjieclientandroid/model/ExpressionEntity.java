package com.branodex.zongjieclientandroid.model;

/**
 * One emoji cell: its drawable and its text; "[delete]" marks the delete cell.
 */
public class ExpressionEntity {
    public int resId;
    public String character;
}
