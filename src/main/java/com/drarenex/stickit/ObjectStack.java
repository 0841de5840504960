/*
 * A bounded last-in-first-out stack of arbitrary objects that reports size changes to registered
 * listeners. push adds on top and, once the constructor's capacity is exceeded, drops and returns
 * the bottom item. pull removes and returns the top item. The item list and the listener list are
 * each guarded by their own lock.
 */
package com.drarenex.stickit;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class  ObjectStack {
	private final ArrayList<Object> stack;
	private final int maxSize;
    private List<OnSizeChangeListener> sizeChnageListener;
    
    public interface OnSizeChangeListener {
    	void onSizeChanged(int newSize);
    }
    
    public ObjectStack(int maxSize) {
    	sizeChnageListener = new ArrayList<OnSizeChangeListener>();
        if (maxSize < 1) throw new IllegalArgumentException("capacity must be greater than 0");
        this.maxSize = maxSize;
        this.stack = new ArrayList<Object>(maxSize);
    }
    
	public void setSizeChangeListener(OnSizeChangeListener listener) {
		synchronized (sizeChnageListener) {
			sizeChnageListener.add(listener);
		}
	}
	
	public int getSize() {
		return this.stack.size();
	}
	
	public void clear() {
		synchronized (stack) {
			stack.clear();
		}
		
		onSizeChange(0);
	}
    
	public Object pull() {
		int size;
		Object retValue = null;
		
		synchronized (stack) {
			size = stack.size() - 1;
			// An empty stack gives -1 here, so pull returns null and notifies no one.
			if(size >= 0){
				retValue = stack.get(size);
				stack.remove(size);
				onSizeChange(stack.size());
			}
		}
		
		return retValue;
	}
	
	public Object push(Object item) {
		int oldSize;
		int newSize;
		Object retValue = null;
		
		synchronized (stack) {
			oldSize = stack.size();
			stack.add(item);
			// At capacity the oldest item is evicted, so the size stays the same and listeners are
			// not called. With maxSize 20 and 20 items, push returns the item that was at index 0.
			if(stack.size() > maxSize){
				retValue = stack.get(0);
				stack.remove(0);
			}
			
			newSize = stack.size();
		}
		
		if(newSize != oldSize){
			onSizeChange(newSize);
		}
		
		return retValue;
	}

	private void onSizeChange(int newSize) {
		synchronized (sizeChnageListener) {
        	Iterator<OnSizeChangeListener> tempLoop = sizeChnageListener.iterator();
        	while (tempLoop.hasNext()) {
        		tempLoop.next().onSizeChanged(newSize);
			}
		}
	}

	public List<Object> getStack(){
		return Collections.unmodifiableList(stack);
	}
}
