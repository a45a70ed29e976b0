/*
 * Orders ScheduledTasks by trigger time, earliest first, for AlarmScheduler's priority queue.
 */
package com.oblezo.android.infra;

import java.util.Comparator;

final class EntryTimeComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		ScheduledTask n1 = (ScheduledTask) o1;
		ScheduledTask n2 = (ScheduledTask) o2;

		long diff = n1.triggerTime - n2.triggerTime;

		// Mapping the long difference to its sign avoids the truncation an int cast would cause on
		// large gaps; equal times give 0.
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}

}
