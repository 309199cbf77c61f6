/*
 * Records one viewed conversation together with its creation time as ReadDate, and formats that
 * date as "Today", "Yesterday" or a "MMM dd,yyyy" day, and the time as 12-hour hh:mm:ss.
 */
package com.app.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class recent_cate implements Serializable {
	public Date  		  ReadDate  = new Date();
	public conversation	  Conversation;

	public recent_cate( conversation conversation ){
		Conversation = conversation;
	}
	public String   getStringDate(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy");
		Date currentDate = new Date();
		// Yesterday is exactly 24 hours before now, and days match by their formatted strings, so
		// a ReadDate of Mar 04,2024 at 23:00 reads "Yesterday" on Mar 05.
		Date yesterdayDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);

		if( dateFormat.format( ReadDate ).trim().equalsIgnoreCase( dateFormat.format( currentDate ).trim() ) ) // Today
			return "Today";
		else
		if( dateFormat.format( ReadDate ).trim().equalsIgnoreCase( dateFormat.format( yesterdayDate ).trim() ) ) // Yesterday
			return "Yesterday";
		return dateFormat.format( ReadDate );
	}
	
	public String   getStringTime(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
		return dateFormat.format( ReadDate );
	}
	
}
