/*
 * Runnable run on the view model's scheduler. Attempt 0 merges a received profile and posts it.
 * Any other attempt polls the configuration endpoint using the server settings' URL and token. On
 * success it posts a positive ProfileLoadResult; otherwise it reschedules itself until 120 seconds
 * have passed since manager.verifyStartTime, and then posts a failure.
 */
package app.deploy;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import util.TextUtil;

import api.FoxPassDeployApiService;
import network.AuthInterceptor;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.data.FoxPassConfiguration;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PollVerifyTask implements Runnable {
    public final int attempt;
    public final MainViewModel manager;
    public final DeployProfileInfo profile;
    public PollVerifyTask(MainViewModel manager, DeployProfileInfo profile, int attempt) {
        this.attempt = attempt;
        this.manager = manager;
        this.profile = profile;
    }
    /** Attempt 0: handles a received config, with no polling. */
    public PollVerifyTask(MainViewModel manager, DeployProfileInfo profile) {
        this(manager, profile, 0);
    }
    @Override
    public final void run() {
        // 0 handles a received config stream; any other value polls the server until the profile verifies
        switch (attempt) {
            case 0:
                MainViewModel.logger.trace("onHandleConfigStream info:<{}>", profile);

                // postValue is used because this runs on a scheduler thread rather than the
                // caller's.
                manager.profileInfo.postValue(manager.profileManager.mergeProfile(profile));
                break;
            default:
                ProfileManager mgr = manager.profileManager;
                ProfileManager.LOG.trace("");
                // baseUrl and token come from this shared CertificateLoader. An empty baseUrl
                // skips the request and counts as a failed poll.
                CertificateLoader certificateLoader = mgr.serverSettings;
                CertificateLoader.logger.trace("");

                VerifiedConfig verifiedConfig = null;
                try {
                    if(!TextUtil.isEmpty(certificateLoader.baseUrl)) {
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        // The token is sent through AuthInterceptor as the value "Token " followed
                        // by the token.
                        clientBuilder.addInterceptor(new AuthInterceptor("Token " + certificateLoader.token));
                        OkHttpClient httpClient = clientBuilder.build();
                        Retrofit.Builder serviceBuilder = new Retrofit.Builder();
                        serviceBuilder.baseUrl(certificateLoader.baseUrl);
                        serviceBuilder.client(httpClient);
                        serviceBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));

                        FoxPassDeployApiService apiService = serviceBuilder.build().create(FoxPassDeployApiService.class);
                        // execute() is synchronous, so this scheduler thread blocks until the
                        // response or an IOException arrives.
                        Response serviceResponse = apiService.getConfiguration().execute();
                        Object result = serviceResponse.body();
                        okhttp3.Response rawResponse = serviceResponse.raw();
                        CertificateLoader.logger.trace("response {} {}\n{}", rawResponse.code(), serviceResponse.raw().message(), result);

                        FoxPassConfiguration foxPassConfiguration = (FoxPassConfiguration)result;
                        // Any non-null body counts as verified. Retrofit returns a null body for
                        // non-2xx responses, so those fall through to the retry or timeout logic.
                        if(foxPassConfiguration != null) {
                            verifiedConfig = new VerifiedConfig();
                            String companyName = foxPassConfiguration.data.name;
                            Arrays.asList(foxPassConfiguration.data.ssids);
                        }
                    }
                }catch (IOException e) {
                    CertificateLoader.logger.warn("Failed to execute - {}", e.getMessage());
                }

                if (verifiedConfig != null) {
                    MainViewModel.logger.info("Polling verify succeed");

                    // The profile's hashCode identifies the result; a success carries the profile,
                    // while a timeout carries null.
                    manager.signInState.postValue(new ProfileLoadResult(profile.hashCode(), true, profile));
                    return;
                }

                // The elapsed time is measured from verifyStartTime, not from this attempt. For
                // example, a poll that fails 125000 ms after the start posts a timeout instead of
                // retrying.
                if (System.currentTimeMillis() - manager.verifyStartTime > 120000) {
                    MainViewModel.logger.info("Polling verify timeout");

                    manager.signInState.postValue(new ProfileLoadResult(profile.hashCode(), false, null));
                } else {
                    MainViewModel.logger.info("Polling verify failed");
                    // Every retry uses attempt 1 after a 10-second delay, so about a dozen polls
                    // fit in the 120-second window, fewer if requests are slow.
                    manager.scheduler.schedule(
                            new PollVerifyTask(manager, profile, 1),
                            10,
                            TimeUnit.SECONDS);
                }
        }
    }
}
