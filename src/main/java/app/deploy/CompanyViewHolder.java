package app.deploy;

import android.widget.LinearLayout;

import m0.e0_2;

public final class CompanyViewHolder extends e0_2 {
    public final com.google.android.material.datepicker.d_2 binding;

    /**
     * Keeps the binding so the adapter can refill its views on every rebind.
     */
    public CompanyViewHolder(com.google.android.material.datepicker.d_2 binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }
}
