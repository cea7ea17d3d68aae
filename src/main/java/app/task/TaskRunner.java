/*
 * Runs one of many small jobs on whatever thread executes it, choosing the job from the integer
 * kind and reading the two untyped slots, target and payload, as the types that job expects. The
 * jobs fall into a few groups: window and activity lifecycle helpers, background work execution
 * with its future bookkeeping, task continuation and listener delivery, and deploy-profile updates
 * to fragment views. A caller builds the object with matching kind, target and payload, then hands
 * it to an executor or handler that calls run once. A kind whose slots hold other types fails
 * inside run with a ClassCastException.
 */
package app.task;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiConfigSuccess;
import com.galsario.foxpass.installer.MainFragmentWifiDeploy;
import com.galsario.foxpass.installer.MainFragmentWifiSetupSuccess;

import await.TaskSourceHolder;
import base.Dispatcher;
import base.ResultFactory;
import checks.Checks;
import compat.LifecycleHolder;
import compat.StopActivityHolder;
import concurrent.ListenableResult;
import coroutines.Work;
import app.deploy.WifiDeployObserver;
import app.deploy.DeployRequest;
import app.deploy.LoginUrlBuilder;
import app.deploy.MainViewModel;
import app.deploy.SignInObserver;
import app.deploy.WifiConfigSuccessObserver;
import app.deploy.WifiFailedObserver;
import app.deploy.WifiSetupSuccessObserver;
import fragment.BaseFragment;
import fragment.Presenter;
import app.deploy.ProgressDialogFragment;
import futures.CancelledMarker;
import futures.ResultSetter;
import helpers.ViewBindings;
import launch.WorkFactory;
import mapping.DeployResultMapper;
import menu.Callback;
import menu.Session;
import model.WorkSpec;
import registry.AppRegistrar;
import runners.NotifierTask;
import scheduler.SchedulerTask;
import scheduling.SchedulerState;
import tasks.CancelListener;
import tasks.ContinuationException;
import tasks.ContinuationJob;
import tasks.FailureListener;
import tasks.ListenerNotifier;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskFunction;
import tasks.TaskImpl;
import util.TextUtil;
import work.ServiceCallback;
import work.WorkerWrapper;
import workapi.ForegroundInfo;
import workapi.ForegroundUpdater;
import workapi.WorkLogger;
import workapi.WorkResult;
import workutils.ForegroundJob;
import workutils.ForegroundNotifier;
import workutils.LockHolder;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Shared by many unrelated call sites, so each kind fixes its own meaning for target and payload.
 * Nothing here checks that they agree.
 */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 have their own case, and every other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * The object the job acts on, such as an observer, a worker wrapper, a continuation job or a
     * listener notifier.
     */
    public final Object target;
    /**
     * The input the job consumes, such as a completed task, a future, a bundle, a profile or a
     * deploy request.
     */
    public final Object payload;

    /**
     * The two constructors fill the same three fields but take the int in a different position.
     * Overload resolution therefore depends on where the int sits, not on any names.
     */
    public TaskRunner(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunner(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Calls the reflected stop method on payload, passing target and false. The three-argument
     * form, which adds a reason string, is used when stopMethod was found. Otherwise the
     * two-argument fallback is used.
     */
    private void invokeStopActivity() {
        try {
            Method method = StopActivityHolder.stopMethod;
            if (method != null) {
                method.invoke(payload, target, false, "AppCompat recreation");
            } else {
                StopActivityHolder.fallbackStopMethod.invoke(payload, target, false);
            }
        } catch (RuntimeException e) {
            // Only a plain RuntimeException whose message starts with "Unable to stop" is
            // rethrown. Other runtime exceptions are dropped with no log. Any other Throwable,
            // including the InvocationTargetException that Method.invoke uses to wrap errors from
            // the called method, goes to the log below.
            if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                throw e;
            }
        } catch (Throwable t) {
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
        }
    }

    /**
     * Registers a scheduled future for the work whose id is in payload. The spec is read under the
     * store lock, and that lock is released before state.lock is taken, so this method never holds
     * both at once. An unknown id or a non-periodic spec leaves state unchanged.
     */
    private void registerWork() {
        WorkSpec workSpec;
        final SchedulerState state = (SchedulerState) this.target;
        final String id = (String) this.payload;

        synchronized (state.workManager.store.lock) {
            final WorkerWrapper wrapper = state.workManager.store.findTask(id);
            workSpec = wrapper != null ? wrapper.spec : null;
        }
        if (workSpec != null && workSpec.isPeriodic()) {
            synchronized (state.lock) {
                // The spec and its future are stored under the same key inside one synchronized
                // block. Readers holding state.lock therefore never see one map updated without
                // the other.
                state.specs.put(ViewBindings.key(workSpec), workSpec);
                Work future = WorkFactory.create(
                        state.context,
                        workSpec,
                        state.config.clock,
                        state);
                state.futures.put(ViewBindings.key(workSpec), future);
            }
        }
    }

    /**
     * Runs target and then releases the payload holder. The release sits in finally, so the lock
     * holder is released even when target throws.
     */
    private void runAndRelease() {
        try {
            Runnable r = (Runnable) this.target;
            r.run();
        } finally {
            synchronized (((LockHolder) this.payload).lock) {
                ((LockHolder) this.payload).release();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The session callback is dispatched before any dialog work, and pendingTask is
                // cleared at the end on every path through this case.
                ServerSettings settings = (ServerSettings) this.target;
                Session session = settings.session;
                if (session != null) {
                    Callback callback = session.callback;
                    if (callback != null) {
                        callback.dispatch(session);
                    }
                }

                View window = (View) settings.view;
                // A null window token means the view is not attached to a window, so no dialog is
                // shown or recorded.
                if (window != null && window.getWindowToken() != null) {
                    KeyStoreManager dialog = (KeyStoreManager) this.payload;
                    // A dialog that is not ready is shown only if it has something pending. A
                    // ready dialog is just recorded on settings without being shown again.
                    if (!dialog.isReady()) {
                        if (dialog.pending != null) {
                            dialog.show(0, 0, false, false);
                            settings.dialog = dialog;
                        }
                    } else {
                        settings.dialog = dialog;
                    }
                }

                settings.pendingTask = null;
                return;
            }
            // Records target as the current activity on the lifecycle holder.
            case 1:
                ((LifecycleHolder) this.payload).activity = this.target;
                return;
            // Here target is the callbacks object and payload is the Application it was registered
            // on.
            case 2:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((LifecycleHolder) this.target);
                return;
            case 3:
                invokeStopActivity();
                return;
            // Releases the presenter held in payload.
            case 4:
                ((Presenter) this.payload).release();
                return;
            case 5:
                // Builds the exception and routes it straight into the payload future. The throw
                // is caught at once, so run returns normally and the only effect is the failed
                // future.
                try {
                    StringBuilder sb = new StringBuilder("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                    throw new IllegalStateException(sb.toString());
                } catch (Throwable e) {
                    ((ResultSetter) this.payload).setException(e);
                    return;
                }
            case 6:
                // Work is skipped entirely once the wrapper's future holds the cancelled marker.
                // This check happens before any blocking.
                if (!(((WorkerWrapper) this.target).future.value instanceof CancelledMarker)) {
                    try {
                        ((ListenableResult) this.payload).get(); // blocks until the pending future completes
                        WorkLogger instance = WorkLogger.getInstance();
                        String str = WorkerWrapper.TAG;
                        StringBuilder sb = new StringBuilder("Starting work for ");
                        sb.append(((WorkerWrapper) this.target).spec.workerClassName);
                        instance.debug(str, sb.toString());
                        WorkerWrapper self = (WorkerWrapper) this.target;
                        // The worker's return value becomes the wrapper future's result. Any
                        // Throwable from get or doWork completes the future exceptionally instead.
                        self.future.setResult(self.worker.doWork());
                    } catch (Throwable th) {
                        ((WorkerWrapper) this.target).future.setException(th);
                    }
                }
                return;
            case 7: {
                // payload carries an identifier string that is used only in the log messages
                // below.
                Object dependencyId = this.payload;
                WorkerWrapper target = (WorkerWrapper) this.target;
                try {
                    try {
                        // Called after the worker's future is done, so get returns without
                        // waiting. A null result is only warned about, and target.result keeps
                        // whatever value it already had.
                        WorkResult returnedResult = (WorkResult) target.future.get();
                        if (returnedResult == null) {
                            WorkLogger instance = WorkLogger.getInstance();
                            String str = WorkerWrapper.TAG;
                            StringBuilder sb = new StringBuilder();
                            sb.append(target.spec.workerClassName);
                            sb.append(" returned a null result. Treating it as a failure.");
                            instance.warn(str, sb.toString());
                        } else {
                            WorkLogger instance = WorkLogger.getInstance();
                            String str = WorkerWrapper.TAG;
                            StringBuilder sb = new StringBuilder();
                            sb.append(target.spec.workerClassName);
                            sb.append(" returned a ");
                            sb.append(returnedResult);
                            sb.append(".");
                            instance.debug(str, sb.toString());
                            target.result = returnedResult;
                        }
                    } catch (CancellationException e) {
                        WorkLogger instance = WorkLogger.getInstance();
                        String str = WorkerWrapper.TAG;
                        StringBuilder sb = new StringBuilder();
                        sb.append((String) dependencyId);
                        sb.append(" was cancelled");
                        // The info line is printed only when the logger level is at most 4, which
                        // matches android.util.Log.INFO. The message is built either way.
                        if (instance.level <= 4) {
                            Log.i(str, sb.toString(), e);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        WorkLogger instance = WorkLogger.getInstance();
                        String str = WorkerWrapper.TAG;
                        StringBuilder sb = new StringBuilder();
                        sb.append((String) dependencyId);
                        sb.append(" failed because it threw an exception/error");
                        instance.error(str, sb.toString(), e);
                    }
                } finally {
                    // finish runs in finally, so every outcome, whether success, null,
                    // cancellation or failure, still completes the wrapper.
                    target.finish();
                }
                return;
            }
            // Logs the spec id, then hands the spec to the scheduler owned by target.
            case 8: {
                WorkLogger instance = WorkLogger.getInstance();
                String str = SchedulerTask.TAG;
                StringBuilder sb = new StringBuilder("Scheduling work ");
                sb.append(((WorkSpec) this.payload).id);
                instance.debug(str, sb.toString());
                ((SchedulerTask) this.target).scheduler.schedule((WorkSpec) this.payload);
                return;
            }
            // Delegates to registerWork, with target as the scheduler state and payload as the
            // work id.
            case 9:
                this.registerWork();
                return;
            // Delegates to runAndRelease, with target as the Runnable and payload as the lock
            // holder.
            case 10:
                this.runAndRelease();
                return;
            case 11:
                // Same cancellation guard as the work-start case. Payload is the future that
                // supplies the ForegroundInfo.
                if (!(((ForegroundJob) this.target).future.value instanceof CancelledMarker)) {
                    try {
                        ForegroundInfo foregroundInfo = (ForegroundInfo) ((ResultSetter) this.payload).get();
                        if (foregroundInfo != null) {
                            WorkLogger instance = WorkLogger.getInstance();
                            String str = ForegroundJob.TAG;
                            StringBuilder sb = new StringBuilder("Updating notification for ");
                            ForegroundJob target = (ForegroundJob) this.target;
                            sb.append(target.spec.workerClassName);
                            instance.debug(str, sb.toString());
                            ResultSetter future = target.future;
                            ForegroundUpdater notifier = target.notifier;
                            Context context = target.context;
                            UUID id = target.params.request.id;

                            ForegroundNotifier notifier2 = (ForegroundNotifier) notifier;
                            // A fresh future is handed to the notifier task and also set as the
                            // result of the job future. The job future therefore finishes with a
                            // pending future that the notifier's executor completes later.
                            ResultSetter compat = new ResultSetter();
                            NotifierTask task = new NotifierTask(notifier2, compat, id, foregroundInfo, context, 1);
                            notifier2.executor.execute(task);
                            future.setResult(compat);
                        } else {
                            // A null ForegroundInfo is turned into an IllegalStateException. The
                            // catch below routes it into the job future, the same as any other
                            // error in this branch.
                            String s = "Worker was marked important (" + ((ForegroundJob) this.target).spec.workerClassName + ") but did not provide ForegroundInfo";
                            throw new IllegalStateException(s);
                        }
                    } catch (Throwable th2) {
                        ((ForegroundJob) this.target).future.setException(th2);
                    }
                }
                return;
            case 12:
                // Cancellation of the antecedent task propagates directly to the continuation's
                // completion, and the function is never applied.
                if (((TaskImpl) ((Task) this.payload)).cancelled) {
                    ((ContinuationJob) this.target).completion.cancel();
                } else {
                    Object result;
                    try {
                        result = ((ContinuationJob) this.target).function.apply((Task) this.payload);
                    } catch (ContinuationException f) {
                        // A ContinuationException is unwrapped when its cause is an Exception, so
                        // the completion fails with the original error. Otherwise the wrapper
                        // itself is stored.
                        if (f.getCause() instanceof Exception) {
                            ((ContinuationJob) this.target).completion.setException((Exception) f.getCause());
                        } else {
                            ((ContinuationJob) this.target).completion.setException(f);
                        }
                        return;
                    } catch (Exception e) {
                        ((ContinuationJob) this.target).completion.setException(e);
                        return;
                    }
                    ((ContinuationJob) this.target).completion.setResult(result);
                }
                return;
            // The function returns another task, and contJob mirrors that task's outcome instead
            // of a plain value.
            case 13: {
                ContinuationJob contJob = (ContinuationJob) this.target;

                Task task;
                try {
                    task = (Task) contJob.function.apply((Task) this.payload);
                } catch (ContinuationException f) {
                    if (f.getCause() instanceof Exception) {
                        contJob.completion.setException((Exception) f.getCause());
                    } else {
                        contJob.completion.setException(f);
                    }
                    return;
                } catch (Exception e) {
                    contJob.completion.setException(e);
                    return;
                }
                // A continuation that returns null fails contJob with a NullPointerException
                // rather than attaching listeners.
                if (task == null) {
                    contJob.failWith(new NullPointerException("Continuation returned null"));
                } else {
                    Dispatcher executor = TaskExecutors.DIRECT;
                    TaskImpl nativeTask = (TaskImpl) task;
                    // contJob is attached as success, failure and cancel listener on the direct
                    // executor. Each add is followed by drain, so an already finished task
                    // notifies right away on this thread.
                    nativeTask.listeners.add(new ListenerNotifier(executor,
                            (SuccessListener) contJob));
                    nativeTask.drain();
                    nativeTask.listeners.add(new ListenerNotifier(executor,
                            (FailureListener) contJob));
                    nativeTask.drain();
                    nativeTask.listeners.add(new ListenerNotifier(executor,
                            (CancelListener) contJob));
                    nativeTask.drain();
                }
                return;
            }
            case 14:
                // The notifier's ref is used as a lock. A null listener means the notifier was
                // detached, and the delivery is then dropped.
                synchronized (((ListenerNotifier) this.target).ref) {
                    if (((ListenerNotifier) this.target).listener != null) {
                        TaskSourceHolder listener14 = (TaskSourceHolder) ((ListenerNotifier) this.target).listener;
                        Task completed = (Task) this.payload;

                        Exception exception = completed.exception();
                        // Exception is checked first, then cancellation, then result. For example,
                        // a task that is cancelled but has no exception resumes the source with
                        // cancel(null), not with a result.
                        if (exception == null) {
                            if (((TaskImpl) completed).cancelled) {
                                listener14.source.cancel(null);
                            } else {
                                listener14.source.resume(completed.result());
                            }
                        } else {
                            listener14.source.resume(ResultFactory.failure(exception));
                        }
                    }
                }
                return;
            case 15:
                synchronized (((ListenerNotifier) this.target).ref) {
                    if (((ListenerNotifier) this.target).listener != null) {
                        FailureListener listener15 = (FailureListener) ((ListenerNotifier) this.target).listener;
                        Exception exception = ((Task) this.payload).exception();
                        // A failure listener expects a failed task, so a missing exception stops
                        // here through the precondition check instead of reaching onFailure.
                        Checks.checkNotNull(exception);
                        listener15.onFailure(exception);
                    }
                }
                return;
            case 16:
                synchronized (((ListenerNotifier) this.target).ref) {
                    if (((ListenerNotifier) this.target).listener != null) {
                        SuccessListener listener16 = (SuccessListener) ((ListenerNotifier) this.target).listener;
                        // Delivers the completed task's result to the success listener, under the
                        // same lock and detach check as the other listener kinds.
                        listener16.onSuccess(((Task) this.payload).result());
                    }
                }
                return;
            case 17: {
                TaskImpl task;
                try {
                    // In this kind, ref holds the continuation function. It is applied to the
                    // antecedent's result, not to the task itself.
                    task = ((TaskFunction)
                            ((ListenerNotifier) this.target).ref).continueWithTask(((Task) this.payload).result());
                } catch (ContinuationException f) {
                    if (f.getCause() instanceof Exception) {
                        ((ListenerNotifier) this.target).failWith((Exception) f.getCause());
                    } else {
                        ((ListenerNotifier) this.target).failWith(f);
                    }
                    return;
                } catch (CancellationException e) {
                    ((ListenerNotifier) this.target).cancel();
                    return;
                } catch (Exception e) {
                    ((ListenerNotifier) this.target).failWith(e);
                    return;
                }

                // Chains the returned task to target, using the same add-then-drain pattern as the
                // continuation-task case.
                Dispatcher executor = TaskExecutors.DIRECT;
                task.listeners.add(new ListenerNotifier(executor,
                        (SuccessListener) this.target));
                task.drain();
                task.listeners.add(new ListenerNotifier(executor,
                        (FailureListener) this.target));
                task.drain();
                task.listeners.add(new ListenerNotifier(executor,
                        (CancelListener) this.target));
                task.drain();
                return;
            }
            case 18:
                // Runs the callable and stores its value in the payload task. Exceptions are
                // stored as they are, and other Throwables such as Errors are wrapped in a
                // RuntimeException first.
                try {
                    ((TaskImpl) this.payload).setResult(((Callable) this.target).call());
                } catch (Exception e) {
                    ((TaskImpl) this.payload).setException(e);
                } catch (Throwable s) {
                    ((TaskImpl) this.payload).setException(new RuntimeException(s));
                }
                return;
            // Registers the service callback in payload with the registrar in target.
            case 19:
                AppRegistrar.register((AppRegistrar) this.target, (ServiceCallback) this.payload);
                return;
            case 20: {
                Bundle bundle = (Bundle) this.payload;
                MainViewModel.logger.trace("onHandleConfigBundle config:<{}>", bundle);
                DeployProfileInfo.sLogger.trace("config:<{}>", bundle);
                DeployProfileInfo info = new DeployProfileInfo();
                // getInt returns 0 when COMPANY_ID is absent. The string fields return null when
                // absent.
                info.companyId = bundle.getInt("COMPANY_ID");
                info.profileId = bundle.getString("PROFILE_ID");
                info.companyTitle = bundle.getString("COMPANY_TITLE", null);
                info.companyLogo = bundle.getString("LOGO_URL", null);
                info.loginUrl = bundle.getString("LOGIN_URL", null);
                info.apiUrl = bundle.getString("API_URL", null);
                DeployProfileInfo.sLogger.trace("mInfo:{}", info);
                MainViewModel viewModel = (MainViewModel) this.target;
                // The login URL and API URL are applied whenever they are non-empty, even if the
                // profile as a whole then fails isValid.
                if (!TextUtil.isEmpty(info.loginUrl)) {
                    LoginUrlBuilder session = viewModel.loginUrlBuilder;
                    String loginUrl = info.loginUrl;
                    LoginUrlBuilder.LOG.trace("url:<{}>", loginUrl);
                    session.baseUrl = loginUrl;
                }
                if (!TextUtil.isEmpty(info.apiUrl)) {
                    viewModel.profileManager.saveApiUrl(info.apiUrl);
                }
                // A valid profile is merged with the stored one, and the merged copy, not the raw
                // bundle data, is saved and posted.
                if (info.isValid()) {
                    MainViewModel.logger.info("Load bundle config <{}>", info);
                    DeployProfileInfo dplInfo = viewModel.profileManager.mergeProfile(info);
                    viewModel.profileManager.saveProfile(dplInfo);
                    viewModel.profileInfo.postValue(dplInfo);
                }
                return;
            }
            case 21: {
                SignInObserver signInObserver = (SignInObserver) this.target;
                // The profile is kept as the button's tag, and the button is enabled only when
                // that profile is valid. The logo drawable here is built without checking the
                // bitmap for null.
                signInObserver.fragment.binding.actionButton.setTag((DeployProfileInfo) this.payload);
                signInObserver.fragment.binding.actionButton.setEnabled(((DeployProfileInfo) this.payload).isValid());
                BitmapDrawable logoDrawable = new BitmapDrawable(signInObserver.fragment.getResources(),
                        ((DeployProfileInfo) this.payload).companyLogoBitmap);
                signInObserver.fragment.binding.logoImage.setImageDrawable(logoDrawable);
                return;
            }
            case 22:
                // The logo is replaced only when the profile carries a bitmap. Otherwise the image
                // view keeps its current drawable.
                if (((DeployProfileInfo) this.payload).companyLogoBitmap != null) {
                    WifiConfigSuccessObserver configObserver = (WifiConfigSuccessObserver) this.target;
                    BitmapDrawable logoDrawable = new BitmapDrawable(configObserver.fragment.getResources(),
                            ((DeployProfileInfo) this.payload).companyLogoBitmap);
                    configObserver.fragment.binding.logoImage.setImageDrawable(logoDrawable);
                }
                return;
            case 23: {
                MainFragmentWifiConfigSuccess configSuccess = ((WifiConfigSuccessObserver) this.target).fragment;
                // Both texts are formatted from string resources using the SSID of the request's
                // network info.
                configSuccess.binding.titleText.setText(configSuccess.getString(2131886380, new Object[]{((DeployRequest) this.payload).info.ssid}));
                MainFragmentWifiConfigSuccess configSuccess2 = ((WifiConfigSuccessObserver) this.target).fragment;
                configSuccess2.binding.detailText.setText(configSuccess2.getString(2131886390, new Object[]{((DeployRequest) this.payload).info.ssid}));
                return;
            }
            case 24: {
                WifiDeployObserver deployObserver = (WifiDeployObserver) this.target;
                // The action button state follows isValid on every update, while the logo changes
                // only when a bitmap is present.
                deployObserver.fragment.binding.actionButton.setEnabled(((DeployProfileInfo) this.payload).isValid());
                if (((DeployProfileInfo) this.payload).companyLogoBitmap != null) {
                    BitmapDrawable logoDrawable = new BitmapDrawable(deployObserver.fragment.getResources(),
                            ((DeployProfileInfo) this.payload).companyLogoBitmap);
                    deployObserver.fragment.binding.logoImage.setImageDrawable(logoDrawable);
                }
                return;
            }
            case 25: {
                BaseFragment fragment3 = ((WifiDeployObserver) this.target).fragment;
                DeployRequest request = (DeployRequest) this.payload;
                MainFragmentWifiDeploy.LOG.trace("tag:<{}>", "DialogFragmentProgress");
                // Dismissing the progress dialog is best effort. A failure is logged, and the code
                // falls through so that navigation still happens.
                try {
                    ProgressDialogFragment progressDF2 =
                            (ProgressDialogFragment) fragment3.getParentFragmentManager().findFragmentByTag("DialogFragmentProgress");
                    if (progressDF2 != null) {
                        progressDF2.dismiss();
                    }
                } catch (Exception e) {
                    MainFragmentWifiDeploy.LOG.warn("Failed to dismiss dialog - {}", e.getMessage());
                }

                // The request id is mapped to a code. Codes 1 to 4 each select one navigation
                // destination, and any other code leaves the current screen in place.
                int statusCode = DeployResultMapper.toCode(request.requestId);
                switch (statusCode) {
                    case 1:
                        NavHostFragment.findNavController(fragment3).navigate(2131230793);
                        break;
                    case 2:
                        NavHostFragment.findNavController(fragment3).navigate(2131230795);
                        break;
                    case 3:
                        NavHostFragment.findNavController(fragment3).navigate(2131230792);
                        break;
                    case 4:
                        NavHostFragment.findNavController(fragment3).navigate(2131230794);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 26:
                // Same null-bitmap guard as the other observers' logo updates.
                if (((DeployProfileInfo) this.payload).companyLogoBitmap != null) {
                    WifiFailedObserver wifiFailedObserver = (WifiFailedObserver) this.target;
                    BitmapDrawable logoDrawable = new BitmapDrawable(wifiFailedObserver.fragment.getResources(),
                            ((DeployProfileInfo) this.payload).companyLogoBitmap);
                    wifiFailedObserver.fragment.binding.logoImage.setImageDrawable(logoDrawable);
                }
                return;
            case 27:
                ((WifiFailedObserver) this.target).fragment.binding.messageText.setText(((WifiFailedObserver) this.target).fragment.getString(2131886381, new Object[]{((DeployRequest) this.payload).info.ssid}));
                return;
            case 28:
                // Sets the success screen's logo only when the profile carries a bitmap.
                if (((DeployProfileInfo) this.payload).companyLogoBitmap != null) {
                    WifiSetupSuccessObserver successObserver = (WifiSetupSuccessObserver) this.target;
                    BitmapDrawable logoDrawable = new BitmapDrawable(successObserver.fragment.getResources(),
                            ((DeployProfileInfo) this.payload).companyLogoBitmap);
                    successObserver.fragment.binding.logoImage.setImageDrawable(logoDrawable);
                }
                return;
            // Every kind without its own case, not just the next number, lands here and treats
            // target as a setup-success observer.
            default: {
                MainFragmentWifiSetupSuccess success = ((WifiSetupSuccessObserver) this.target).fragment;
                success.binding.messageText.setText(success.getString(2131886387, new Object[]{((DeployRequest) this.payload).info.ssid}));
                return;
            }
        }
    }
}
