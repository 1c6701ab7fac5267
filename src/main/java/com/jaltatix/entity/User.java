package com.jaltatix.entity;

import android.content.Context;

import com.jaltatix.R;

/**
 * A user of the PoC server as listed in a group, with the last position the GPS server gave for
 * it. Also the reply of the web service's getUserBySim operation (account and password of the
 * SIM/IMEI; the field names are its JSON keys).
 * status: 1 offline, 2 online in another group, 3 in the current group.
 * userTopIndex: above 0 when the user is pinned to the top of the list.
 */
public class User {
    private long id;
    private String name;
    private String account;
    private String password;
    private int status;
    private int userType;
    private String latitude;
    private String longitude;
    private String time;
    private int userTopIndex;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The status as shown to the user: offline for 1, online otherwise.
     */
    public String getStatusName(Context context) {
        if (status == 1) {
            return context.getString(R.string.offline);
        }
        return context.getString(R.string.online);
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUserTopIndex() {
        return userTopIndex;
    }

    public void setUserTopIndex(int userTopIndex) {
        this.userTopIndex = userTopIndex;
    }
}
