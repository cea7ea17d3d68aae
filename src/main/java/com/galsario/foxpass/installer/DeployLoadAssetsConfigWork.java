/*
 * Runs as a background WorkManager job that reads a deployment profile from an app asset and logs
 * whether it is usable. The asset's name comes from a string resource. The stream is parsed by
 * DeployProfileParser into a DeployProfileInfo, which is then checked with isValid. The parsed
 * profile is logged but not passed on. An IOException ends the work as a failure, while an invalid
 * profile still ends it as a success.
 */
package com.galsario.foxpass.installer;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.deploy.DeployProfileParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;

import java.io.IOException;
import java.io.InputStream;

public class DeployLoadAssetsConfigWork extends Worker {

    public static final Logger logger = LoggerFactory.getLogger(DeployLoadAssetsConfigWork.class);

    public DeployLoadAssetsConfigWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        logger.trace("");
    }

    @Override
    public final Result doWork() {
        logger.trace("");

        Context context = getApplicationContext();
        String filename = context.getString(R.string.config_assets_name);
        AssetManager assets = context.getAssets();

        // try-with-resources closes the asset stream whether parsing returns normally or throws.
        try (InputStream input = assets.open(filename)) {
            DeployProfileInfo info = new DeployProfileParser(input).deployProfile;
            DeployProfileInfo.sLogger.trace("mInfo:{}", info);

            // An invalid profile is not treated as an error: it is only logged at debug level, and
            // the job still reaches the success result below.
            if (info.isValid()) {
                logger.info("Load assets config <{}>", info);
            } else {
                logger.debug("Ignore assets config");
            }
        } catch (IOException e) {
            logger.warn("Failed to load asset config - {}", e.getMessage());
            // Only I/O errors from opening or reading the asset are caught here; any other
            // exception from the parser leaves doWork uncaught.
            return Result.failure();
        }

        // Success carries no output data, so later work cannot read the parsed profile from this
        // result.
        return Result.success(Data.EMPTY);
    }
}
