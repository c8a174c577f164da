/*
 * Runnable that carries one int value, given at construction. run reads that value into a local
 * and returns.
 */
package app.media;

public final class ScheduledAction implements Runnable {
    public final int value;

    public ScheduledAction(int value) {
        this.value = value;
    }

    private final void onTick() {
    }

    private final void cancel() {
    }

    private final void waitForCompose() {
    }

    @Override
    public final void run() {
        int i = this.value;
    }
}
