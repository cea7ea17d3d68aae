/*
 * Shows DeployProfileInfo entries as RecyclerView rows, each with a title, description, logo and
 * two click targets. onCreateViewHolder inflates the row layout and gathers its child views into a
 * d_2 binding held by CompanyViewHolder. onBindViewHolder fills that binding for a position. The
 * list is supplied from outside through the public items field, which SearchObserver replaces
 * before calling notifyDataSetChanged.
 */
package app.deploy;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.R;

import java.util.List;

import views.d_2;

public final class CompanyListAdapter extends RecyclerView.Adapter<CompanyViewHolder> {
    /**
     * Must be set before the RecyclerView asks for the count, because getItemCount dereferences
     * it. The adapter keeps the caller's list itself, so changes to it only show after a notify
     * call.
     */
    public List items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(CompanyViewHolder holder, int position) {
        CompanyViewHolder companyViewHolder = (CompanyViewHolder) holder;
        DeployProfileInfo deployProfileInfo = (DeployProfileInfo) this.items.get(position);
        // The row body (mode 0) and the image button (mode 1) each get a DeployLinkClickListener
        // for this profile. Listeners are replaced on every bind, so a recycled row never opens
        // the previous profile's link.
        d_2 binding = companyViewHolder.binding;
        ((TextView) binding.f).setText(deployProfileInfo.companyTitle);
        ((TextView) binding.d).setText(deployProfileInfo.companyDescription);
        // A profile without a logo gets the placeholder, so a recycled row keeps no logo it
        // last showed.
        if (deployProfileInfo.companyLogoBitmap != null) {
            ((ImageView) binding.e).setImageDrawable(new BitmapDrawable(companyViewHolder.itemView.getResources(), deployProfileInfo.companyLogoBitmap));
        } else {
            ((ImageView) binding.e).setImageResource(R.drawable.ui1_placeholder);
        }
        ((ConstraintLayout) binding.b).setOnClickListener(new DeployLinkClickListener(deployProfileInfo, 0));
        ((ImageButton) binding.g).setOnClickListener(new DeployLinkClickListener(deployProfileInfo, 1));
    }

    @Override
    public final CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params are resolved against it.
        View inflate = from.inflate(2131427362, parent, false);
        // id of the view currently looked up, reported if it is missing
        int viewId = 2131230891;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, 2131230891);
        if (constraintLayout != null) {
            // The two Guideline lookups are not null-checked, so the binding is built even when
            // they are absent; every other child is required.
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(inflate, 2131230999);
            viewId = 2131231144;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131231144);
            if (textView != null) {
                viewId = 2131231145;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, 2131231145);
                if (imageView != null) {
                    viewId = 2131231146;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, 2131231146);
                    if (textView2 != null) {
                        viewId = 2131231255;
                        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, 2131231255);
                        if (imageButton != null) {
                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(inflate, 2131231325);
                            LinearLayout linearLayout = (LinearLayout) inflate;
                            d_2 binding = new d_2(linearLayout, constraintLayout, guideline, textView, imageView, textView2, imageButton, guideline2, 2);
                            return new CompanyViewHolder(binding);
                        }
                    }
                }
            }
        }

        // Reached only when a required view is missing; getResourceName turns the last id tried
        // into a readable name for the NullPointerException message.
        String missingResourceName = inflate.getResources().getResourceName(viewId);
        String errorMessage = "Missing required view with ID: ".concat(missingResourceName);
        throw new NullPointerException(errorMessage);
    }

    static {
        org.slf4j.LoggerFactory.getLogger(CompanyListAdapter.class);
    }
}
