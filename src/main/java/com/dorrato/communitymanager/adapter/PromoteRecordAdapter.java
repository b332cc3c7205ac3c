/*
 * Feeds a list of promotion records into a list widget, inflating one row layout per record and
 * reusing rows through a holder kept in each row view's tag. The list reference is read on every
 * call, so after setPromoteList the widget only redraws once the caller calls
 * notifyDataSetChanged.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.Promote;

import java.util.List;

/**
 * 推广记录适配器
 * 
 */
public class PromoteRecordAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Promote> promoteList;

	public PromoteRecordAdapter(Context context, List<Promote> promoteList) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.promoteList = promoteList;
	}

	public List<Promote> getPromoteList() {
		return promoteList;
	}

	public void setPromoteList(List<Promote> promoteList) {
		this.promoteList = promoteList;
	}

	@Override
	public int getCount() {
		// A null list makes this throw, so the constructor and the setter need a non-null list.
		return promoteList.size();
	}

	@Override
	public Object getItem(int position) {
		return promoteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids do not stay with a record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// With no row to recycle, the layout is inflated without attaching it to the parent (the
		// list attaches it), and the text views are looked up once and stored in the tag; a
		// recycled row takes them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_promote_record,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.recordTypeView = (TextView) convertView
					.findViewById(R.id.record_type);
			viewHolder.recordProjectView = (TextView) convertView
					.findViewById(R.id.record_project);
			viewHolder.recordStatusView = (TextView) convertView
					.findViewById(R.id.record_status);
			viewHolder.recordTimeView = (TextView) convertView
					.findViewById(R.id.record_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every shown field is set on each call, including the empty default status, because a
		// recycled row still holds the previous record's text.
		viewHolder.recordProjectView.setText(promoteList.get(position)
				.getItemsDesc());
		// Only state codes 10, 20, 30, 40 and 50 set a status label; any other code empties the
		// view.
		switch (promoteList.get(position).getState()) {
		case 10:
			viewHolder.recordStatusView.setText("申请中");
			break;
		case 20:
			viewHolder.recordStatusView.setText("已受理");
			break;
		case 30:
			viewHolder.recordStatusView.setText("已上线");
			break;
		case 40:
			viewHolder.recordStatusView.setText("已到期");
			break;
		case 50:
			viewHolder.recordStatusView.setText("已取消");
			break;
		default:
			viewHolder.recordStatusView.setText("");
			break;
		}
		viewHolder.recordTimeView.setText(promoteList.get(position)
				.getCreateTime());
		return convertView;
	}

	/**
	 * Caches one row's text views so rebinding a recycled row skips the view lookups.
	 */
	class ViewHolder {
		TextView recordTypeView;
		TextView recordProjectView;
		TextView recordStatusView;
		TextView recordTimeView;
	}

}
