/*
 * Stand-in for the company API and its web sign-in service, which can't be had here.
 * Tests and the launcher start it in-process on a free loopback port and point the app at it.
 */
package com.galsario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company API (under /api/) and its web sign-in pages (under /byod/), served by
 * the JDK HTTP server on 127.0.0.1. It holds a small list of companies, remembers which tokens
 * were signed in for which company, and issues real X.509 client certificates signed by its own
 * CA, made at start.
 */
public final class StubServer {

    /** One company the stub knows. */
    public static final class Company {
        public final int id;
        public final String profileId;
        public final String name;
        public final String slug;
        public final String description;
        public final String portalUrl;
        public final String primaryColor;
        public final String secondaryColor;
        public final String[] ssids;
        public final String domain;
        public final byte[] logoPng;

        Company(int id, String profileId, String name, String slug, String description,
                String primaryColor, String secondaryColor, String ssid) {
            this.id = id;
            this.profileId = profileId;
            this.name = name;
            this.slug = slug;
            this.description = description;
            this.portalUrl = "https://" + slug + ".example.com/portal";
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
            this.ssids = new String[]{ssid};
            this.domain = slug + ".example.com";
            this.logoPng = solidPng(Color.decode(primaryColor));
        }
    }

    private static final Pattern SIGN_IN_PATH = Pattern.compile("^/byod/(-?\\d+)/auth/?$");
    private static final Pattern CERTIFICATES_PATH = Pattern.compile("^/api/byod/(\\d+)/certificates/?$");
    private static final Pattern LOGO_PATH = Pattern.compile("^/api/logo/([^/]+)\\.png$");

    private final List<Company> companies;
    /** token -> the company it was signed in for */
    private final Map<String, Company> signedIn = new ConcurrentHashMap<>();
    private final AtomicLong serial = new AtomicLong(1000);
    private final KeyPair caKeyPair;
    private final X509Certificate caCertificate;
    private HttpServer server;

