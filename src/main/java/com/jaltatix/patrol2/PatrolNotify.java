package com.jaltatix.patrol2;

/**
 * A "time to patrol" reminder of the engine: the site name and the rule whose alarm it is.
 */
public class PatrolNotify {
    private String name;
    private int rule_id;

    public String getName() {
        return name;
    }

    public int getRule_id() {
        return rule_id;
    }
}
