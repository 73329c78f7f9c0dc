package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's PHP backend and its payments backend, which cannot be had here. One HTTPS
 * server answers every path the app calls from the query it gets and the state it holds (accounts,
 * wallets, transactions, fundings, agent/reseller requests, mails), seeded from stubs/backend/seed.json.
 * It listens on 127.0.0.1:443 (backend.port to change) with the key in target/backend.jks
 * (backend.keystore); stubs/hosts points the backend host names at it.
 */
public class BackendServer {
    static final int RESELLER_FEE = 5000;
    static final int RECENT_TRANSACTIONS = 5;

    final JsonArray accounts, transactions, fundings, requests = new JsonArray(), mails = new JsonArray();
    final JsonObject plans, networks, newAccount;
    /** The user name that last logged in from each device id. */
    final Map<String, String> lastUserOn = new HashMap<>();
    final JsonArray smartcards;
    private HttpsServer server;
    private int nextId = 1;

    public BackendServer(Reader seed) {
        JsonObject data = JsonParser.parseReader(seed).getAsJsonObject();
        accounts = data.getAsJsonArray("accounts");
        transactions = data.getAsJsonArray("transactions");
        fundings = data.getAsJsonArray("fundings");
        plans = data.getAsJsonObject("plans");
        networks = data.getAsJsonObject("networks");
        smartcards = data.getAsJsonArray("smartcards");
        newAccount = data.getAsJsonObject("new_account");
        for (JsonElement a : accounts) {
            String device = a.getAsJsonObject().get("device").getAsString();
            if (!device.isEmpty()) lastUserOn.put(device, a.getAsJsonObject().get("user_name").getAsString());
        }
        for (JsonElement t : transactions) t.getAsJsonObject().addProperty("id", nextId++);
    }

