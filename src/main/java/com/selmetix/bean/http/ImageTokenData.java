/*
 * Upload credential response read from paras rather than data as in the other responses; it yields
 * a token and a key, both strings.
 */
package com.selmetix.bean.http;

/**
 * 七牛上传凭证。
 */
public class ImageTokenData {
    private Paras paras;

    public Paras getParas() {
        return paras;
    }

    public static class Paras {
        private String token;
        private String key;

        public String getToken() {
            return token;
        }

        public String getKey() {
            return key;
        }
    }
}
