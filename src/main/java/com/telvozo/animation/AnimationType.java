package com.telvozo.animation;

public enum AnimationType {
    /** slides in from the right */
    TRANSITION_LEFT
}
