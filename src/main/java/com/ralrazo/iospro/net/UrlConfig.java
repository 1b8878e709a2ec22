/*
 * Holds the Retrofit base URL, initialised from Url.UPDATEHEAD and not final.
 */
package com.ralrazo.iospro.net;

import com.ralrazo.iospro.util.Url;

public class UrlConfig {
    public static String URL = Url.UPDATEHEAD;

}
