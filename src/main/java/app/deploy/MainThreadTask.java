/*
 * A Runnable whose kind, fixed at construction, picks one of several jobs run on whatever thread
 * executes it. Kind 0 navigates the wait-save screen from a deploy result, kind 1 shows the
 * company logo, and kind 2 drains a dispatcher's runnables. Any other kind resumes a continuation
 * with an exception as a failure. target and value carry the per-kind inputs, and value is
 * reassigned while draining.
 */
package app.deploy;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.navigation.fragment.NavHostFragment;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiWaitSave;
import com.galsario.foxpass.installer.R;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import mapping.DeployResultMapper;

public final class MainThreadTask implements Runnable {

    public Object value;
    public final Object target;
    public final int kind;

    public MainThreadTask(Object target, int kind, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Always kind 3, which run handles in its default branch by failing the continuation with this
     * exception.
     */
    public MainThreadTask(Exception target, Continuation value) {
        this.kind = 3;
        this.value = value;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                MainFragmentWifiWaitSave fragment = ((WifiWaitSaveObserver) this.target).fragment;
                DeployRequest result = (DeployRequest)this.value;
                // getClass() has no effect here beyond throwing NullPointerException when the
                // fragment is null.
                fragment.getClass();
                // Only codes 4, 3 and 1 navigate, to the failed, success and show screens; any
                // other code leaves the screen as it is.
                switch(DeployResultMapper.toCode(result.requestId)) {
                    case 4: {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_main_wifi_wait_save_to_failed);
                        return;
                    }
                    case 3: {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_main_wifi_wait_save_to_success);
                        return;
                    }
                    case 1: {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_main_wifi_wait_save_to_show);
                        return;
                    }
                }
                return;
            }
            case 1: {
                // A profile without a logo bitmap leaves the current image untouched.
                if(((DeployProfileInfo) this.value).companyLogoBitmap != null) {
                    ((ImageView) ((WifiWaitSaveObserver) this.target).fragment.binding.logoView).setImageDrawable(new BitmapDrawable(((WifiWaitSaveObserver) this.target).fragment.getResources(), ((DeployProfileInfo) this.value).companyLogoBitmap));
                }
                break;
            }
            case 2: {
                S3.i_2 dispatcher = (S3.i_2)this.target;
                int count = 0;
                // Runs queued tasks; after 16 in a row it re-dispatches itself when the dispatcher asks for it.
                while(true) {
                    try {
                        ((Runnable) this.value).run();
                    }
                    catch(Throwable e) {
                        // A throwing runnable goes to the coroutine exception handler with an
                        // empty context, so the loop continues with the next one.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                    }

                    AtomicIntegerFieldUpdater updater = S3.i_2.q;
                    Runnable next = dispatcher.Z();
                    if(next == null) {
                        return;
                    }

                    // The next runnable is kept in value, so a re-dispatch of this same task
                    // resumes with it.
                    this.value = next;
                    ++count;
                    // count is local and only grows: the 16th consecutive run triggers the
                    // isDispatchNeeded check, and if it returns false the check repeats after
                    // every later run.
                    if(count < 16) {
                        continue;
                    }

                    if(dispatcher.baseDispatcher.isDispatchNeeded(dispatcher)) {
                        break;
                    }
                }

                // This object, whose value already holds the next runnable, is handed back to the
                // base dispatcher, and the current run ends.
                dispatcher.baseDispatcher.dispatch(dispatcher, this);
                break;
            }
            default: {
                Exception error = (Exception)this.target;
                Continuation continuation = (Continuation)this.value;
                // createFailure wraps the exception as a failed Result, and intercepted makes the
                // resume go through the continuation's dispatcher.
                Object failure = ResultKt.createFailure(error);
                IntrinsicsKt.intercepted(continuation).resumeWith(failure);
            }
        }
    }
}
