/*
 * Provider whose get builds a new object on each call from four injected providers, with kind
 * choosing the product. Kind 0 builds an l1.d_2 from a context, a d_2 store and settings. Any
 * other kind builds a k_2 from an executor, the store, an l_2 and an n1.c_2.
 */
package app.inject;

import android.content.Context;

import java.util.concurrent.Executor;

import l1.k_2;
import l1.l_2;

import m1.d_2;

public final class ServiceFactory implements i1.b_2 {
    public final int kind;
    public final r3.a_2 firstProvider;
    public final r3.a_2 storeProvider;
    public final r3.a_2 thirdProvider;
    public final r3.a_2 fourthProvider;

    public ServiceFactory(r3.a_2 firstProvider, r3.a_2 storeProvider, i1.b_2 thirdProvider, r3.a_2 fourthProvider, int kind) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.storeProvider = storeProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        // The same provider fields are cast to different types for each kind, so each provider
        // must supply what the chosen kind expects, or get throws ClassCastException. Nothing is
        // cached, so every call asks the providers again.
        switch (this.kind) {
            case 0:
                {
                    Context context = (Context) this.firstProvider.get();
                    d_2 store = (d_2) this.storeProvider.get();
                    l1.b_2 settings = (l1.b_2) this.thirdProvider.get();
                    // resolved but not passed to the constructor
                    o1.a_2 fourth = (o1.a_2) this.fourthProvider.get();
                    return new l1.d_2(context, store, settings);
                }
            default:
                return new k_2((Executor) this.firstProvider.get(), (d_2) this.storeProvider.get(), (l_2) this.thirdProvider.get(), (n1.c_2) this.fourthProvider.get());
        }
    }
}
