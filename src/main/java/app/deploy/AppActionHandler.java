/*
 * Serves as one callback object for several unrelated interfaces: the integer kind picks the
 * behavior, and the shared target field holds the object that behavior needs. The constructors fix
 * the pairing. Kind 4 holds an a4.m_2, kind 5 a DefaultJcaJceHelper, and kind 6 the validated
 * public-key arrays, while the two-argument constructor accepts any pair. Each method casts target
 * to the type it expects: MainActivity for startIntent, Type for responseType, FragmentAbout or
 * SettingsFragment for preference clicks, and DefaultJcaJceHelper for parseCertificate. Calling a
 * method on an instance built for another purpose therefore throws ClassCastException.
 */
package app.deploy;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import app.settings.SettingsFragment;

import callback.ActivityResultCallback;

import com.galsario.foxpass.installer.MainActivity;
import com.galsario.foxpass.installer.preference.FragmentAbout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import org.bouncycastle.jcajce.util.DefaultJcaJceHelper;
import org.bouncycastle.util.Arrays;

import retrofit2.Call;
import retrofit2.CallAdapter;

public final class AppActionHandler implements SuggestionHandler, Preference.OnPreferenceClickListener, CallAdapter<Object, Object> {
    /**
     * Not final, so the kind can change after construction; onPreferenceClick reads it again on
     * every click.
     */
    public int kind;

    public final Object target;

    public AppActionHandler(int kind)
    {
        // Any kind other than 5 is stored as 4 and gets an a4.m_2 timed in minutes. Kind 5 gets a
        // DefaultJcaJceHelper.
        if (kind != 5)
        {
            this.kind = 4;
            this.target = new a4.m_2(Z3.f_2.h, TimeUnit.MINUTES);
            return;
        }
        this.kind = kind;
        this.target = new DefaultJcaJceHelper();
    }

    /**
     * Wraps an existing a4.m_2 instead of building a new one, still tagged as kind 4.
     */
    public AppActionHandler(a4.m_2 pool)
    {
        this.kind = 4;
        this.target = pool;
    }

    /**
     * Matches the kind-4 path of AppActionHandler(int) but uses a caller-chosen time unit; a null
     * unit fails the check before any a4.m_2 is built.
     */
    public AppActionHandler(TimeUnit timeUnit)
    {
        this.kind = 4;
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        this.target = new a4.m_2(Z3.f_2.h, timeUnit);
    }

    /**
     * The checks run in a fixed order and the first failure wins: null params, then any null key,
     * then the key count against params.c, then each key length against params.a. With params.c =
     * 3 and params.a = 32, three 32-byte arrays pass. Two arrays fail with "wrong publicKey size",
     * and three arrays with one of 31 bytes fail with "wrong publicKey format". A null keys array
     * throws a plain NullPointerException at keys.length.
     */
    public AppActionHandler(m5.n_2 params, byte[][] keys)
    {
        this.kind = 6;
        if (params == null)
        {
            throw new NullPointerException("params == null");
        }
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i] == null)
            {
                throw new NullPointerException("publicKey byte array == null");
            }
        }
        if ((keys.length != params.c))
        {
            throw new IllegalArgumentException("wrong publicKey size");
        }
        int j = 0;
        for (j = 0; j < keys.length; j++)
        {
            if (keys[j].length != params.a)
            {
                throw new IllegalArgumentException("wrong publicKey format");
            }
        }
        // Stores the result of Arrays.clone rather than the caller's array reference.
        this.target = Arrays.clone(keys);
    }

    public AppActionHandler(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void startIntent(Intent intent, ActivityResultCallback resultCallback)
    {
        MainActivity.logger.trace("intent:{}", intent);
        // The callback is stored on the activity before the launch, so it is in place when the
        // launcher delivers the result.
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.settingsHelper = resultCallback;
        mainActivity.resultLauncher.launch(intent);
    }

    @Override
    public final Type responseType()
    {
        // Meaningful only when target holds a java.lang.reflect.Type, as set through the
        // two-argument constructor.
        return (Type)this.target;
    }

    @Override
    public final Object adapt(Call<Object> call)
    {
        // The K5.m_2 wrapper is returned at once while Retrofit's enqueue runs the call
        // asynchronously; the K5.l_2 callback is given this handler, mode 0 and the wrapper.
        K5.m_2 result = new K5.m_2(call);
        call.enqueue(new K5.l_2(this, 0, result));
        return result;
    }

    @Override
    public final void onNetworkResult(boolean flag, ConnectMode connectMode)
    {
        // Only logs; the result and mode lead to no further action here.
        MainActivity.logger.trace("result:{} mode:{}", flag, connectMode);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        int mode = kind;

        // kind 2 opens a web page; any other kind shows the about page on the back stack
        if (mode == 2)
        {
            // The link is read from a string resource on each click and opened with a VIEW intent.
            String url = ((FragmentAbout)target).getString(2131886114);
            Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url)).addFlags(1073741824);
            try
            {
                ((FragmentAbout)target).startActivity(intent);
                return true;
            }
            catch (Exception e) {
                // If starting the activity throws, for example because no app handles the link, a
                // long toast shows the URL. The method returns true on both paths, so the
                // preference framework treats the click as handled.
                Toast.makeText(((FragmentAbout)target).getActivity(), ((FragmentAbout)target).getResources().getString(2131886120, url), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        SettingsFragment.logger.trace("KEY_ABOUT");
        // Swaps a new FragmentAbout into the container through the parent fragment manager.
        // addToBackStack lets Back restore the settings screen, and commit schedules the
        // transaction rather than running it at once.
        FragmentManager fragmentManager = ((SettingsFragment)target).getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(2131231164, new FragmentAbout(), null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        return true;
    }

    public final X509Certificate parseCertificate(H4.a_2 holder)
    {
        try {
            try {
                if (false) {
                    throw (NoSuchProviderException) null;
                }
                ((DefaultJcaJceHelper) target).getClass();
                // Takes holder.e's encoding and parses the bytes as one X.509 certificate with the
                // default CertificateFactory.
                return (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(holder.e.getEncoded()));
            } catch (IOException e) {
                // An IOException is wrapped in I4.b_2 with its message appended and the original
                // kept in the e field.
                I4.b_2 parsingException = new I4.b_2("exception parsing certificate: " + e.getMessage());
                parsingException.e = e;
                throw parsingException;
            } catch (NoSuchProviderException e) {
                // A NoSuchProviderException is wrapped the same way in I4.a_2.
                I4.a_2 providerException = new I4.a_2("cannot find required provider:" + e.getMessage());
                providerException.e = e;
                throw providerException;
            }
        } catch (Throwable thrown) {
            // Everything thrown inside, including the two wrappers and any unchecked exception,
            // passes through rethrow unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable as is: the cast to T is erased, so a checked exception escapes
     * without being declared or wrapped. It never returns. The RuntimeException return type only
     * lets callers write throw rethrow(...) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
