package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

/**
 * What the company's sign-in URL is built from (ProfileTask kind 0): the login URL, the company
 * id and the query parameters (token, profile_id).
 */
public final class LoginUrlBuilder {
    public static final Logger LOG = LoggerFactory.getLogger(LoginUrlBuilder.class);
    public String baseUrl;
    public int companyId;
    public final HashMap params = new HashMap<>();
}
