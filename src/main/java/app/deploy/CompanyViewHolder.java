/*
 * Row holder that keeps the d_2 binding built in CompanyListAdapter and passes its a view to the
 * base class as the item view.
 */
package app.deploy;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import views.d_2;

public final class CompanyViewHolder extends RecyclerView.ViewHolder {
    public final d_2 binding;

    public CompanyViewHolder(d_2 binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }
}
