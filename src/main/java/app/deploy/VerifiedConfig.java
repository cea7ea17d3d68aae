package app.deploy;

/**
 * Made by PollVerifyTask when the API answers with the company's configuration, that is when the
 * device's token has been signed in.
 */
public final class VerifiedConfig {
}
