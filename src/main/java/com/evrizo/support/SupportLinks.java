/*
 * Builds the purchase and support URLs and passes them to platformRequest on the app's entry
 * point. That call may throw ConnectionNotFoundException when the platform cannot handle the URL.
 */
package com.evrizo.support;

import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import javax.microedition.io.ConnectionNotFoundException;

public final class SupportLinks {

    private static String SUPPORT_URL   = "http://www.appvendor.example/support/java/";
    private static String PURCHASE_URL  = "https://www.mobihand.com/mobileCart/mc1.asp?posid=POS_ID&pid=PRODUCT_ID";

    public final void openPurchasePage() throws ConnectionNotFoundException {
        openUrl(Utils.encodeUrlLoose(PURCHASE_URL));
    }

    public final void openSupportEmail() throws ConnectionNotFoundException {
        // Each value is URL-encoded on its own: the license from setup entry 2, the platform name
        // with spaces and -\/&=?:% removed, a fixed version and the IMEI. The email, camera and
        // description fields stay empty. The whole URL then goes through encodeUrlLoose.
        String email = SUPPORT_URL;
        email += "?";
        email += "email=";
        email += "&license=" + Utils.urlEncode(SetupStore.get((short) 2));
        email += "&device_model=" + Utils.urlEncode(Utils.removeCharsSafe(SystemInfo.getPlatform(), " -\\/&=?:%"));
        email += "&camera_model=";
        email += "&descr=";
        email += "&version=" + Utils.urlEncode("2.9.06");
        email += "&IMEI=" + Utils.urlEncode(SystemInfo.getImei());
        openUrl(Utils.encodeUrlLoose(email));
    }

    public static void openUrl(String url) throws ConnectionNotFoundException {
        Ehs_EntryPoint.getInstance().platformRequest(url);
    }

}
