package concurrent;

import com.google.common.util.concurrent.ListenableFuture;

/** A pending result that can be waited for. */
public interface ListenableResult extends ListenableFuture<Object> {
}
