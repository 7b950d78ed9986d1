package com.synenex.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listener lists per category. Dispatch happens only after setChanged, in the manner of
 * java.util.Observable.
 */
public class EventManager {
	boolean changed = false;
    SparseArray<List<EventListener>> listenerArray = new SparseArray<List<EventListener>>();
    
    public void addEventListener(EventListener eventListener, int categroy) {
        // A null listener is rejected; the same listener is kept at most once per category.
        if (eventListener == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
        	List<EventListener> list = listenerArray.get(categroy);
        	if(list == null) {
        		list = new ArrayList<EventListener>();
        		list.add(eventListener);
        		listenerArray.put(categroy, list);
        	}else {
        		if (!list.contains(eventListener)) {
        			list.add(eventListener);
				}
			}
        }
    }

    /**
     * Clears the changed flag for this manager. After calling
     * {@code clearChanged()}, {@code hasChanged()} will return {@code false}.
     */
    protected void clearChanged() {
        changed = false;
    }

    /**
     * Returns the number of event categories that have a listener list.
     *
     * @return the number of categories.
     */
    public int countObservers() {
        return listenerArray.size();
    }

    /**
     * Removes the specified listener from the listeners of every category.
     * Passing null won't do anything.
     *
     * @param eventListener
     *            the listener to remove.
     */
    public synchronized void deleteEventListener(EventListener eventListener) {
    	// Lists are emptied but never removed from the array.
    	for(int i=0; i<listenerArray.size(); i++) {
    		List<EventListener> list = listenerArray.valueAt(i);
			list.remove(eventListener);
    	}
    }

    public synchronized void deleteEventListener(EventListener eventListener, int category) {
    	List<EventListener> list = listenerArray.get(category);
    	if(list != null) {
    		list.remove(eventListener);
    	}
    }

    /**
     * Removes all listeners of all categories.
     */
    public synchronized void deleteListeners() {
    	listenerArray.clear();
    }

    /**
     * Returns the changed flag for this manager.
     *
     * @return {@code true} when the changed flag for this manager is
     *         set, {@code false} otherwise.
     */
    public boolean hasChanged() {
        return changed;
    }
    
    public void event(int category, int event) {
    	event(category, event, null);
    }
    
    /**
     * Does nothing unless setChanged was called first. Clearing the flag here means one setChanged
     * allows one dispatch, to one category.
     */
    public void event(int category, int event, Object datas) {
    	EventListener[] arrays = null;
        synchronized (this) {
            if (hasChanged()) {
                clearChanged();
                List<EventListener> listeners = listenerArray.get(category);
                if(listeners != null) {
                	// Listeners are copied while the lock is held, so callbacks can add or remove
                	// listeners without changing the list being walked.
                	arrays = new EventListener[listeners.size()];
                	listeners.toArray(arrays);
                }
            }
        }

        // Callbacks run outside the lock, so a listener that fires another event does not hold it.
        if (arrays != null) {
            for (EventListener listener : arrays) {
                listener.onEvent(category, event, datas);
            }
        }
    }

    /**
     * Sets the changed flag for this manager. After calling
     * {@code setChanged()}, {@code hasChanged()} will return {@code true}.
     */
    public void setChanged() {
    	changed = true;
    }
    
	public class Events{
		public static final int CAT_PHOTO_PREVIEW = 1001; 	// 赛讯图片浏览
		public static final int CAT_STILL_PREVIEW = 1002; 	// 赛讯图片浏览
		public static final int CAT_WALA_COMMENT = 1003; 	// 赛讯评论
		public static final int CAT_WALA_VOTE = 1004; 		// 赛讯点赞
	}
	
    public interface EventListener {
        public void onEvent(int category, int event, Object datas);
    }

}
