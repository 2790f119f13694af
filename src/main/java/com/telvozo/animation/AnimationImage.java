package com.telvozo.animation;

import javafx.scene.Node;

/**
 * The animated picture of the kiosk's home screen.
 */
public class AnimationImage extends AnimationNode {

    public AnimationImage(Node node) {
        super(node);
    }
}
