package com.velverel.easydata;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

/** The backend stand-in's rules that the jobs rest on. */
public class BackendRulesTest extends BackendTest {

    private JsonObject ask(String page, String... pairs) {
        Map<String, String> query = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) query.put(pairs[i], pairs[i + 1]);
        return backend.answer(page, query, "127.0.0.1");
    }

    @Test
    public void walletRules() {
        assertEquals(1, ask("get_agent_details.php", "uid", "chi", "trans_amount", "300").get("trans_success").getAsInt());
        assertEquals(0, ask("get_agent_details.php", "uid", "chi", "trans_amount", "301").get("trans_success").getAsInt());
        ask("insert_trans.php", "user_name", "chi", "name", "MTNdata", "amount", "#280", "status", "delivered", "f_wallet", "20");
        assertEquals("20", ask("get_agent_details.php", "uid", "chi").get("wallet").getAsString());
        assertEquals(0, ask("update_agent_details.php", "uid", "chi", "request", "Reseller").get("success").getAsInt());
        assertEquals(1, ask("update_agent_details.php", "uid", "ada", "request", "Reseller").get("success").getAsInt());
        assertEquals("15000", ask("get_agent_details.php", "uid", "ada").get("wallet").getAsString());
        ask("insert_wallet.php", "user_name", "chi", "amount", "800", "medium", "Bank Transfer");
        assertEquals("20", ask("fund_wallet.php", "user_name", "chi", "amount", "800", "n_status", "Cancelled").get("n_wallet").getAsString());
        ask("insert_wallet.php", "user_name", "chi", "amount", "800", "medium", "Rave");
        assertEquals("820", ask("fund_wallet.php", "user_name", "chi", "amount", "800", "n_status", "successful").get("n_wallet").getAsString());
    }

    @Test
    public void adminListsAreForAdminsOnly() {
        assertEquals(0, ask("get_all_wallet_foradmin.php", "uid", "ada").get("success").getAsInt());
        assertEquals(0, ask("get_agent_details_foradmin.php", "uid", "ada").get("success").getAsInt());
        assertEquals(5, ask("get_agent_details_foradmin.php", "uid", "boss").getAsJsonArray("agents").size());
    }

    @Test
    public void serviceChecksPlanNetworkAmountAndSmartcard() {
        assertEquals(1, ask("server.php", "service", "data", "coded", "g12_5", "phone", "08051112222").get("success").getAsInt());
        assertEquals(0, ask("server.php", "service", "data", "coded", "m9", "phone", "08051112222").get("success").getAsInt());
        assertEquals(0, ask("server.php", "service", "data", "coded", "m1", "phone", "").get("success").getAsInt());
        assertEquals(1, ask("server.php", "service", "airtime", "coded", "9", "amount", "50", "phone", "0809").get("success").getAsInt());
        assertEquals(0, ask("server.php", "service", "airtime", "coded", "9", "amount", "4001", "phone", "0809").get("success").getAsInt());
        assertEquals(0, ask("server.php", "service", "verifytv", "coded", "G", "phone", "7012345678").get("success").getAsInt());
        assertEquals("Suspended", ask("server.php", "service", "verifytv", "coded", "G", "phone", "2012345678").get("account_status").getAsString());
    }
}
