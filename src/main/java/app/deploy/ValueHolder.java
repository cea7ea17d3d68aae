/*
 * Holds one value and exposes it through get, serving as a FragmentResultListener, a preference
 * click listener and an i1.b_2. The int constructor creates an empty container by kind. The Object
 * constructor stores any value, which onPreferenceClick expects to be a FragmentAbout.
 */
package app.deploy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;
import androidx.preference.Preference;

import com.galsario.foxpass.installer.MainFragmentSignIn;
import com.galsario.foxpass.installer.preference.FragmentAbout;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class ValueHolder implements FragmentResultListener, Preference.OnPreferenceClickListener, i1.b_2 {
    public final Object value;

    // kind 3 holds a ThreadLocal, kind 4 a ConcurrentHashMap, any other kind a LinkedHashSet
    public ValueHolder(int kind) {
        if (kind != 3) {
            if (kind != 4) {
                LinkedHashSet set = new LinkedHashSet();
                this.value = set;
                return;
            }
            ConcurrentHashMap map = new ConcurrentHashMap();
            this.value = map;
            return;
        }
        ThreadLocal local = new ThreadLocal();
        this.value = local;
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        MainFragmentSignIn.logger.trace("result:{}", Integer.valueOf(bundle.getInt("result")));
        // getInt returns 0 when the "result" key is absent, so a missing result is logged as 0. A
        // value of -2 is only logged and triggers nothing else.
        if (bundle.getInt("result") == -2) {
            MainFragmentSignIn.logger.trace("BUTTON_NEGATIVE");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The held value must be a FragmentAbout, or this cast throws ClassCastException.
        FragmentAbout fragmentAbout = (FragmentAbout) this.value;
        String n9 = fragmentAbout.getString(2131886112);
        Intent addFlags = new Intent("android.intent.action.VIEW").setData(Uri.parse(n9)).addFlags(1073741824);
        try {
            fragmentAbout.startActivity(addFlags);
        } catch (Exception unused) {
            Toast.makeText(fragmentAbout.getActivity(), fragmentAbout.getResources().getString(2131886119, n9), Toast.LENGTH_LONG).show();
        }
        // Returns true on both paths, so the click counts as handled even when no activity could
        // open the link.
        return true;
    }

    @Override
    public Object get() {
        return this.value;
    }

    /**
     * An int argument selects the other constructor even though Object would also fit: new
     * ValueHolder(3) creates a ThreadLocal, while new ValueHolder(Integer.valueOf(3)) stores the
     * Integer itself.
     */
    public ValueHolder(Object value) {
        this.value = value;
    }
}
