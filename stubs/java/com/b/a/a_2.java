// Stand-in for Rx2Timer (com.b.a.a_2 as the callers name it), not served here: a timer that emits a given number
// of ticks after an initial delay, one a period, on the main thread, and can be paused and resumed; built on
// rxjava2 timers on AndroidSchedulers.mainThread().
package com.b.a;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class a_2 {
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

    private a_2(Builder builder) {
        initialDelay = builder.initialDelay;
        period = builder.period;
        take = builder.take;
        unit = builder.unit;
        onEmit = builder.onEmit;
        onError = builder.onError;
        onComplete = builder.onComplete;
    }

    /** builder() */
    public static Builder g() {
        return new Builder();
    }

    /** start(): runs from the beginning */
    public void b() {
        c();
        emitted = 0;
        run(initialDelay);
    }

    /** stop() */
    public void c() {
        paused = false;
        if (running != null) {
            running.dispose();
            running = null;
        }
    }

    /** pause(): keeps the count of ticks emitted */
    public void d() {
        if (running != null && !running.isDisposed()) {
            running.dispose();
            running = null;
            paused = true;
        }
    }

    /** resume(): goes on with the ticks left, the next one a period later */
    public void e() {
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

        /** initialDelay(delay) */
        public Builder c(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        /** period(period) */
        public Builder b(long period) {
            this.period = period;
            return this;
        }

        /** take(count) */
        public Builder a(int take) {
            this.take = take;
            return this;
        }

        /** unit(unit) */
        public Builder a(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        /** onEmit(consumer) */
        public Builder a(Consumer<Long> onEmit) {
            this.onEmit = onEmit;
            return this;
        }

        /** onError(consumer) */
        public Builder b(Consumer<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        /** onComplete(action) */
        public Builder a(Action onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        /** build() */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
