/*
 * Declares the Retrofit calls of the deploy API: a keyword search for a client profile, a
 * configuration fetch, and a POST that asks for certificates.
 */
package api;

import com.galsario.foxpass.installer.data.FoxPassCertificates;
import com.galsario.foxpass.installer.data.FoxPassClientProfile;
import com.galsario.foxpass.installer.data.FoxPassConfiguration;
import com.galsario.foxpass.installer.data.FoxPassRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The company API. Paths are relative to the API URL, which must end with '/'.
 */
public interface FoxPassDeployApiService {

    @GET("byod/search")
    Call<FoxPassClientProfile> search(@Query("keyword") String keyword);

    @GET("byod/configuration")
    Call<FoxPassConfiguration> getConfiguration();

    /**
     * n is put into the {n} path segment, and request is sent as the POST body.
     */
    @POST("byod/{n}/certificates")
    Call<FoxPassCertificates> requestCertificates(@Path("n") int n, @Body FoxPassRequest request);
}
