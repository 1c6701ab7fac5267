/*
 * Turns a numeric user type and status into a drawable resource id for map markers or group-list
 * icons, and lists the locales the app offers. Both icon methods build a table whose rows follow
 * user type 0–9 and whose columns follow status, then index it directly. Any type of 10 or more
 * falls back to row 0. The map table has five status columns and the group table has three, so the
 * same status range does not fit both.
 */
package com.jaltatix.util;

import com.jaltatix.R;

import java.util.Locale;

public class ArrayUtil {
	/**
	 * Only the upper bound of userType is checked: a negative type, a negative status or a status
	 * above 4 throws ArrayIndexOutOfBoundsException. Example: type 2 with status 1 gives
	 * m_phone_online, and type 12 with status 1 falls back to m_normal_online.
	 */
	public static int getMapUserTypeIcon(int userType, int userStatus) {
		// The table is rebuilt on every call, and its row order is what links each type number to
		// an icon set.
		final int[][] MAP_USER_TYPE_ICON = new int[][] {
			{R.drawable.m_normal_offline, R.drawable.m_normal_online, R.drawable.m_normal_oth, R.drawable.m_normal_select, R.drawable.m_normal_spk},
			{R.drawable.m_intercom_offline, R.drawable.m_intercom_online, R.drawable.m_intercom_oth, R.drawable.m_intercom_select, R.drawable.m_intercom_spk},
			{R.drawable.m_phone_offline, R.drawable.m_phone_online, R.drawable.m_phone_oth, R.drawable.m_phone_select, R.drawable.m_phone_spk},
			{R.drawable.m_zfy_offline, R.drawable.m_zfy_online, R.drawable.m_zfy_oth, R.drawable.m_zfy_select, R.drawable.m_zfy_spk},
			{R.drawable.m_camera_offline, R.drawable.m_camera_online, R.drawable.m_camera_oth, R.drawable.m_camera_select, R.drawable.m_camera_spk},
			{R.drawable.m_dispatcher_offline, R.drawable.m_dispatcher_online, R.drawable.m_dispatcher_oth, R.drawable.m_dispatcher_select, R.drawable.m_dispatcher_spk},
			{R.drawable.m_police_offline,R.drawable.m_police_online,R.drawable.m_police_oth,R.drawable.m_police_select,R.drawable.m_police_spk},
			{R.drawable.m_doctor_offline,R.drawable.m_doctor_online,R.drawable.m_doctor_oth,R.drawable.m_doctor_select,R.drawable.m_doctor_spk},
			{R.drawable.m_truck_offline,R.drawable.m_truck_online,R.drawable.m_truck_oth,R.drawable.m_truck_select,R.drawable.m_truck_spk},
			{R.drawable.m_taxi_offline,R.drawable.m_taxi_online,R.drawable.m_taxi_oth,R.drawable.m_taxi_select,R.drawable.m_taxi_spk}
        };
		if(userType >= 10) return MAP_USER_TYPE_ICON[0][userStatus];
		return MAP_USER_TYPE_ICON[userType][userStatus];
	}
	
	/**
	 * Works like getMapUserTypeIcon, but the table has only three status columns, so statuses 3
	 * and 4, which the map table accepts, throw here.
	 */
	public static int getGroupUserTypeIcon(int userType, int userStatus) {
		final int[][] MAP_USER_TYPE_ICON = new int[][] {
			{R.drawable.normal_offline, R.drawable.normal_online, R.drawable.normal_oth},
			{R.drawable.intercom_offline, R.drawable.intercom_online, R.drawable.intercom_oth},
			{R.drawable.phone_offline, R.drawable.phone_online, R.drawable.phone_oth},
			{R.drawable.zfy_offline, R.drawable.zfy_online, R.drawable.zfy_oth},
			{R.drawable.camera_offline, R.drawable.camera_online, R.drawable.camera_oth},
			{R.drawable.dispatcher_offline, R.drawable.dispatcher_online, R.drawable.dispatcher_oth},
			{R.drawable.police_offline, R.drawable.police_online, R.drawable.police_oth},
			{R.drawable.doctor_offline, R.drawable.doctor_online, R.drawable.doctor_oth},
			{R.drawable.truck_offline, R.drawable.truck_online, R.drawable.truck_oth},
			{R.drawable.taxi_offline, R.drawable.taxi_online, R.drawable.taxi_oth}
        };
		if(userType >= 10) return MAP_USER_TYPE_ICON[0][userStatus];
		return MAP_USER_TYPE_ICON[userType][userStatus];
	}
	
	/**
	 * Returns a new array of 18 locales on each call. Entry 0 is whatever the system default is at
	 * call time; the other entries are fixed.
	 */
	public static Locale[] getAppLocale() {
		Locale[] APP_LOCALE = new Locale[] {Locale.getDefault(),Locale.CHINESE,new Locale("zh", "HK"),new Locale("zh", "TW"),Locale.ENGLISH,
				new Locale("cs", "CZ"),new Locale("es"),new Locale("fi", "FI"),new Locale("fr"),new Locale("it", "IT"),new Locale("iw", "IL"),new Locale("ko", "KR"),new Locale("nl"),new Locale("pl", "PL"),
				new Locale("pt", "BR"),new Locale("pt", "PT"),new Locale("sv"),new Locale("th")
        };
		return APP_LOCALE;
	}
	
}
