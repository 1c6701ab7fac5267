/*
 * Orders users for display. In one version type, names starting with A come first. Users with a
 * top index above 0 sort among themselves only by collated name. Otherwise a higher top index
 * comes first, then a higher status, and equal top index 0 with equal status falls back to the
 * name.
 */
package com.jaltatix.util;

import com.jaltatix.common.Config;
import com.jaltatix.entity.User;

import java.text.Collator;
import java.util.Comparator;

public class MyUserComparator implements Comparator<User> {

	@Override
	public int compare(User lhs, User rhs) {
		try {
			if(Config.VersionType == Config.VERSION_Yudongjianyu){
				if(lhs.getName().startsWith("A") && !rhs.getName().startsWith("A")){
					return -1;
				}
				else if(!lhs.getName().startsWith("A") && rhs.getName().startsWith("A")){
					return 1;
				}
			}

			if((lhs.getUserTopIndex() > 0 && rhs.getUserTopIndex() > 0) || (lhs.getUserTopIndex() == 0 && rhs.getUserTopIndex() == 0  && lhs.getStatus() == rhs.getStatus())){
				return MyUserComparator.COLLATOR.compare(lhs.getName(),rhs.getName());
			}
			if(lhs.getUserTopIndex() == rhs.getUserTopIndex()){
				if(lhs.getStatus() < rhs.getStatus()){
					return 1;
				}
				if(lhs.getStatus() > rhs.getStatus()){
					return -1;
				}
			}
			else{
				if(lhs.getUserTopIndex() < rhs.getUserTopIndex()){
					return 1;
				}
				if(lhs.getUserTopIndex() > rhs.getUserTopIndex()){
					return -1;
				}
			}
		}
		catch (Exception e){
			Log.e("MyUserComparator","compare:" + e.getMessage());
		}
		return 0;
	}


	public static class COLLATOR {
		public static final Collator col = Collator.getInstance();

		public static int compare(String a, String b) {
			return col.compare(a, b);
		}
	}
}
