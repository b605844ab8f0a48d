package com.drateren.beans;

// Replacement for the maker's separate library (not served): one security question of the double verification.
public class QuestionInfo {

    public String id;
    /** the question's text, shown by SPQAAdapter */
    public String question;
}
