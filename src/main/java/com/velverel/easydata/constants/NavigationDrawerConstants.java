/*
 * Holds fixed text used across screens: share-message parts and their MIME type, screen titles
 * that also serve as navigation tags, network labels, and long informational texts on agent pay,
 * reselling and balance-check dial codes. Every member is static and read through the class name,
 * so no instance is needed. All members are final except TAG_PANEL, which any code can reassign at
 * runtime.
 */
package com.velverel.easydata.constants;

public class NavigationDrawerConstants {
    /**
     * Full text passed to a share action; it embeds the same store link as PLAYSTORE_URL, so a
     * changed link has to be edited in both places.
     */
    public final static String SHARE_MESSAGE = "Resell data and airtime at cheaper price with Easy Data. Visit playstore to download @ https://play.google.com/store/apps/details?id=com.velverel.easydata";
    /**
     * MIME type for plain-text sharing, matching the plain string in SHARE_MESSAGE.
     */
    public final static String SHARE_TEXT_TYPE = "text/plain";

    public final static String TAG_HOME = "Buy Internet Data";
    public final static String TAG_HOME_A = "Airtime";
    public final static String TAG_HOME_TV = "Pay TV";
    public final static String TAG_DASH = "Dashboard";
    /**
     * Not final, unlike its neighbours, so its value can be replaced at runtime and readers see
     * whatever was last assigned.
     */
    public static String TAG_PANEL = "Admin Panel";
    /**
     * The network labels are stored in capitals, so any exact string comparison against them must
     * use the same case.
     */
    public final static String TAG_AIRTEL = "AIRTEL";
    public final static String TAG_ETI = "9MOBILE";
    public final static String TAG_MTN = "MTN";
    public final static String TAG_GLO = "GLO";
    public final static String TAG_TRANSACTION_HISTORY = "Your Account Activity";
    /**
     * Set as the activity title when AboutusFragment is created, so editing this text changes what
     * the user sees on that screen.
     */
    public final static String TAG_ABOUTUS = "ABOUT US";
    /**
     * Held as text, so comparing versions needs parsing rather than numeric comparison.
     */
    public final static String version = "1.0";

    //--------------FOR SHARE---------------
    public static final String SITE_URL = "https://service.example";
    /**
     * Label text for sharing, used alongside SHARE_TITLE and the share message above.
     */
    public final static String SHARE_VIA = "Share Via";
    public static final String SHARE_TITLE = "Easy Data";
    public final static String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.velverel.easydata";

    public final static String AGENT = "AGENT";
    /**
     * Sets the per-level pay for each successful data purchase, from 3 at level 1 to 30 at level
     * 10, and uses a 2,000 total to choose between bank account and wallet; the two sample texts
     * below work through cases.
     */
    public final static String AGENT_WORDS = "Your compensation package will be on each and every successful data purchased within a month and according to level on commencement and breakdown is shown below:\nLevel 1: #3\nLevel 2: #5\nLevel 3: #8\nLevel 4: #9\nLevel 5: #10\nLevel 6: #13\nLevel 7: #15\nLevel 8: #20\nLevel 9: #25\nLevel 10: #30\nYour incentives payment will be made into your bank account at the end of the month. If the total amount is less than #2,000 payment will be made into your wallet.";
    /**
     * Worked case at the top level: 1,500 purchases times the level-10 rate of 30 gives 45,000,
     * which is above the 2,000 threshold and so goes to the bank.
     */
    public final static String AGENT_SAMPLE1 = "If you made 1,500 successful data transaction within a month and you are on level 10; \nThat is 30 * 1500 = #45,000 into your bank account.";
    /**
     * Worked case at the lowest level: 800 times the level-1 rate of 3 gives 2,400, which clears
     * 2,000; a smaller total would go to the wallet instead.
     */
    public final static String AGENT_SAMPLE2 = "If you made 800 successful data transaction within a month and you are on level 1; \nThat is 3 * 800 = #2,400 into your bank account, because it is greater than 2,000. In case is lesser than #2,000 payment will be made into your wallet which you can use for transaction. ";
    /**
     * FREE_LANCER and RESELLER hold the same text, so comparing by value cannot tell them apart.
     */
    public final static String FREE_LANCER = "RESELLER";
    /**
     * One long string in which paragraphs are split by embedded newline sequences, so the widget
     * showing it must keep line breaks; its pricing example of cost 470 sold at 600 or more means
     * at least 130 profit per sale.
     */
    public final static String RESELLER_WORDS = "As a reseller, you will get a portal and market all our products & services as yours. Northwind Labs designs & create a web portal for you. This portal offers all the various products and services offered on our App. The portal uses a powerful software that is capable of serving 5,000 request/seconds. Northwind Labs handles all the technicalities, while you can focus on making money. \nYou don't need to send your orders to us, your portal is connected directly to us in such a way that all orders made on your portal are automatically sent to us in your name and the amount to be deducted from your wallet will the amount on the cost price attached to your letter.\nAll the record and status of all orders made on the portal can be viewed by the admin of the portal only. \n\nThe owner/ceo/md of the portal handles the customer service or provide someone to. The portal will have his/her phone number for clients to contact him/her directly. \nThere are no discount for reseller, but a cost price is available which is lesser than the prices here on our App, so reseller can add intended profit. For instance, if a product on the cost price is #470 such can be sold by reseller at #600 or more on his/her portal. \nYour profit totally depends on you. It is indefinite. The number of sales you make determines your profit.\nHow sure am I that I will get good income on my investment? Of course, Easy Data services are what people use everyday, in as much you have enough clients/users on your portal, you will forever make money on your investment. You can also advertise your portal on any platform. \nYou don't need much capital to startup, you can start with any amount. After getting your reseller portal running, a capital of #5,000 to #20,000 is ok.\n\nSo, how much does it cost to get a reseller portal and what do I need to provide? Getting a reseller portal only costs #5,000 for setup fee with monthly due of #500 for subsidize fee and maintenance.\n\nHow long will it take for the portal to be ready?It takes 3-7 days. You don't have to contact us, we shall contact you immediately your portal is ready.\nNote: This does not have Mobile App for reseller portal unless on request and is not free \n\nTo see a sample of what the portal will look like?? Please visit www.portal-one.example or www.portal-two.example or www.portal-three.example go through the portal.If you have any other enquiry or want to make a request, please contact us via info@service.example or click on contact us button below.\nThanks.";
    public final static String RESELLER = "RESELLER";

    /**
     * Dial codes are laid out one per line with leading spaces; nothing here parses them, so
     * changing a code is a text edit only.
     */
    public final static String CHECK_AIRTIMEBALANCE = "To check airtime balance \nDial the following according to your network provider respectively \n MTN - *556# \n 9mobile - *232# \n Glo - #124*1# \n Airtel - *123#";
    public final static String CHECK_DATABALANCE = "To check data balance \nDial the following according to your network provider respectively \n MTN => *461*2*3*1# \n 9mobile => *229*9# \n Glo => *127*0# \n Airtel => *140#";

}
