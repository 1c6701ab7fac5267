package com.jaltatix.patrol2;

/**
 * A patrol rule of the engine's patrol list: the site it applies to and its events, as JSON text
 * of a list of PatrolEvent.
 */
public class PatrolRule {
    private int rule_id;
    private String rule_name;
    private int site_id;
    private String site_name;
    private String event_json;

    public String getRule_name() {
        return rule_name;
    }

    public int getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getEvent_json() {
        return event_json;
    }
}
