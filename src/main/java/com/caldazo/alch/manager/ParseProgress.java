/*
 * Turns the remaining task-queue size into a percentage that never goes down. When no real gain is
 * measurable, it creeps up slowly with time, capped at 95.
 */
package com.caldazo.alch.manager;

public class ParseProgress {

    private int maxTaskCount = 0;
    private int currentTaskCount = 0;
    private long preFakeTime = 0;
    private int progress = 0;

    public void reset() {
        maxTaskCount = 0;
        currentTaskCount = 0;
        progress = 0;
    }

    /**
     * The maximum tracks the largest queue size seen since reset, because the queue grows while
     * folders are expanded.
     */
    public void setTaskCount(int count) {
        currentTaskCount = count;
        if (maxTaskCount < count) {
            maxTaskCount = count;
        }
    }

    /**
     * Real progress is the completed share of the maximum. With a maximum of 200 and 50 tasks
     * left, (200-50)*100/200 gives 75. Any value below the last one returned falls through to
     * fakeProgress instead.
     */
    public int getProgress() {
        if (maxTaskCount > 0 && currentTaskCount < maxTaskCount) {
            int real = (maxTaskCount - currentTaskCount) * 100 / maxTaskCount;
            if (real >= progress) {
                progress = real;
                return progress;
            }
        }
        return fakeProgress();
    }

    /**
     * Adds one point after a wait that grows with progress: at 42 the wait is (4+1)*1000, or 5000
     * ms. The value stops at 95, so only real progress reaches 100.
     */
    private int fakeProgress() {
        long cur = System.currentTimeMillis();
        int wait = (progress / 10 + 1) * 1000;
        if (cur > preFakeTime + wait) {
            preFakeTime = cur;
            if (progress < 95) {
                progress++;
            }
        }
        return progress;
    }
}
