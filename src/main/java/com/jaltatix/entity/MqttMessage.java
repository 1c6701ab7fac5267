package com.jaltatix.entity;

/**
 * Payload published on the NFC patrol topic after a successful check-in. It is sent as Gson JSON,
 * so the field names are the JSON keys.
 */
public class MqttMessage {
    private String name;
    private long time;
    private String nfcId;
    private String nfcName;
    private String imei;
    private String account;

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNfcId(String nfcId) {
        this.nfcId = nfcId;
    }

    public void setNfcName(String nfcName) {
        this.nfcName = nfcName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
