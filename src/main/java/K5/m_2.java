package K5;

import java.util.concurrent.CompletableFuture;

import retrofit2.Call;

/** The future a call is adapted to; cancelling it cancels the call. */
public final class m_2 extends CompletableFuture<Object> {
    public final Call<?> call;

    public m_2(Call<?> call) {
        this.call = call;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            call.cancel();
        }
        return super.cancel(mayInterruptIfRunning);
    }
}
