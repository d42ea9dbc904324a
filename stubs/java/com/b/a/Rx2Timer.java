// Stand-in for Rx2Timer, not served here: a timer that emits a given number
// of ticks after an initial delay, one a period, on the main thread, and can be paused and resumed; built on
// rxjava2 timers on AndroidSchedulers.mainThread().
package com.b.a;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class Rx2Timer {
    private final long initialDelay;
    private final long period;
    private final long take;
    private final TimeUnit unit;
    private final Consumer<Long> onEmit;
    private final Consumer<Throwable> onError;
    private final Action onComplete;

    private Disposable running;
    // ticks emitted since start()
    private long emitted;
    private boolean paused;

    private Rx2Timer(Builder builder) {
        initialDelay = builder.initialDelay;
        period = builder.period;
        take = builder.take;
        unit = builder.unit;
        onEmit = builder.onEmit;
        onError = builder.onError;
        onComplete = builder.onComplete;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** runs from the beginning */
    public void start() {
        stop();
        emitted = 0;
        run(initialDelay);
    }

    public void stop() {
        paused = false;
        if (running != null) {
            running.dispose();
            running = null;
        }
    }

    /** keeps the count of ticks emitted */
    public void pause() {
        if (running != null && !running.isDisposed()) {
            running.dispose();
            running = null;
            paused = true;
        }
    }

    /** goes on with the ticks left, the next one a period later */
    public void resume() {
        if (paused) {
            paused = false;
            run(period);
        }
    }

    private void run(long delay) {
        // each tick is a delay on the main thread's Handler after the one before
        running = Observable.timer(delay, unit, AndroidSchedulers.mainThread())
                .concatWith(Observable.timer(period, unit, AndroidSchedulers.mainThread()).repeat())
                .take(take - emitted)
                .map(tick -> emitted++)
                .subscribe(tick -> {
                    if (onEmit != null) {
                        onEmit.accept(tick);
                    }
                }, error -> {
                    if (onError != null) {
                        onError.accept(error);
                    }
                }, () -> {
                    running = null;
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
    }

    public static class Builder {
        private long initialDelay;
        private long period = 1;
        private long take = Long.MAX_VALUE;
        private TimeUnit unit = TimeUnit.SECONDS;
        private Consumer<Long> onEmit;
        private Consumer<Throwable> onError;
        private Action onComplete;

        public Builder initialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder period(long period) {
            this.period = period;
            return this;
        }

        public Builder take(int take) {
            this.take = take;
            return this;
        }

        public Builder unit(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        public Builder onEmit(Consumer<Long> onEmit) {
            this.onEmit = onEmit;
            return this;
        }

        public Builder onError(Consumer<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        public Builder onComplete(Action onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public Rx2Timer build() {
            return new Rx2Timer(this);
        }
    }
}
