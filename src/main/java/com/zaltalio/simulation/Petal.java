/*
 * A falling petal particle: reset places it and switches it on, then update moves it by velocity
 * times delta each frame.
 */
package com.zaltalio.simulation;

import com.badlogic.gdx.math.Vector2;

/**
 * さくらの花びら
 */
public class Petal {
    public Vector2 position = new Vector2(0, 0);
    public Vector2 velocity = new Vector2(0, 0);
    public boolean active = false;
    public float size = 10.0f;
    public float alpha = 1.0f;
    public float type = 0;
    public float stateTime;

    public static final int PETAL_SIZE_MIN = 10;
    public static final int PETAL_SIZE_MAX = 25;
    /**
     * Only position, size and active are set; velocity, alpha, type and stateTime keep their
     * earlier values.
     */
    public void reset(float x, float y, float size) {
        this.active = true;
        this.position.set(x, y);
        this.size = size;
    }

    public void update(float delta) {
        position.add(velocity.x * delta, velocity.y * delta);
        // The petal switches off once it is more than its own size below y = 0, for example at y =
        // -11 for size 10.
        if (position.y < -size) {
            active = false;
        }
        stateTime += delta;
        // stateTime wraps to zero once it passes 10, so it stays within 0 to 10.
        if (stateTime > 10.0f) {
            stateTime = 0.0f;
        }
    }
}
