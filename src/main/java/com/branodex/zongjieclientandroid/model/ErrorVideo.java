package com.branodex.zongjieclientandroid.model;

/**
 * Payload of questionNote/getQuestionNoteVideoUrl. The app reads none of its fields.
 */
public class ErrorVideo {
}