    public static void main(String[] args) throws Exception {
        new BackendServer(new FileReader("stubs/backend/seed.json")).start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + System.getProperty("backend.port", "443"));
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply;
        synchronized (this) {
            if (path.equals("/new-access-code")) {
                reply = "ac_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            } else if (path.startsWith("/verify/")) {
                reply = verify(path.substring("/verify/".length()));
            } else {
                reply = new Gson().toJson(answer(path.substring(path.lastIndexOf('/') + 1), q,
                        exchange.getRemoteAddress().getAddress().getHostAddress()));
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    public JsonObject answer(String page, Map<String, String> q, String ip) {
        switch (page) {
            case "get_agent_details.php": return agentDetails(q);
            case "social_login.php": return socialLogin(q.getOrDefault("uid", ""));
            case "sign_up.php": return signUp(q);
            case "mail_rpassword.php": return resetPassword(q);
            case "get_limit_trans.php": return transactionsOf(q.getOrDefault("uid", ""), RECENT_TRANSACTIONS);
            case "get_all_trans.php": return transactionsOf(q.getOrDefault("uid", ""), Integer.MAX_VALUE);
            case "server.php": return service(q);
            case "insert_trans.php": return insertTransaction(q, ip);
            case "mail_wallet_trans.php":
            case "mail_wallet_trans_v2.php": return mail(q, "Transaction mail sent");
            case "insert_wallet.php": return insertFunding(q);
            case "fund_wallet.php": return settleFunding(q);
            case "update_agent_details.php": return agentRequest(q);
            case "get_all_wallet_foradmin.php": return forAdmin(q, "wallet", fundings, "id", "amount", "status", "date", "user_name", "medium", "o_wallet", "n_wallet");
            case "get_agent_details_foradmin.php": return forAdmin(q, "agents", accounts, "id", "wallet", "phoneno", "email", "status", "level", "reg_date", "user_name");
            default: return failure("Unknown request " + page);
        }
    }

    JsonObject account(String field, String value) {
        for (JsonElement a : accounts) {
            JsonObject account = a.getAsJsonObject();
            if (!value.isEmpty() && account.has(field) && account.get(field).getAsString().equalsIgnoreCase(value)) return account;
        }
        return null;
    }

    static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject success(String message) {
        JsonObject reply = failure(message);
        reply.addProperty("success", 1);
        return reply;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int wallet(JsonObject account) {
        return Integer.parseInt(account.get("wallet").getAsString());
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value.replaceAll("[^0-9-]", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    JsonObject agentDetails(Map<String, String> q) {
        String uid = q.getOrDefault("uid", ""), device = q.getOrDefault("deviceid", "");
        JsonObject account = account("user_name", uid.isEmpty() ? lastUserOn.getOrDefault(device, "") : uid);
        if (account == null) return failure(uid.isEmpty() ? "This device is not registered" : "User " + uid + " does not exist");
        String password = q.getOrDefault("password", "");
        if (!password.isEmpty() && !password.equals(account.get("password").getAsString())) return failure("Incorrect Password");
        JsonObject reply = account.deepCopy();
        reply.remove("device");
        reply.remove("password");
        reply.addProperty("success", 1);
        reply.addProperty("trans_success", wallet(account) >= number(q.getOrDefault("trans_amount", "0")) ? 1 : 0);
        if (!uid.isEmpty() && !q.containsKey("trans_amount")) {
            account.addProperty("last_login", now());
            lastUserOn.put(device, account.get("user_name").getAsString());
        }
        return reply;
    }

    JsonObject socialLogin(String email) {
        JsonObject account = account("email", email);
        if (account == null) return failure("No account uses the e-mail " + email);
        JsonObject reply = success("Welcome");
        for (String field : new String[]{"full_name", "wallet", "status", "user_name", "email", "phoneno"}) {
            reply.add(field, account.get(field));
        }
        return reply;
    }

    JsonObject signUp(Map<String, String> q) {
        String user = q.getOrDefault("user_name", ""), email = q.getOrDefault("email", "");
        if (user.isEmpty() || email.isEmpty() || q.getOrDefault("password", "").isEmpty()) return failure("User name, e-mail and password are required");
        if (account("user_name", user) != null) return failure("The user name " + user + " is taken");
        if (account("email", email) != null) return failure("The e-mail " + email + " is already registered");
        JsonObject account = newAccount.deepCopy();
        for (String field : new String[]{"user_name", "email", "phoneno", "password"}) account.addProperty(field, q.get(field));
        account.addProperty("reg_date", now());
        account.addProperty("device", q.getOrDefault("deviceid", ""));
        account.addProperty("id", accounts.size() + 1);
        accounts.add(account);
        return success("Registration successful");
    }

    JsonObject resetPassword(Map<String, String> q) {
        JsonObject account = account("user_name", q.getOrDefault("user_name", ""));
        if (account == null || !account.get("email").getAsString().equalsIgnoreCase(q.getOrDefault("email", ""))) {
            return failure("User name and e-mail do not match");
        }
        return mail(q, "Password reset request received");
    }

    JsonObject mail(Map<String, String> q, String message) {
        JsonObject mail = new JsonObject();
        q.forEach(mail::addProperty);
        mail.addProperty("date", now());
        mails.add(mail);
        return success(message);
    }

    JsonObject transactionsOf(String user, int limit) {
        JsonObject account = account("user_name", user);
        if (account == null) return failure("User " + user + " does not exist");
        JsonArray rows = new JsonArray();
        for (int i = transactions.size() - 1; i >= 0 && rows.size() < limit; i--) {
            JsonObject row = transactions.get(i).getAsJsonObject();
            if (row.get("user_name").getAsString().equals(account.get("user_name").getAsString())) {
                JsonObject copy = row.deepCopy();
                if (limit != Integer.MAX_VALUE) copy.remove("ip_address");
                rows.add(copy);
            }
        }
        JsonObject reply = rows.size() == 0 ? failure("No transaction yet") : success("Transactions found");
        reply.add("wallet", account.get("wallet"));
        reply.add("trans", rows);
        return reply;
    }

    JsonObject service(Map<String, String> q) {
        String service = q.getOrDefault("service", ""), coded = q.getOrDefault("coded", ""), phone = q.getOrDefault("phone", "");
        if (phone.isEmpty()) return failure("A phone or smartcard number is required");
        switch (service) {
            case "data":
            case "paytv":
                if (!plans.has(coded)) return failure("Unknown plan " + coded);
                return success("Package " + coded + " delivered on " + phone);
            case "airtime":
                int amount = number(q.getOrDefault("amount", ""));
                if (!networks.has(coded)) return failure("Unknown network " + coded);
                if (amount < 50 || amount > 4000) return failure("Airtime amount must be from 50 to 4000");
                return success("#" + amount + " " + networks.get(coded).getAsString() + " airtime delivered on " + phone);
            case "verifytv":
                for (JsonElement c : smartcards) {
                    JsonObject card = c.getAsJsonObject();
                    if (card.get("number").getAsString().equals(phone) && card.get("tv").getAsString().equals(coded)) {
                        JsonObject reply = success("Smartcard verified");
                        reply.add("account_name", card.get("account_name"));
                        reply.add("account_status", card.get("account_status"));
                        reply.add("due_date", card.get("due_date"));
                        return reply;
                    }
                }
                return failure("Smartcard " + phone + " was not found");
            default:
                return failure("Unknown service " + service);
        }
    }

    JsonObject insertTransaction(Map<String, String> q, String ip) {
        JsonObject account = account("user_name", q.getOrDefault("user_name", ""));
        if (account == null) return failure("User does not exist");
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        for (String field : new String[]{"name", "amount", "status", "description", "user_name", "code", "i_wallet", "f_wallet", "device_details"}) {
            row.addProperty(field, q.getOrDefault(field, ""));
        }
        row.addProperty("date", now());
        row.addProperty("ip_address", ip);
        transactions.add(row);
        if (number(q.getOrDefault("f_wallet", "")) >= 0) account.addProperty("wallet", String.valueOf(number(q.get("f_wallet"))));
        return success("Transaction recorded");
    }

    JsonObject insertFunding(Map<String, String> q) {
        if (account("user_name", q.getOrDefault("user_name", "")) == null) return failure("User does not exist");
        JsonObject funding = new JsonObject();
        funding.addProperty("id", fundings.size() + 1);
        for (String field : new String[]{"user_name", "amount", "medium", "o_wallet", "n_wallet"}) funding.addProperty(field, q.getOrDefault(field, ""));
        funding.addProperty("status", "pending");
        funding.addProperty("date", now());
        fundings.add(funding);
        return success("Your funding of #" + q.get("amount") + " is pending confirmation");
    }

    JsonObject settleFunding(Map<String, String> q) {
        JsonObject account = account("user_name", q.getOrDefault("user_name", ""));
        if (account == null) return failure("User does not exist");
        JsonObject funding = null;
        for (JsonElement f : fundings) {
            JsonObject candidate = f.getAsJsonObject();
            if (candidate.get("user_name").getAsString().equals(account.get("user_name").getAsString())
                    && candidate.get("status").getAsString().equals("pending")
                    && candidate.get("amount").getAsString().equals(q.getOrDefault("amount", ""))) funding = candidate;
        }
        if (funding == null) return failure("No pending funding of #" + q.get("amount"));
        String status = q.getOrDefault("n_status", "");
        funding.addProperty("status", status);
        if (status.equals("successful")) {
            account.addProperty("wallet", String.valueOf(wallet(account) + number(q.get("amount"))));
        }
        funding.addProperty("n_wallet", account.get("wallet").getAsString());
        JsonObject reply = success("Funding " + status);
        reply.add("n_wallet", account.get("wallet"));
        return reply;
    }

    JsonObject agentRequest(Map<String, String> q) {
        JsonObject account = account("user_name", q.getOrDefault("uid", ""));
        if (account == null) return failure("User does not exist");
        String request = q.getOrDefault("request", "");
        if (request.equals("Reseller")) {
            if (wallet(account) < RESELLER_FEE) return failure("Your wallet is short of the #5,000 reseller setup fee");
            account.addProperty("wallet", String.valueOf(wallet(account) - RESELLER_FEE));
        } else if (!request.equals("Agent")) {
            return failure("Unknown request " + request);
        }
        JsonObject row = new JsonObject();
        q.forEach(row::addProperty);
        row.addProperty("date", now());
        requests.add(row);
        return success("Your " + request + " request has been received. We shall contact you shortly");
    }

    JsonObject forAdmin(Map<String, String> q, String key, JsonArray rows, String... fields) {
        JsonObject admin = account("user_name", q.getOrDefault("uid", ""));
        if (admin == null || !admin.get("status").getAsString().equals("admin")) return failure("Access denied: admins only");
        JsonArray list = new JsonArray();
        for (JsonElement r : rows) {
            JsonObject row = new JsonObject();
            for (String field : fields) row.add(field, r.getAsJsonObject().get(field));
            list.add(row);
        }
        JsonObject reply = list.size() == 0 ? failure("No record yet") : success("Records found");
        reply.add(key, list);
        return reply;
    }

    String verify(String reference) {
        for (JsonElement m : mails) {
            JsonObject mail = m.getAsJsonObject();
            if (mail.has("ref") && mail.get("ref").getAsString().equals(reference)) {
                return reference + ": " + mail.get("amount").getAsString();
            }
        }
        return reference + ": no payment received";
    }
}
