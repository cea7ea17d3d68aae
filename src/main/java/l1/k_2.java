package l1;

import java.util.concurrent.Executor;

import m1.d_2;
import n1.c_2;

/** Made by ServiceFactory's other kinds from the executor, store, storage and token. */
public final class k_2 {
    public final Executor executor;
    public final d_2 store;
    public final l_2 storage;
    public final c_2 token;

    public k_2(Executor executor, d_2 store, l_2 storage, c_2 token) {
        this.executor = executor;
        this.store = store;
        this.storage = storage;
        this.token = token;
    }
}
