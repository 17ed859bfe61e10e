/*
 * Holds a single enum, TransitionType, whose only value is SlideJava.
 */
package com.technowingsolution.rdpl;

public class Constant {

    public enum TransitionType {
        SlideJava
    }
}
