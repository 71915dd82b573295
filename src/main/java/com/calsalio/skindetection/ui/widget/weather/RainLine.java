package com.calsalio.skindetection.ui.widget.weather;

import java.util.Random;

/**
 * A falling rain streak over an area: it slants a little and falls each step, and starts again
 * from a random place above once it has left the area. Big streaks are longer and faster.
 */
public class RainLine {
    public enum RainLineType {
        LITTLE, BIG
    }

    private final Random random;
    private final int width;
    private final int height;
    private final RainLineType rainLineType;
    private float startX;
    private float startY;
    private float length;
    private float speed;

    public RainLine(Random random, int width, int height, RainLineType rainLineType) {
        this.random = random;
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        this.rainLineType = rainLineType;
        initRandom();
        // The first streaks start anywhere within the area, not above it, so the rain fills the
        // view at once.
        startY = random.nextInt(this.height);
    }

    /** Starts again at a random place above the area. */
    public void initRandom() {
        boolean big = rainLineType == RainLineType.BIG;
        // Little streaks are 20 to 39 px long and move 15 to 24 px a step; big ones are 40 to 59
        // px and move 30 to 39 px.
        length = (big ? 40 : 20) + random.nextInt(20);
        speed = (big ? 30 : 15) + random.nextInt(10);
        startX = random.nextInt(width);
        // The whole streak starts above the top, higher by up to half the height, so streaks come
        // in at different times.
        startY = -length - random.nextInt(height / 2 + 1);
    }

    /** Falls one step. */
    public void rain() {
        // The streak moves one pixel right for every eight it falls, the same slant as its own
        // line from start to stop.
        startX += speed / 8;
        startY += speed;
        if (startY > height) {
            initRandom();
        }
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getStopX() {
        return startX + length / 8;
    }

    public float getStopY() {
        return startY + length;
    }

    public RainLineType getRainLineType() {
        return rainLineType;
    }
}
