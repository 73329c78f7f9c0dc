/*
 * Collects the key strings for JSON fields, the shared-preferences file name and the server base
 * addresses. The text of every key equals its field name, so for example wallet holds "wallet".
 * Most keys are final; a few, such as target, airtime, data, fund_carbon and paytv, are plain
 * static fields that code can reassign. ansJson mirrors many of these names with ans_-prefixed
 * defaults.
 */
package com.velverel.easydata.constants;

public class myJson {
    /**
     * Preferences file name; AboutusFragment hard-codes the same text, so both open the same store
     * and a rename must change both.
     */
    public static String MyPREFERENCES = "esd login";

    //-----------JSON CHECK---------------
    public static final String user_name = "user_name";
    public static final String name = "name";
    /**
     * A JSON key string only; ansJson.success, which has the same name, is an int and not this
     * text.
     */
    public static final String success = "success";
    public static final String message = "message";
    public static final String code = "code";
    public static final String action = "action";

    //--------PHONE NUMBER---------
    public static final String phoneno = "phoneno";
    public static String target = "target";

    //--------BUY AIRTIME---------
    public static String airtime = "airtime";

    //----------BUY DATA-----------
    public static String data = "data";

    //-----------UPGRADE----------
    public static final String medium = "medium";

    //--------USER INFO----------
    public static final String id = "id";
    public static final String full_name = "full_name";

    public static final String reg_date = "reg_date";
    public static final String address = "address";
    public static final String level = "level";
    public static final String wallet = "wallet";
    public static final String i_wallet = "i_wallet";
    public static final String n_wallet = "n_wallet";
    public static final String o_wallet = "o_wallet";
    public static final String f_wallet = "f_wallet";

    public static final String n_status = "n_status";

    public static final String agent = "agent";
    public static final String email = "email";
    public static final String password = "password";

    public static final String date = "date";
    public static final String status = "status";
    public static final String wallet_msg = "wallet_msg";
  //---------BVN VERIFICATION---------------

    public static final String bvn = "bvn";
    public static final String dob = "dob";
    public static final String company_name = "company_name";

    //----------------FRAUDULENT----------------------
    public static final String fraud = "fraud";

    //---------FUNDING ACCOUNT PAYMENT-----------
    public static final String fund_rave = "fund_rave";
    public static final String fund_paystack = "fund_paystack";
    public static final String fund_payant = "fund_payant";
    public static final String fund_bank = "fund_bank";
    public static String fund_carbon = "fund_carbon";
    public static String fund_opay = "fund_opay";

    public static final String fund_bank_details = "fund_bank_details";
    public static String fund_rave_details = "fund_rave_details";
    public static String fund_carbon_details = "fund_carbon_details";
    public static String fund_opay_details = "fund_opay_details";
    public static String fund_rave_key = "fund_rave_key";

    public static final String fund_paystack_details = "fund_paystack_details";

    //-----PASSWORD, PROFILE PHOTO---
    public static String fingerprint = "fingerprint";
    public static String r_password = "r_password";
    public static String user_device = "user_device";
    public static String last_login = "last_login";

    //---------for message------
    public static final String gnews = "gnews";
    public static final String photo = "photo";
    public static final String trans = "trans";
    public static final String amount = "amount";
    public static final String description = "description";
    public static String trans_success = "trans_success";
    /**
     * The two base addresses end with a slash, so a relative path can be appended directly;
     * PROFILE_URL is BASE_URL plus an avatar segment, and BACKGROUND_URL names one image under
     * BASE_URL.
     */
    public static final String SERVER_URL = "https://service.example/service/";
    public static final String BASE_URL = "https://service.example/app/";
    public static final String PROFILE_URL = "https://service.example/app/avatar/";
    public static final String BACKGROUND_URL = "https://service.example/app/nav_bg.jpg";
    public static String paytv = "paytv";
}
