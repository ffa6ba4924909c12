/*
 * Binds a list of Timer objects to rows of a list view, showing each timer's name and colouring
 * each row by its selected flag. Row views are inflated once and then recycled, and a ViewHolder
 * kept in the view's tag means the views are looked up by id only when a row is first inflated.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvalor.chesstimer.R;

import app.db.model.Timer;

import java.util.List;

public class TimerAdapter extends ArrayAdapter<Timer> {

	private final Activity activity;
	private final List<Timer> timers;

	public TimerAdapter(Activity activity, List<Timer> timers) {
		super(activity, R.layout.timer_item, timers);
		this.activity = activity;
		this.timers = timers;
	}

	static class ViewHolder {
		public TextView label;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		// A null convertView means no recycled row is available, so a new one is inflated and
		// given its holder.
		if (rootView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rootView = inflater.inflate(R.layout.timer_item, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.label = (TextView) rootView
					.findViewById(R.id.timer_textview);
			viewHolder.icon = (ImageView) rootView
					.findViewById(R.id.timer_icon);
			rootView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rootView.getTag();
		Timer timer = timers.get(position);
		holder.label.setText(timer.getName());
		// only the selected item gets the highlight background color
		if (timer.isSelected()) {
			// Both branches set a colour because a recycled row may still carry the highlight from
			// the position it showed before.
			rootView.setBackgroundColor(getContext().getResources().getColor(R.color.clockItemSelectedBackground));
		} else {
			rootView.setBackgroundColor(getContext().getResources().getColor(R.color.clockItemDefaultBackground));			
		}
		return rootView;
	}
}