    public StubServer() {
        List<Company> list = new ArrayList<>();
        list.add(new Company(101, "prof-acme-widgets", "Acme Widgets", "acme-widgets",
                "Wi-Fi access for Acme Widgets staff devices", "#1E88E5", "#FFFFFF", "Acme-Secure"));
        list.add(new Company(102, "prof-acme-research", "Acme Research Lab", "acme-research",
                "Lab network for Acme Research visitors and staff", "#43A047", "#FFFFFF", "AcmeLab-WiFi"));
        list.add(new Company(103, "prof-blue-harbor", "Blue Harbor Logistics", "blue-harbor",
                "Warehouse and office Wi-Fi", "#3949AB", "#FFEB3B", "BlueHarbor"));
        list.add(new Company(104, "prof-cedar-valley", "Cedar Valley Clinic", "cedar-valley",
                "Secure Wi-Fi for clinic staff", "#E53935", "#FFFFFF", "CedarValley-Staff"));
        companies = Collections.unmodifiableList(list);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            caKeyPair = generator.generateKeyPair();
            X500Name caName = new X500Name("CN=Stand-in FoxPass CA, O=Stub Server");
            long now = System.currentTimeMillis();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caName,
                    BigInteger.ONE, new Date(now - 3600_000L), new Date(now + 10L * 365 * 86400_000L),
                    caName, caKeyPair.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
            caCertificate = sign(builder);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to make the stub CA", e);
        }
    }

    // ---------------------------------------------------------------- lifecycle and URLs

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    private int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of the API, ending with '/'. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Base URL of the sign-in service, ending with '/'. */
    public String loginUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The sign-in page the app opens for this company, token and profile. */
    public String signInPageUrl(int companyId, String token, String profileId) {
        return loginUrl() + "byod/" + companyId + "/auth/?token=" + encode(token)
                + "&profile_id=" + encode(profileId);
    }

    /** The logo address of a company (what a link's logo_url points at). */
    public String logoUrl(Company company) {
        return apiUrl() + "logo/" + company.slug + ".png";
    }

    /**
     * Signs the token in as a user would: a GET of the sign-in page with &signin=1.
     * Returns the HTTP status code.
     */
    public int signIn(int companyId, String token, String profileId) throws IOException {
        URL url = new URL(signInPageUrl(companyId, token, profileId) + "&signin=1");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.readAllBytes();
                in.close();
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    public List<Company> companies() {
        return companies;
    }

    private Company company(int id) {
        for (Company company : companies) {
            if (company.id == id) {
                return company;
            }
        }
        return null;
    }

    public X509Certificate caCertificate() {
        return caCertificate;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Matcher m;
            if (path.equals("/api/byod/search") || path.equals("/api/byod/search/")) {
                if (!method.equals("GET")) {
                    sendText(exchange, 405, "text/plain", "GET only");
                } else {
                    search(exchange, query.get("keyword"));
                }
            } else if (path.equals("/api/byod/configuration") || path.equals("/api/byod/configuration/")) {
                if (!method.equals("GET")) {
                    sendText(exchange, 405, "text/plain", "GET only");
                } else {
                    configuration(exchange);
                }
            } else if ((m = CERTIFICATES_PATH.matcher(path)).matches()) {
                if (!method.equals("POST")) {
                    sendText(exchange, 405, "text/plain", "POST only");
                } else {
                    certificates(exchange);
                }
            } else if ((m = LOGO_PATH.matcher(path)).matches()) {
                logo(exchange, m.group(1));
            } else if ((m = SIGN_IN_PATH.matcher(path)).matches()) {
                if (method.equals("POST")) {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    query.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                    signInPage(exchange, Integer.parseInt(m.group(1)), query, true);
                } else {
                    signInPage(exchange, Integer.parseInt(m.group(1)), query, "1".equals(query.get("signin")));
                }
            } else {
                sendText(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- API

    private void search(HttpExchange exchange, String keyword) throws IOException {
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray profiles = new JsonArray();
        for (Company company : companies) {
            if (company.name.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject profile = new JsonObject();
                profile.addProperty("profile_id", company.profileId);
                profile.addProperty("client_name", company.name);
                profile.addProperty("profile_name", company.name + " Wi-Fi");
                profile.addProperty("profile_description", company.description);
                profile.addProperty("expiry_date", "2030-12-31");
                profile.addProperty("logo", Base64.getEncoder().encodeToString(company.logoPng));
                profile.addProperty("web_portal_url", company.portalUrl);
                profiles.add(profile);
            }
        }
        JsonObject body = new JsonObject();
        body.add("profiles", profiles);
        sendJson(exchange, 200, body);
    }

    private void configuration(HttpExchange exchange) throws IOException {
        Company company = authorized(exchange);
        if (company == null) {
            sendUnauthorized(exchange);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", company.name);
        data.addProperty("primary_color", company.primaryColor);
        data.addProperty("secondary_color", company.secondaryColor);
        data.addProperty("is_google_auth_supported", false);
        data.addProperty("is_azure_auth_supported", false);
        data.add("ssid", stringArray(company.ssids));
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        body.add("data", data);
        sendJson(exchange, 200, body);
    }

    private void certificates(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        Company company = authorized(exchange);
        if (company == null) {
            sendUnauthorized(exchange);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        SubjectPublicKeyInfo publicKey = readPublicKey(body);
        if (publicKey == null) {
            sendError(exchange, 400, "a PEM public key is needed in public_key");
            return;
        }
        String clientPem;
        String caPem;
        try {
            long now = System.currentTimeMillis();
            X500Name subject = new X500NameBuilder(BCStyle.INSTANCE)
                    .addRDN(BCStyle.CN, token)
                    .addRDN(BCStyle.O, company.name)
                    .build();
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                    X500Name.getInstance(caCertificate.getSubjectX500Principal().getEncoded()),
                    BigInteger.valueOf(serial.incrementAndGet()),
                    new Date(now - 3600_000L), new Date(now + 365L * 86400_000L),
                    subject, publicKey);
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            builder.addExtension(Extension.extendedKeyUsage, false,
                    new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
            clientPem = pem(sign(builder));
            caPem = pem(caCertificate);
        } catch (Exception e) {
            sendError(exchange, 400, "cannot issue a certificate for this key: " + e.getMessage());
            return;
        }
        JsonArray serverCas = new JsonArray();
        serverCas.add(caPem);
        JsonObject answer = new JsonObject();
        answer.addProperty("client_certificate", clientPem);
        answer.add("server_cas", serverCas);
        answer.add("ssid", stringArray(company.ssids));
        answer.addProperty("domain", company.domain);
        sendJson(exchange, 200, answer);
    }

    private void logo(HttpExchange exchange, String name) throws IOException {
        for (Company company : companies) {
            if (company.slug.equals(name)) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, company.logoPng.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(company.logoPng);
                }
                return;
            }
        }
        sendText(exchange, 404, "text/plain", "No such logo");
    }

    // ---------------------------------------------------------------- sign-in pages

    private void signInPage(HttpExchange exchange, int companyId, Map<String, String> form,
                            boolean submit) throws IOException {
        Company company = company(companyId);
        if (company == null) {
            sendText(exchange, 404, "text/html; charset=utf-8",
                    page("Unknown company", "<p>No company has the id " + companyId + ".</p>"));
            return;
        }
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            sendText(exchange, 400, "text/html; charset=utf-8",
                    page("Sign-in failed", "<p>The sign-in link has no token.</p>"));
            return;
        }
        String profileId = form.getOrDefault("profile_id", "");
        if (submit) {
            signedIn.put(token, company);
            sendText(exchange, 200, "text/html; charset=utf-8", page("Signed in",
                    "<p>You are signed in to " + html(company.name)
                            + ". You can go back to the app now.</p>"));
            return;
        }
        String formHtml = "<form method=\"post\" action=\"/byod/" + company.id + "/auth/\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + html(token) + "\">"
                + "<input type=\"hidden\" name=\"profile_id\" value=\"" + html(profileId) + "\">"
                + "<p><label>User name <input type=\"text\" name=\"username\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p>"
                + "</form>";
        sendText(exchange, 200, "text/html; charset=utf-8",
                page("Sign in to " + html(company.name), formHtml));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    /** The token from "Authorization: Token T", or null. */
    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Token ")) {
            return null;
        }
        String token = header.substring("Token ".length()).trim();
        return token.isEmpty() ? null : token;
    }

    private Company authorized(HttpExchange exchange) {
        String token = token(exchange);
        return token == null ? null : signedIn.get(token);
    }

    private static SubjectPublicKeyInfo readPublicKey(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) {
                return null;
            }
            JsonElement pem = json.getAsJsonObject().get("public_key");
            if (pem == null || !pem.isJsonPrimitive()) {
                return null;
            }
            try (PEMParser parser = new PEMParser(new StringReader(pem.getAsString()))) {
                Object object = parser.readObject();
                return object instanceof SubjectPublicKeyInfo ? (SubjectPublicKeyInfo) object : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(caKeyPair.getPrivate());
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
    }

    private static String pem(Object object) throws IOException {
        StringWriter writer = new StringWriter();
        try (JcaPEMWriter pemWriter = new JcaPEMWriter(writer)) {
            pemWriter.writeObject(object);
        }
        return writer.toString();
    }

    private static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JsonArray stringArray(String[] values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void sendUnauthorized(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Token");
        sendError(exchange, 401, "not signed in");
    }

    private static void sendError(HttpExchange exchange, int code, String detail) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        sendJson(exchange, code, body);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        sendText(exchange, code, "application/json; charset=utf-8", body.toString());
    }

    private static void sendText(HttpExchange exchange, int code, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
