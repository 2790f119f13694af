/*
 * Pairs a JavaFX node with a Timeline created alongside it. Callers add frames to the timeline's
 * live key-frame list, and the package-private getTimeline lets AnimationsUtils play it.
 */
package com.telvozo.animation;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * A node and the timeline that animates it.
 */
public abstract class AnimationNode {

    private final Node node;
    private final Timeline timeline = new Timeline();

    protected AnimationNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public ObservableList<KeyFrame> getKeyFrames() {
        return timeline.getKeyFrames();
    }

    Timeline getTimeline() {
        return timeline;
    }
}
