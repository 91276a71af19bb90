package com.fenvaro.lib.cameracompat;

/**
 * Lets a caller wait on lock until a thread runs notifyTask.
 */
final class BlockingTask {
    final Object lock = new Object();

    final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };
}
