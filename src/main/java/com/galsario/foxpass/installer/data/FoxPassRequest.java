package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import json.JsonName;

/**
 * Wraps the public key so it is written under public_key.
 */
@Keep
public class FoxPassRequest {

    public FoxPassRequest(String pubKey) {
        this.pubKey = pubKey;
    }
    @JsonName("public_key")
    public String pubKey;
}
