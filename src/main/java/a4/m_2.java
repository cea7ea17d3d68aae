package a4;

import java.util.concurrent.TimeUnit;

import Z3.f_2;

/** A pool timed in timeUnit on a runner (AppActionHandler kind 4). */
public final class m_2 {
    public final f_2 runner;
    public final TimeUnit timeUnit;

    public m_2(f_2 runner, TimeUnit timeUnit) {
        this.runner = runner;
        this.timeUnit = timeUnit;
    }
}
