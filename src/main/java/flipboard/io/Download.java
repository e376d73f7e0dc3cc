package flipboard.io;

import flipboard.util.Log;
import flipboard.util.Observable;

/**
 * The basic structure for an asynchronous download. "Observers" will
 * be notified as the download "state" changes. You can also query the state if
 * needed.
 *
 * For each key, there must only be one instance.
 */
public class Download extends Observable<Download, Download$Status, Download$Data> implements Comparable {
	public final String key;
	/**
	 * The highest priority among the observers of this download. Downloads
	 * with a priority of 25 or less are paused when not on wifi; a priority
	 * of 100 or more reschedules paused, timed out or failed downloads.
	 */
	int priority;
	final long createdTime;
	/**
	 * Reaching zero in close removes the download from manager.downloads and from the queue.
	 */
	int refCount;
	/** set this to true when done, to detect forgotten closes */
	boolean closed;
	Download$Status status;
	public Download$Data data;
	public float progress;
	final DownloadManager manager;

	Download(DownloadManager manager, String key) {
		assert key != null;
		this.manager = manager;
		this.key = key;
		priority = 0;
		createdTime = System.currentTimeMillis();
		status = Download$Status.Pending;
	}

	@Override
	public int compareTo(Object another) {
		Download that = (Download)another;
		// sort by priority (higher priority first), followed by age, followed by
		// key ascending
		if (this.priority != that.priority) {
			// Negative means this download sorts first. Equal priorities were ruled out above, so
			// the >= here acts as >, and higher priority comes first.
			return this.priority >= that.priority ? -1 : 1;
		} else if (this.createdTime != that.createdTime) {
			// Among equal priorities, the older download comes first. The key comparison keeps two
			// distinct downloads from comparing as equal.
			return this.createdTime < that.createdTime ? -1 : 1;
		} else {
			return this.key.compareTo(that.key);
		}
	}

	public final boolean isReady() {
		return status == Download$Status.Ready;
	}

	/**
	 * Call this after the observers changed. Recomputes the priority from the
	 * observers and moves this download onto or off the manager's queue.
	 */
	final void reschedule() {
		// Highest priority among all observers
		int maxPriority = 0;
		synchronized (this) {
			if (observers != null) {
				for (Object o : observers) {
					Download$Observer observer = (Download$Observer)o;
					maxPriority = maxPriority < observer.priority ? observer.priority : maxPriority;
				}
			}
		}
		synchronized (manager.queue) {
			// remove reports whether the download was queued. The priority changes only while it
			// is out of the queue, and it is added back afterwards, because compareTo orders by
			// priority.
			if (manager.queue.remove(this)) {
				// we were already in the queue
				priority = maxPriority;
				if (maxPriority <= 25 && NetworkManager.instance.isOnWifi() == false) {
					// low priority without wifi, leave it out of the queue
					setState(Download$Status.Paused, null);
				} else {
					// put it back with the new priority
					manager.queue.add(this);
					manager.queue.notifyAll();
				}
			} else {
				priority = maxPriority;
				// This is the reverse of the pause rule above. A paused, unqueued download is
				// queued again only when the manager is not paused and either the priority is
				// above 25 or wifi is on.
				if (manager.paused == false && status == Download$Status.Paused &&
						((maxPriority > 25) || NetworkManager.instance.isOnWifi())) {
					// We were paused, but now we should be on the chopping block
					manager.queue.add(this);
					manager.queue.notifyAll();
					setState(Download$Status.Scheduled, null);
				}
			}
		}
		// This check runs after the queue lock is released. It moves Paused, Timeout and Failed
		// downloads back to Scheduled even while manager.paused is set.
		if (maxPriority >= 100 && NetworkManager.instance.isUsable()) {
			// we are a priority download, and the network is
			// usable, try to get this going again
			synchronized (manager.downloads) {
				switch (status) {
				case Paused:
				case Timeout:
				case Failed: {
					Log mainLog = Log.main;
					Object[] args = {this};
					setState(Download$Status.Scheduled, null);
					synchronized (manager.queue) {
						manager.queue.add(this);
						manager.queue.notifyAll();
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Call this to update the state with new, possibly unchanged "data".
	 * Observers are only notified if the status or the data object changed.
	 */
	final void setState(Download$Status status, Download$Data data) {
		boolean notify = false;
		synchronized (this) {
			Log managerLog = DownloadManager.log;
			Object[] args = {key, status};
			// The data is compared by reference. A new object with equal contents still notifies
			// observers; passing the same object again does not.
			if (this.status != status || this.data != data) {
				this.status = status;
				this.data = data;
				notify = true;
			}
		}
		if (notify == true) {
			// Notify observers while not holding the lock
			notifyObservers(status, data);
		}
	}

	/**
	 * This holds the download's lock across reschedule, so on this path manager.queue and
	 * manager.downloads are locked after it.
	 */
	public final synchronized void addObserver(Download$Observer o) {
		super.subscribe(o);
		o.download = this;

		// reschedule. The added observer may have changed our priority
		reschedule();
		// Always pass on current status to this new observer
		o.update(this, status, data);
	}

	public final synchronized void removeObserver(Download$Observer o) {
		super.unsubscribe(o);
		o.download = null;
		reschedule();
	}

	public final void close() {
		synchronized (manager.downloads) {
			// A close without a matching reference is only logged. Nothing is removed, but closed
			// is still set below.
			if (refCount <= 0) {
				Log.main.error(new RuntimeException("refcount error: " + this));
				if (DownloadManager.log.enabled) {
					DownloadManager.instance.dumpState();
					BitmapManager.instance.dumpState();
				}
			} else if (--refCount == 0) {
				// We've reached the end of this download's life
				manager.downloads.remove(key);
				if (hasObservers()) {
					DownloadManager.log.info("%d observers on close: %s",
							(Object)Integer.valueOf(observers.length), key);
				}
				synchronized (manager.queue) {
					manager.queue.remove(this);
				}
			}
		}
		closed = true;
	}

	@Override
	public void finalize() {
		if (closed == false) {
			Log.main.info("download not closed: %s", key);
		}
	}

	@Override
	public String toString() {
		return "download[" + key + "," + status + "]";
	}
}
