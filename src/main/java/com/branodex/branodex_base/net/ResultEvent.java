/*
 * Carries the server "message" of a response whose code equals 1.
 */
package com.branodex.branodex_base.net;

public class ResultEvent {

    public String message;
}
