/*
 * A bounded stack of drawn paths, each paired with a stroke width, that reports size changes to
 * registered listeners. push adds on top and, once the constructor's capacity is exceeded, evicts
 * and returns the bottom item. discard drops the top item without returning it. Listeners run
 * outside the stack lock and only when the size actually changes.
 */
package com.drarenex.stickit;

import android.graphics.Path;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class  PathStack {
	private final ArrayList<PathStackItem> stack;
	private final int maxSize;
    private List<OnSizeChangeListener> sizeChnageListener;
    
    public interface OnSizeChangeListener {
    	void onSizeChanged(int newSize);
    }
    
    public PathStack(int maxSize) {
    	sizeChnageListener = new ArrayList<OnSizeChangeListener>();
        if (maxSize < 1) throw new IllegalArgumentException("capacity must be greater than 0");
        this.maxSize = maxSize;
        this.stack = new ArrayList<PathStackItem>(maxSize);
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
    
	public void discard() {
		int oldSize;
		int newSize;
		synchronized (stack) {
			oldSize = stack.size();
			// Discarding from an empty stack changes nothing and fires no listener.
			if(oldSize > 0){
				stack.remove(oldSize - 1);
			}
			newSize = stack.size();
		}
		
		if(newSize != oldSize){
			onSizeChange(newSize);
		}
	}
	
	public PathStackItem push(Path path, float strokeWidth) {
		return push(new PathStackItem(path, strokeWidth));
	}
	
	public PathStackItem push(PathStackItem item) {
		int oldSize;
		int newSize;
		PathStackItem retValue = null;
		
		synchronized (stack) {
			oldSize = stack.size();
			stack.add(item);
			// At capacity the size stays at maxSize, so listeners hear nothing and the evicted
			// oldest item is returned. Below capacity the result is null.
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

	public List<PathStackItem> getStack(){
		return Collections.unmodifiableList(stack);
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing PathStack instance, which
	 * push(Path, float) supplies.
	 */
	public class PathStackItem {
		public final Path Path;
		public final float StrokWidth;
		
		public PathStackItem(Path path, float strokeWidth){
			this.Path = path;
			this.StrokWidth = strokeWidth;
		}
	}
}
