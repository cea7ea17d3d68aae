package K5;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Completes future with the outcome of a call: kind 0 with the body of a successful response (an
 * HttpException otherwise), any other kind with the response itself.
 */
public final class l_2 implements Callback<Object> {
    public final CallAdapter<?, ?> adapter;
    public final int kind;
    public final m_2 future;

    public l_2(CallAdapter<?, ?> adapter, int kind, m_2 future) {
        this.adapter = adapter;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (kind != 0) {
            future.complete(response);
        } else if (response.isSuccessful()) {
            future.complete(response.body());
        } else {
            future.completeExceptionally(new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        future.completeExceptionally(t);
    }
}
