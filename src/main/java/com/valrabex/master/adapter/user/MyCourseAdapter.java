/*
 * Shows a list of the user's booked courses: a caller hands in MyCourse records through setlist,
 * and getView fills a row from the mycourse_listitem layout with seven formatted text fields per
 * course. Rows are reused through a ViewHolder stored as the view tag, so the findViewById lookups
 * run once per inflated row rather than on every bind.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.course.MyCourse;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyCourse> courses;
    private Context context;

    public MyCourseAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Starts with an empty list so getCount returns 0 before setlist is first called.
        courses = new ArrayList<>();
    }

    /**
     * Replaces the contents rather than the reference, so the adapter keeps its own list and later
     * changes to the caller's list do not reach it. The argument must be non-null because addAll
     * throws on null. Nothing here calls notifyDataSetChanged, so the caller must do that for the
     * list to redraw.
     */
    public void setlist(List<MyCourse>list){
        if(courses == null){
            courses = new ArrayList<>();
        }else{
            courses.clear();
        }
        courses.addAll(list);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {

        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Rows are not told apart by id; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is built and attached as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mycourse_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_coursename);
            viewHolder.tvTeacher = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_courseteacher);
            viewHolder.tvExpiredTime = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_coursetime);
            viewHolder.tvNextTime = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_nextcoursetime);
            viewHolder.tvTotalTime = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_coursealltime);
            viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.ac_mycourse_tv_nextcoursestaretime);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.ac_mycourse_tvaddr);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each string resource is a format with one argument. The two period values are numbers
        // turned into text with String.valueOf first, while the others are passed as returned. The
        // total-time field takes its value from getCaptcha.
        viewHolder.tvName.setText(context.getString(R.string.mycourse_name, courses.get(position).getName()));
        viewHolder.tvTeacher.setText(context.getString(R.string.mycourse_teacher, courses.get(position).getTeacher_name()));
        viewHolder.tvExpiredTime.setText(context.getString(R.string.mycourse_expiredtime, String.valueOf(courses.get(position).getExpired_period())));
        viewHolder.tvNextTime.setText(context.getString(R.string.mycourse_nexttime, String.valueOf(courses.get(position).getNext_period())));
        viewHolder.tvTotalTime.setText(context.getString(R.string.mycourse_totaltime, courses.get(position).getCaptcha()));
        viewHolder.tvStartTime.setText(context.getString(R.string.mycourse_starttime, courses.get(position).getBook_time()));
        viewHolder.tvAddress.setText(context.getString(R.string.mycourse_address, courses.get(position).getAddress()));
        return convertView;
    }

  /**
   * Holds the seven looked-up TextViews of one row so a recycled row can be rebound without
   * searching its view tree again.
   */
  public static class ViewHolder {
        private TextView tvName;
        private TextView tvTeacher;
        private TextView tvExpiredTime;
        private TextView tvNextTime;
        private TextView tvTotalTime;
        private TextView tvStartTime;
        private TextView tvAddress;
    }

}
