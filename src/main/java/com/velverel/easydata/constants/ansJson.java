/*
 * Provides mutable, process-wide fields named like the JSON keys in myJson. Most String fields
 * start as their key name with an ans_ prefix, wallet_msg starts unprefixed, and the other Strings
 * start null. None is final, so any code may assign them and every reader then sees the latest
 * value. The class has no methods and needs no instance.
 */
package com.velverel.easydata.constants;

public class ansJson {
    //-----------JSON CHECK---------------
    public static String user_name = "ans_user_name";
    public static String name = "ans_name";
    /**
     * These ints have no initializer, so they read 0 until assigned.
     */
    public static int success;
    public static int success_flg;
    public static String message = "ans_message";
    public static String action = "ans_action";

    //--------PHONE NUMBER---------
    public static String phoneno = "ans_phoneno";
    /**
     * Fields without initializers hold null until some code assigns them, so reading them earlier
     * gives null, not a key name.
     */
    public static String subscriberId;
    public static String target;

    //--------BUY AIRTIME---------
    public static int airtime;

    //----------BUY DATA-----------
    public static int data;

    //-----------UPGRADE----------
    public static String medium = "ans_medium";

    //-----DEVICE ID-----
    public static String androidId;
    public static String deviceId;

    //--------USER INFO----------
    public static String id = "ans_id";
    public static String full_name = "ans_full_name";
    public static String reg_date = "ans_reg_date";
    public static String level = "ans_level";
    public static String wallet = "ans_wallet";
    public static String i_wallet = "ans_i_wallet";
    public static String n_wallet = "ans_n_wallet";
    public static String o_wallet = "ans_o_wallet";
    public static String f_wallet = "ans_f_wallet";
    public static String n_status = "ans_n_status";

    public static String code = "ans_code";

    public static String agent = "ans_agent";

    public static String email = "ans_email";
    public static String password = "ans_password";
    public static String trans_status;
    public static String status = "ans_status";
    /**
     * Unlike its neighbours, this default has no ans_ prefix, so it equals myJson.wallet_msg.
     */
    public static String wallet_msg = "wallet_msg";

  //---------BVN VERIFICATION---------------

    public static String bvn = "ans_bvn";
    public static String dob = "ans_dob";
    public static String company_name = "ans_company_name";
    public static int trans_success;

    //----------------FRAUDULENT----------------------
    public static String fraud;
    public static String last_login;

    //---------FUNDING ACCOUNT PAYMENT-----------
    public static int fund_rave;
    public static int fund_paystack;
    public static int fund_payant;
    public static int fund_bank;
    public static int fund_carbon;
    public static int fund_opay;
    public static String fund_bank_details;
    public static String fund_rave_details;
    public static String fund_carbon_details;
    public static String fund_opay_details;
    public static String fund_rave_key;
    public static String fund_paystack_details;

//---------for message------
    public static int paytv;
    public static String description = "ans_description";
    public static String date = "ans_date";
    public static String gnews;

    public static String photo = "ans_photo";
    public static String trans = "ans_trans";
    public static String amount = "ans_amount";
    public static String server_message;
}
