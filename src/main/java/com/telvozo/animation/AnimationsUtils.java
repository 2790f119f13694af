package com.telvozo.animation;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.util.Duration;

/**
 * Key frames of the animations and their start.
 */
public class AnimationsUtils {

    private static final Duration DURATION = Duration.millis(600);

    /**
     * The key frames of these animations of the node; null when there are none.
     */
    public static KeyFrame[] getKeyFrames(AnimationType[] types, AnimationNode node) {
        List<KeyFrame> frames = new ArrayList<>();
        for (AnimationType type : types) {
            if (type == AnimationType.TRANSITION_LEFT) {
                double width = node.getNode().getBoundsInLocal().getWidth();
                frames.add(new KeyFrame(Duration.ZERO, new KeyValue(node.getNode().translateXProperty(), width)));
                frames.add(new KeyFrame(DURATION, new KeyValue(node.getNode().translateXProperty(), 0)));
            }
        }
        return frames.isEmpty() ? null : frames.toArray(new KeyFrame[0]);
    }

    public static void animate(AnimationNode node) {
        node.getTimeline().playFromStart();
    }
}
