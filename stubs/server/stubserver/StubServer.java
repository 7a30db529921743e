/*
 * Stand-in for the SDK's servers (they are not rebuilt): one small HTTP server on a loopback port
 * with the login server, the account security server, announcements, push registration, code
 * redemption and Twitter's OAuth 1.0a. The sign-in services are plain stand-ins: a platform's
 * sign-in is granted, and the token carries the platform and an open id derived from the input.
 * State is kept in memory; apps, secondary passwords (by bound email or mobile), codes and
 * announcements come from data.json beside this file.
 * Each OTP it sends is printed, as a mail or SMS gateway would deliver it.
 *
 * Start: java -cp <Gson> stubs/server/stubserver/StubServer.java [port] (see the README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /** Seconds before a pending bind, unbind or rebind request takes effect. */
    static final long COOL_DOWN_SECONDS = 7 * 24 * 3600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * Parsed data.json; only read after construction, for apps, passwords, codes, announcements,
     * navigation bars and Twitter consumers.
     */
    private final JsonObject data;
    private final HttpServer http;

    /** Access token -> account. */
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /**
     * Open id -> account; login's computeIfAbsent makes repeated sign-ins with the same input
     * share one account, and a swap OTP is accepted only for an open id found here.
     */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Each "code|role" that redeemed its code. */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** Push token of each account, by app and account. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Every OTP sent, as "recipient otp". */
    public final List<String> outbox = new CopyOnWriteArrayList<>();
    /** OAuth request token -> [secret, callback, verifier or null]. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** OAuth access token -> [secret, user name]. */
    private final Map<String, String[]> twitterTokens = new ConcurrentHashMap<>();

    /**
     * One signed-in identity: a fixed open id and platform, the bound email and mobile, at most
     * one pending change, and the OTPs and verifier tokens not yet used.
     */
    static class Account {
        final String openId;
        final int platform;
        String email = "";
        String mobile = "";
        /** [action, type, value]; takes effect at pendingAt (seconds). */
        String[] pending;
        /**
         * Epoch seconds, compared with the seconds value that security computes from
         * currentTimeMillis.
         */
        long pendingAt;
        /** (purpose|recipient) -> otp. */
        final Map<String, String> otps = new HashMap<>();
        /** verifier token -> recipient it proved ("" for the account's identity). */
        final Map<String, String> verifierTokens = new HashMap<>();
        /**
         * Open id proved by a swap OTP; swap/exchange needs it to match and then clears it, so one
         * proof serves one exchange.
         */
        String verifiedSwapOpenId = "";

        Account(String openId, int platform) {
            this.openId = openId;
            this.platform = platform;
        }
    }

    public StubServer(int port, Path dataFile) throws IOException {
        data = gson.fromJson(Files.readString(dataFile), JsonObject.class);
        // Binds to the loopback address only; port 0 lets the system choose a free port, which
        // port() reports once the server is created.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                // Any exception from a route becomes a 500 JSON reply, and close in finally
                // releases the exchange on both paths.
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "{\"error\":\"" + e + "\"}", "application/json");
            } finally {
                exchange.close();
            }
        });
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        // Defaults to port 8765 and to a data path relative to the working directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer server = new StubServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Parameters come from the raw query so that parseForm percent-decodes each one exactly
        // once.
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(body);
        if (path.equals("/login/platforms")) {
            JsonObject app = app(query.get("app_id"));
            json(ex, app == null ? 404 : 200, app == null ? error("unknown_app") : obj("platforms", app.get("platforms")));
        } else if (path.equals("/login/token")) {
            json(ex, 200, login(form));
        } else if (path.startsWith("/security/")) {
            // The Authorization header is passed as sent; security strips a leading "Bearer "
            // itself.
            json(ex, 200, security(path.substring("/security/".length()), ex.getRequestHeaders().getFirst("Authorization"), form));
        } else if (path.equals("/announcement/list")) {
            announcements(ex, query);
        } else if (path.equals("/api/device/register")) {
            registerPush(ex, body, form);
        } else if (path.equals("/redemption/api/v1/code:redeem")) {
            redeem(ex, gson.fromJson(body, JsonObject.class));
        } else if (path.startsWith("/twitter/oauth/")) {
            // The rest of the path names the OAuth step: authorize, request_token or access_token.
            twitter(ex, path.substring("/twitter/oauth/".length()), query);
        } else {
            json(ex, 404, error("not_found"));
        }
    }

    // ---- login ----

    /** The platform's sign-in is granted; the open id is derived from the platform and its input. */
    private JsonObject login(Map<String, String> form) throws Exception {
        String platform = form.getOrDefault("platform", "");
        JsonObject app = app(form.get("app_id"));
        // Platform must be an optional minus sign and digits, e.g. "11" or "-1", so the parseInt
        // calls below cannot throw.
        if (!platform.matches("-?\\d+") || app == null) {
            return error("invalid_params");
        }
        // The platform is compared as a JSON number with the entries of the app's platforms array.
        if (!app.getAsJsonArray("platforms").contains(gson.toJsonTree(Integer.parseInt(platform)))) {
            return error("platform_not_allowed");
        }
        String identity;
        // Platform 11 takes its identity from user_id alone, so one user id always maps to one
        // account.
        if (platform.equals("11")) {
            String[] twitter = twitterTokens.get(form.getOrDefault("token", ""));
            // A token from this server's OAuth is checked; one from the Twitter app is taken as given.
            if (twitter != null && !twitter[0].equals(form.get("secret"))) {
                return error("invalid_token");
            }
            identity = form.getOrDefault("user_id", "");
        } else {
            // Every other field forms the identity, key-sorted by TreeMap, so {uid=7, token=abc}
            // and {token=abc, uid=7} both give "{token=abc, uid=7}".
            Map<String, String> input = new TreeMap<>(form);
            input.remove("platform");
            input.remove("app_id");
            identity = input.toString();
        }
        // Rejects a missing or zero user id, and a form with nothing besides platform and app_id,
        // which prints as "{}".
        if (identity.isEmpty() || identity.equals("0") || identity.equals("{}")) {
            return error("invalid_params");
        }
        // First 16 hex characters (64 bits) of SHA-256 over "platform|identity", so one input on
        // two platforms yields two accounts.
        String openId = sha256(platform + "|" + identity).substring(0, 16);
        // The platform is fixed when the account is first made; later logins reuse it with its
        // bindings.
        Account account = accounts.computeIfAbsent(openId, id -> new Account(id, Integer.parseInt(platform)));
        return tokenReply(account);
    }

    private JsonObject tokenReply(Account account) {
        // Each call issues a new 32-character token and leaves earlier ones in the map, so one
        // account may hold many valid tokens.
        String accessToken = randomHex(16);
        tokens.put(accessToken, account);
        JsonObject reply = obj("open_id", account.openId);
        reply.addProperty("access_token", accessToken);
        reply.addProperty("primary_platform", account.platform);
        return reply;
    }

    // ---- account security ----

    private JsonObject security(String action, String authorization, Map<String, String> form) {
        // A header without the "Bearer " prefix is looked up as the token itself.
        Account account = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            return error("invalid_token");
        }
        long now = System.currentTimeMillis() / 1000;
        // Pending changes are applied lazily: the first authenticated call at or after pendingAt
        // writes the stored value, which is empty for an unbind and so clears that field.
        if (account.pending != null && now >= account.pendingAt) {
            apply(account, account.pending[1], account.pending[2]);
            account.pending = null;
        }
        String type = form.getOrDefault("recipient_type", "");
        String recipient = form.getOrDefault("recipient", "");
        switch (action) {
            case "bind_info": {
                JsonObject info = obj("mobile", account.mobile);
                info.addProperty("email", account.email);
                info.addProperty("mobileToBe", pendingValue(account, "mobile"));
                info.addProperty("emailToBe", pendingValue(account, "email"));
                info.addProperty("isInCoolDown", account.pending != null);
                // Seconds left, e.g. 604800 right after a rebind, falling toward 0 until some call
                // applies the change.
                info.addProperty("remainingCoolDownTime", account.pending == null ? 0 : account.pendingAt - now);
                return obj("bindInfo", info);
            }
            case "otp/send": {
                if (!validRecipient(type, recipient) || form.getOrDefault("locale", "").isEmpty()) {
                    return error("invalid_params");
                }
                // Six digits with leading zeros, e.g. 42 becomes "000042"; Locale.ROOT keeps the
                // digits ASCII.
                String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
                // Keyed by purpose and recipient, so a new send to the same pair replaces the
                // older OTP.
                account.otps.put(form.get("purpose") + "|" + recipient, otp);
                // Kept in the public outbox as "recipient otp" besides being printed.
                outbox.add(recipient + " " + otp);
                System.out.println("OTP for " + type + " " + recipient + ": " + otp
                        + " (" + form.get("purpose") + ", " + form.get("region") + ", " + form.get("locale") + ")");
                return obj("message", "OTP sent to " + recipient);
            }
            case "otp/verify": {
                String purpose = form.getOrDefault("purpose", "");
                // checkOtp removes the OTP on success, so each code verifies once.
                if (!checkOtp(account, purpose, recipient, form.get("otp"))) {
                    return error("invalid_otp");
                }
                // A swap OTP yields no verifier token; it records which existing account this one
                // may exchange into, with an expiry reported as now + 600.
                if (purpose.equals("swap")) {
                    String swapOpenId = form.getOrDefault("swap_open_id", "");
                    if (!accounts.containsKey(swapOpenId)) {
                        return error("no_swap_account");
                    }
                    account.verifiedSwapOpenId = swapOpenId;
                    JsonObject info = obj("swapOpenId", swapOpenId);
                    info.addProperty("recipient", recipient);
                    info.addProperty("expireTimeInSeconds", now + 600);
                    return obj("swapTokenInfo", info);
                }
                // Other purposes return a verifier token tied to the recipient, which bind later
                // requires to equal the address it binds.
                return verifierReply(account, recipient);
            }
            case "identity": {
                if (form.getOrDefault("credential_type", "").equals("password")) {
                    JsonObject passwords = data.getAsJsonObject("secondaryPasswords");
                    // The secondary password is looked up under the bound email first, then under
                    // the bound mobile.
                    JsonElement password = passwords.has(account.email) ? passwords.get(account.email) : passwords.get(account.mobile);
                    if (password == null) {
                        return error("password_not_set");
                    }
                    // A correct password yields a verifier token for the identity (""), which
                    // rebind and unbind accept but bind, needing a valid address, does not.
                    return password.getAsString().equals(form.get("credential")) ? verifierReply(account, "") : error("wrong_password");
                }
                // OTP proof must name an address already bound to this account and use an OTP sent
                // with purpose "bind".
                if (recipient.isEmpty() || !(recipient.equals(account.email) || recipient.equals(account.mobile))) {
                    return error("recipient_not_bound");
                }
                return checkOtp(account, "bind", recipient, form.get("credential")) ? verifierReply(account, "") : error("invalid_otp");
            }
            case "bind":
            case "rebind":
            case "unbind": {
                // remove makes every verifier token single-use, even when the checks below then
                // reject the request.
                String proved = account.verifierTokens.remove(form.getOrDefault("verifier_token", ""));
                if (proved == null || (action.equals("bind") && !proved.equals(recipient))) {
                    return error("invalid_verifier_token");
                }
                // Unbind takes no address; the others must pass validRecipient for their type.
                if (!action.equals("unbind") && !validRecipient(type, recipient)) {
                    return error("invalid_params");
                }
                if (action.equals("unbind")) {
                    // Unbind targets email when one is bound, else mobile, and schedules an empty
                    // value.
                    type = account.email.isEmpty() ? "mobile" : "email";
                    recipient = "";
                }
                // Only a bind into an empty field takes effect at once; binding over a value,
                // rebind and unbind wait the cool-down, and each new request replaces any earlier
                // pending one.
                if (action.equals("bind") && current(account, type).isEmpty()) {
                    apply(account, type, recipient);
                    return obj("message", "bound");
                }
                account.pending = new String[]{action, type, recipient};
                account.pendingAt = now + COOL_DOWN_SECONDS;
                return obj("message", action + " takes effect in " + COOL_DOWN_SECONDS + " s");
            }
            case "cancel":
                if (account.pending == null) {
                    return error("no_pending_request");
                }
                account.pending = null;
                return obj("message", "cancelled");
            case "swap/exchange": {
                // The swap token is an ordinary access token of the other account and must belong
                // to the open id named in swap_open_id.
                Account swap = tokens.get(form.getOrDefault("swap_token", ""));
                if (swap == null || !swap.openId.equals(form.get("swap_open_id"))) {
                    return error("invalid_token");
                }
                if (!swap.openId.equals(account.verifiedSwapOpenId)) {
                    return error("swap_not_verified");
                }
                // Clearing makes one verified swap usable once; the reply is a fresh access token
                // for the other account.
                account.verifiedSwapOpenId = "";
                return tokenReply(swap);
            }
            default:
                return error("not_found");
        }
    }

    /**
     * Email needs exactly one '@' and a dot after it; mobile and whatsapp need 6 to 15 digits with
     * an optional leading '+', e.g. "+4912345678" passes and "12345" fails.
     */
    private boolean validRecipient(String type, String recipient) {
        switch (type) {
            case "email":
                return recipient.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case "mobile":
            case "whatsapp":
                return recipient.matches("\\+?\\d{6,15}");
            default:
                return false;
        }
    }

    /**
     * A missing or wrong OTP is not removed, so the stored one stays usable after a failed try.
     */
    private boolean checkOtp(Account account, String purpose, String recipient, String otp) {
        String key = purpose + "|" + recipient;
        if (otp == null || !otp.equals(account.otps.get(key))) {
            return false;
        }
        account.otps.remove(key);
        return true;
    }

    private JsonObject verifierReply(Account account, String recipient) {
        String token = randomHex(16);
        account.verifierTokens.put(token, recipient);
        JsonObject reply = obj("verifierToken", token);
        reply.addProperty("message", "verified");
        return reply;
    }

    private static String current(Account account, String type) {
        return type.equals("email") ? account.email : account.mobile;
    }

    /**
     * Any type other than "email", including "whatsapp", writes the mobile field.
     */
    private static void apply(Account account, String type, String value) {
        if (type.equals("email")) {
            account.email = value;
        } else {
            account.mobile = value;
        }
    }

    /**
     * Whatsapp changes count as mobileToBe because apply stores them in mobile.
     */
    private static String pendingValue(Account account, String type) {
        String[] pending = account.pending;
        boolean same = pending != null && (pending[1].equals(type) || (type.equals("mobile") && pending[1].equals("whatsapp")));
        return same ? pending[2] : "";
    }

    // ---- announcements ----

    private void announcements(HttpExchange ex, Map<String, String> query) throws IOException {
        String type = query.getOrDefault("type", "");
        String serverId = query.getOrDefault("server_id", "");
        String locale = query.getOrDefault("locale", "");
        // An unknown app gives 404 before malformed parameters give 400.
        if (app(query.get("app_id")) == null) {
            json(ex, 404, error("unknown_app"));
            return;
        }
        if (!type.matches("navigable|independent|splash") || !serverId.matches("\\d+") || locale.isEmpty()) {
            json(ex, 400, error("invalid_params"));
            return;
        }
        String region = query.getOrDefault("region", "");
        // Language is the part before '_', e.g. "en_US" gives "en", so an entry listing either
        // "en_US" or "en" matches.
        String language = locale.split("_")[0];
        JsonArray selected = new JsonArray();
        List<Long> bars = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("announcements")) {
            JsonObject entry = element.getAsJsonObject();
            String entryRegion = entry.get("region").getAsString();
            // An entry with an empty region matches any region; otherwise regions compare ignoring
            // case.
            if (entry.get("type").getAsString().equals(type)
                    && entry.get("serverId").getAsString().equals(serverId)
                    && (entryRegion.isEmpty() || entryRegion.equalsIgnoreCase(region))
                    && (entry.getAsJsonArray("locales").contains(gson.toJsonTree(locale))
                    || entry.getAsJsonArray("locales").contains(gson.toJsonTree(language)))) {
                // Works on a copy so the stored data keeps its filter fields while the client sees
                // only the announcement.
                JsonObject entity = entry.deepCopy();
                for (String key : new String[]{"type", "serverId", "region", "locales"}) {
                    entity.remove(key);
                }
                selected.add(entity);
                // Each selected entry must carry navigationBarId; the loop below then includes
                // each matching bar once, in data.json order.
                bars.add(entity.get("navigationBarId").getAsLong());
            }
        }
        JsonArray navigationBars = new JsonArray();
        for (JsonElement bar : data.getAsJsonArray("navigationBars")) {
            if (bars.contains(bar.getAsJsonObject().get("id").getAsLong())) {
                navigationBars.add(bar);
            }
        }
        JsonObject reply = obj("usingWebView", true);
        reply.add("navigationBars", navigationBars);
        reply.add("announcements", selected);
        json(ex, 200, reply);
    }

    // ---- push ----

    /** The signature is the HMAC-SHA256 of "POST|url|body" under the app's push key. */
    private void registerPush(HttpExchange ex, String body, Map<String, String> form) throws Exception {
        JsonObject app = app(form.get("app_id"));
        // The signed URL is rebuilt as http plus the Host header plus the request URI with its raw
        // query, so the client must sign exactly the URL it sent.
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        // Hex HMAC-SHA256 keyed by the app's pushAppKey; an unknown app leaves expected null and
        // gets 401.
        String expected = app == null ? null : hmacHex("HmacSHA256", app.get("pushAppKey").getAsString(), "POST|" + url + "|" + body);
        if (expected == null || !expected.equals(ex.getRequestHeaders().getFirst("Signature"))) {
            json(ex, 401, error("invalid_signature"));
            return;
        }
        if (form.getOrDefault("notify_token", "").isEmpty() || form.getOrDefault("account", "").isEmpty()) {
            json(ex, 400, error("invalid_params"));
            return;
        }
        // Keyed "app_id/account"; a new registration replaces the earlier token.
        pushTokens.put(form.get("app_id") + "/" + form.get("account"), form.get("notify_token"));
        json(ex, 200, obj("result", "registered"));
    }

    // ---- redemption ----

    private void redeem(HttpExchange ex, JsonObject request) throws IOException {
        String code = field(request, "code");
        JsonObject reward = data.getAsJsonObject("codes").getAsJsonObject(code);
        // Checks run in order: access token (401), known code (404), then first use for this code
        // and role (409).
        if (!tokens.containsKey(field(request, "access_token"))) {
            json(ex, 401, error("invalid_token"));
        } else if (reward == null) {
            json(ex, 404, error("unknown_code"));
        } else if (!usedCodes.add(code + "|" + field(request, "app_role_id"))) {
            json(ex, 409, error("code_already_used"));
        } else {
            JsonObject info = reward.deepCopy();
            info.addProperty("code", code);
            json(ex, 200, obj("data", info));
        }
    }

    // ---- Twitter OAuth 1.0a ----

    private void twitter(HttpExchange ex, String action, Map<String, String> query) throws Exception {
        // Authorize is the browser step and is not signed: it finds the request token from the
        // query and redirects to its stored callback.
        if (action.equals("authorize")) {
            String[] request = requestTokens.get(query.getOrDefault("oauth_token", ""));
            if (request == null) {
                reply(ex, 400, "unknown oauth_token", "text/plain");
                return;
            }
            String token = query.get("oauth_token");
            // Joins with '&' when the callback already has a query, else with '?'.
            String separator = request[1].contains("?") ? "&" : "?";
            String location;
            if (query.containsKey("deny")) {
                requestTokens.remove(token);
                location = request[1] + separator + "denied=" + token;
            } else {
                // Approval stores a fresh 16-character verifier and the user name, "player" by
                // default, in the request token's entry.
                request[2] = randomHex(8);
                request[3] = query.getOrDefault("user", "player");
                location = request[1] + separator + "oauth_token=" + token + "&oauth_verifier=" + request[2];
            }
            ex.getResponseHeaders().set("Location", location);
            reply(ex, 302, "", "text/plain");
            return;
        }
        // Signed steps: the token secret is empty for request_token and is the request token's
        // secret for access_token.
        Map<String, String> oauth = parseOAuthHeader(ex.getRequestHeaders().getFirst("Authorization"));
        String consumerSecret = data.getAsJsonObject("twitterConsumers").has(oauth.getOrDefault("oauth_consumer_key", ""))
                ? data.getAsJsonObject("twitterConsumers").get(oauth.get("oauth_consumer_key")).getAsString() : null;
        String[] request = action.equals("access_token") ? requestTokens.get(oauth.getOrDefault("oauth_token", "")) : null;
        String tokenSecret = request == null ? "" : request[0];
        if (consumerSecret == null || !signatureMatches(ex, oauth, consumerSecret, tokenSecret)) {
            reply(ex, 401, "invalid signature", "text/plain");
        } else if (action.equals("request_token") && oauth.containsKey("oauth_callback")) {
            String token = randomHex(12);
            String secret = randomHex(16);
            requestTokens.put(token, new String[]{secret, oauth.get("oauth_callback"), null, null});
            reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true", "text/plain");
        } else if (action.equals("access_token") && request != null && request[2] != null
                && request[2].equals(oauth.get("oauth_verifier"))) {
            // The request token is removed, so its verifier works once.
            requestTokens.remove(oauth.get("oauth_token"));
            String token = randomHex(12);
            String secret = randomHex(16);
            // User id is the first 12 hex characters (48 bits) of SHA-256 of the name, so it fits
            // a long and one name always gets one id.
            long userId = Long.parseLong(sha256(request[3]).substring(0, 12), 16);
            // Kept so /login/token can check the secret for platform 11.
            twitterTokens.put(token, new String[]{secret, request[3]});
            reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + userId
                    + "&screen_name=" + encode(request[3]), "text/plain");
        } else {
            reply(ex, 401, "invalid request or verifier", "text/plain");
        }
    }

    /**
     * Parses 'OAuth k="v", ...' into a sorted map, stripping quotes and percent-decoding keys and
     * values; a missing header or another scheme gives an empty map.
     */
    private static Map<String, String> parseOAuthHeader(String header) {
        Map<String, String> params = new TreeMap<>();
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                params.put(decode(kv[0]), decode(kv[1].replaceAll("^\"|\"$", "")));
            }
        }
        return params;
    }

    /**
     * Base string is method, encoded URL without query, and the encoded, key-sorted header
     * parameters other than oauth_signature; the Base64 HMAC-SHA1 under
     * "consumerSecret&tokenSecret" must equal that signature.
     */
    private static boolean signatureMatches(HttpExchange ex, Map<String, String> oauth, String consumerSecret, String tokenSecret) throws Exception {
        Map<String, String> params = new TreeMap<>(oauth);
        String signature = params.remove("oauth_signature");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        String base = ex.getRequestMethod() + "&" + encode(url) + "&" + encode(joined.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(signature);
    }

    // ---- helpers ----

    private JsonObject app(String appId) {
        return appId == null ? null : data.getAsJsonObject("apps").getAsJsonObject(appId);
    }

    /**
     * A null request or a missing key gives ""; getAsString also reads a JSON number as its
     * digits.
     */
    private static String field(JsonObject request, String key) {
        return request == null || !request.has(key) ? "" : request.get(key).getAsString();
    }

    private JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(value));
        return o;
    }

    /**
     * Every error body is {"error": name, "code": 1}; the caller picks the status, and security
     * replies use 200 even for errors.
     */
    private JsonObject error(String error) {
        JsonObject o = obj("error", error);
        o.addProperty("code", 1);
        return o;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    /**
     * Two lowercase hex characters per byte, so randomHex(16) gives 32 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static String sha256(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hmacHex(String algorithm, String key, String content) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Splits on '&' and the first '='; a key without '=' maps to "", and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * OAuth percent-encoding: URLEncoder's '+' becomes %20, '*' becomes %2A and '~' stays literal.
     */
    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        reply(ex, status, gson.toJson(body), "application/json");
    }

    private static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Length -1 tells HttpServer there is no body, so the response stream is opened only for a
        // non-empty body.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
