package com.jaltatix.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An area fence, a line or a mark point of the fence file ("<account>-data.json", the geo_data
 * lists "Area", "Line" and "Mark"). The field names are the JSON keys.
 * type: "Area", "Line" or "Mark". color: "#RRGGBB" of an area. extra_data: the icon number
 * (1-based) of a mark. all_alert: the fence alarms for every user; otherwise only for the user
 * ids that are keys of user_map. inuse: null in older files, which counts as in use.
 */
public class Fence {
    private String name;
    private String type;
    private ArrayList<LatLng> path;
    private String color;
    private Integer extra_data;
    private Boolean inuse;
    private boolean all_alert;
    private HashMap<String, String> user_map;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<LatLng> getPath() {
        return path;
    }

    public void setPath(ArrayList<LatLng> path) {
        this.path = path;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(Integer extra_data) {
        this.extra_data = extra_data;
    }

    public Boolean getInuse() {
        return inuse;
    }

    public void setInuse(Boolean inuse) {
        this.inuse = inuse;
    }

    public void setAll_alert(boolean all_alert) {
        this.all_alert = all_alert;
    }

    public void setUser_map(HashMap<String, String> user_map) {
        this.user_map = user_map;
    }

    /**
     * Whether the fence alarms for this user id: always when all_alert is set, else only for the
     * ids kept in user_map.
     */
    public boolean containsUser(String id) {
        if (all_alert) {
            return true;
        }
        return user_map != null && id != null && user_map.containsKey(id.trim());
    }

    /**
     * A fence is the same fence as long as its type, name and path are (fences are reloaded from
     * the file as new objects and are used as map keys for the alarm state).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Fence)) {
            return false;
        }
        Fence other = (Fence) o;
        return same(type, other.type) && same(name, other.name) && same(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (path == null ? 0 : path.hashCode());
        return result;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
