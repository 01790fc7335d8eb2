/*
 * Pluggable text HTTP contract: POST and GET take URL, params and headers, return a String, may
 * throw.
 */
package com.biz.olweb.config;

import java.util.HashMap;
import java.util.Map;

public interface IHttpClient {

    String doPost(String url, Map<String, String> params, HashMap<String, String>headers)throws Exception;

    String doGet(String url, Map<String, String> params, HashMap<String, String>headers) throws Exception;

}
