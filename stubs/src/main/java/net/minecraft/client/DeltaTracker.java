/* Stand-in for the game's frame timer: ticks (of 50 ms) passed since the previous frame. */
package net.minecraft.client;

public interface DeltaTracker {
    float getRealtimeDeltaTicks();

    final class Timer implements DeltaTracker {
        private long lastMillis = -1;
        private float realtimeDeltaTicks;

        public void advanceTime(long millis) {
            realtimeDeltaTicks = lastMillis < 0 ? 0f : (millis - lastMillis) / 50f;
            lastMillis = millis;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return realtimeDeltaTicks;
        }
    }
}
