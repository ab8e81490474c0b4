/*
 * Wraps one inflated stop row in a plain holder object rather than a View subclass. The
 * constructor inflates the row layout, hides its routes container and caches the child views.
 * setStop then fills in the name and the next text, and shows the time and distance block only
 * when the stop's time passes isVisibleTimeContent. setOnClickListener also stores the holder as
 * the row view's tag, so a click handler can go from the clicked View back to this item and its
 * stop through getStop.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Stop;

public class CustomStopListItem {

	private final View mainContent;
	private final ImageView icon;
	private final TextView name;
	private final TextView next;
	private final TextView time;
	private final TextView distance;
	private final View timeContent;
	private final View divider;
	private Stop stop;

	public CustomStopListItem(Context context) {
		mainContent = LayoutInflater.from(context).inflate(
				R.layout.nearby_stops_item, null);
		// The routes container is hidden once here, and nothing in this class shows it again.
		mainContent.findViewById(R.id.container_routes).setVisibility(View.GONE);
		icon = (ImageView) mainContent.findViewById(R.id.imageStop);
		name = (TextView) mainContent.findViewById(R.id.name);
		next = (TextView) mainContent.findViewById(R.id.next);
		time = (TextView) mainContent.findViewById(R.id.time);
		distance = (TextView) mainContent.findViewById(R.id.distance);
		timeContent = mainContent.findViewById(R.id.linearTime);
		divider = mainContent.findViewById(R.id.divider1);
	}

	/**
	 * The click listener receives only the View, so tagging the view with this holder is how the
	 * handler reaches the item and its Stop. The tag is set only when this method is called.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mainContent.setOnClickListener(listener);
		mainContent.setTag(this);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setIcon(Drawable bmp) {
		icon.setImageDrawable(bmp);
	}

	public void setName(String caption) {
		name.setText(caption);
	}

	public void setNext(String caption) {
		next.setText(caption);
	}

	private void setTime(String caption) {
		time.setText(caption);
	}

	private void setDistance(String caption) {
		distance.setText(caption);
	}

	/**
	 * The block is shown first so the new texts are visible even if an earlier setStop had hidden
	 * it.
	 */
	public void setTimeContent(String time, String distance) {
		showTimeContent();
		setTime(time);
		setDistance(distance);
	}

	public void hideTimeContent() {
		timeContent.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	public void showTimeContent() {
		timeContent.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}

	/**
	 * A null stop is stored, but the texts and visibility stay as they were.
	 */
	public void setStop(Stop stop) {
		this.stop = stop;
		if (stop != null) {
			setName(stop.getName());
			setNext(stop.getNext());
			if (isVisibleTimeContent(stop)) {
				showTimeContent();
				setTime(stop.getTime());
				setDistance(stop.getDistance());
			} else {
				hideTimeContent();
			}
		}
	}

	/**
	 * The time block is shown only for a non-empty time that contains no hyphen. For example, "5
	 * min" is shown, while "" or "-" hides it.
	 */
	private boolean isVisibleTimeContent(Stop stop) {
		String showTime = stop.getTime();
		return showTime.length() > 0 && !showTime.contains("-");
	}

	public Stop getStop() {
		return stop;
	}

	public View getView() {
		return mainContent;
	}

}
