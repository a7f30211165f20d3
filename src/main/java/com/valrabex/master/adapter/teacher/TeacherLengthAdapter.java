/*
 * Feeds an option list that runs in one of two modes, chosen by whether a list of sort labels was
 * given. getCount, getItem and getView all test that same list for null, so the row count and the
 * row content come from the same source: plain strings in one mode, TeacherLengthVo names and
 * counts in the other.
 */
package com.valrabex.master.adapter.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.teacher.TeacherLengthVo;

import java.util.List;

public class TeacherLengthAdapter extends BaseAdapter{

	private List<TeacherLengthVo> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**智能排序的列表**/
	private List<String> mListSmart;
	/**
	 * Passing null for listSmart selects the TeacherLengthVo mode, and the other list is then
	 * unused.
	 */
	public TeacherLengthAdapter(Context context,List<TeacherLengthVo> list,List<String> listSmart){
		mList=list;
		mInflater=LayoutInflater.from(context);
		mContext=context;
		mListSmart=listSmart;
	}

	@Override
	public int getCount() {
		return mListSmart!=null?mListSmart.size():mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String in sort-label mode and a TeacherLengthVo otherwise, so callers must
		// cast according to the mode.
		return mListSmart!=null?mListSmart.get(position):mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView==null){
			holder=new ViewHolder();
			converView=mInflater.inflate(R.layout.options_select_length, null);

			holder.address=(TextView) converView.findViewById(R.id.address);
			holder.sum=(TextView) converView.findViewById(R.id.sum);
			holder.img=(ImageView) converView.findViewById(R.id.img);

			converView.setTag(holder);
		}else {
			holder=(ViewHolder) converView.getTag();
		}
		if(mListSmart!=null){
			// Only the label text is set here, and the count view is made visible without new
			// text.
			holder.address.setText(mListSmart.get(position));
			holder.img.setVisibility(View.VISIBLE);
			holder.sum.setVisibility(View.VISIBLE);
		}else {
			holder.address.setText(mList.get(position).getName());
			// Concatenating with an empty string turns the count into text.
			holder.sum.setText(""+mList.get(position).getCount());
			holder.img.setVisibility(View.VISIBLE);
		}
		return converView;
	}
	class ViewHolder{

		private TextView address;
		private TextView sum;
		private ImageView img;
	}
}
