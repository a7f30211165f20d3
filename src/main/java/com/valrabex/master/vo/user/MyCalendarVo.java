/*
 * Turns a JSON array of per-day entries into a map from month number to the days of that month
 * whose has count is positive. Each date is parsed as yyyy-MM-dd into one reused Calendar. The
 * no-argument constructor leaves calendar null until setCalendar runs.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCalendarVo implements Serializable{

    private Map<Integer,List<Integer>> calendar;

    public Map<Integer, List<Integer>> getCalendar() {
        return calendar;
    }

    public void setCalendar(Map<Integer, List<Integer>> calendar) {
        this.calendar = calendar;
    }

    public MyCalendarVo(){

    }

    public MyCalendarVo(JSONArray jArray){
        calendar = new HashMap<>();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calen = Calendar.getInstance();
        for(int i=0;i<jArray.length();i++){
            try {
                JSONObject job = jArray.optJSONObject(i);
                // Entries with has missing, zero or negative are skipped; the year is ignored, so
                // one month in two different years shares one list.
                if(job.optInt("has")>0){
                    calen.setTime(dateformat.parse(job.optString("date")));
                    // Calendar.MONTH is zero-based, so a date with month field 03 and day field 05
                    // lands under key 3 with value 5.
                    if(calendar.containsKey(calen.get(Calendar.MONTH)+1)){
                        calendar.get(calen.get(Calendar.MONTH)+1).add(calen.get(Calendar.DATE));
                    }else{
                        List<Integer> list = new ArrayList<Integer>();
                        list.add(calen.get(Calendar.DATE));
                        calendar.put(calen.get(Calendar.MONTH)+1, list);
                    }
                }
            } catch (ParseException e) {
                // An unparseable date is only logged; the loop continues with the next entry.
                e.printStackTrace();
            }
        }
    }
}
