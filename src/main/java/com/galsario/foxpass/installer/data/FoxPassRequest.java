/*
 * Gson request body that carries one public key, serialized as JSON under the public_key key.
 */
package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FoxPassRequest {

    public FoxPassRequest(String pubKey) {
        this.pubKey = pubKey;
    }
    @SerializedName("public_key")
    public String pubKey;
}
