package com.drarenex.stickit;

import java.util.ArrayList;

/**
 * @param <E> Generic object type
 */
public class UndoBuffer<E> {

    public enum Flag {
        /** keep all items */
        KEEP_ALL,
        /** remove items of other types */
        KEEP_SAME,
        /** clear all items */
        CLEAR_ALL,
    }

    /**
     * Fixed at construction. With a size of 0, push keeps nothing, because each new item is
     * trimmed away straight after it is added.
     */
    private final int maxSize;
    private ArrayList<E> buffer;

    /**
     * Create a new undo buffer with a given size.
     *
     * @param size the size must not be negative. The size can never change!
     */
    public UndoBuffer(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Size must be greater then 0!");
        }
        maxSize = size;
        buffer = new ArrayList<>();
    }

    /** Delete all undo items */
    public synchronized void clear() {
        buffer.clear();
    }

    /**
     * Push (insert) a new undo item into the buffer.
     *
     * @param item the new item that should be inserted in the buffer. The item should not be null
     *             and should never change!
     * @param flag specify the behavior of the undo-buffer
     */
    public synchronized void push(E item, Flag flag) {

        if (item == null) {
            throw new IllegalArgumentException("Item must not be null!");
        }

        if (flag == null) {
            throw new IllegalArgumentException("Flag must not be null!");
        }

        // Flag decides which existing items survive before the new item is appended.
        switch (flag) {
            case KEEP_ALL:
                break;
            case KEEP_SAME:
                ArrayList<E> temp = new ArrayList<>();
                for (E e : this.buffer) {
                    //noinspection StringEquality
                    if (e.getClass().getName() == item.getClass().getName()) {
                        temp.add(e);
                    }
                }
                // A new list is built instead of removing entries inside the loop, so the list
                // being iterated is never modified.
                this.buffer = temp;
                break;
            case CLEAR_ALL:
                this.clear();
                break;
        }

        this.buffer.add(item);
        // The oldest items sit at index 0, so trimming from the front keeps the newest maxSize
        // items.
        while (this.buffer.size() > maxSize) {
            this.buffer.remove(0);
        }

    }

    /**
     * Pop (retrieve) the latest undo item from the buffer.
     *
     * @return the newest (last added) item. If the Undo-Buffer is empty, null will be returned.
     */
    public synchronized E pop() {
        if (isEmpty()) {
            return null;
        }
        // The newest item is always last, so pop returns items in reverse push order.
        E result = this.buffer.get(this.buffer.size() - 1);
        this.buffer.remove(this.buffer.size() - 1);
        return result;
    }

    /**
     * Check if the buffer is empty
     *
     * @return true | false
     */
    public synchronized boolean isEmpty() {
        return this.buffer.size() == 0;
    }

}
