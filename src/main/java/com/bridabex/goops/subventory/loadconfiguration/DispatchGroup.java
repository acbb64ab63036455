/*
 * Counts outstanding work. Each enter pushes onto a stack and each leave pops one entry; the leave
 * that empties the stack calls the subclass's dispatchNotify while still holding the object's
 * lock. A leave on an empty stack does nothing.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import java.util.Stack;

public abstract class DispatchGroup {
    private int countStack;
    private Stack<Integer> dispatchStack;

    public DispatchGroup() {
        countStack = 0;
        dispatchStack = new Stack<>();
    }

    public synchronized void enter() {
        dispatchStack.add(++countStack);
    }

    public synchronized void leave() {
        if (dispatchStack.size() == 0) {
            return;
        }

        dispatchStack.pop();

        if (dispatchStack.size() == 0) {
            dispatchNotify();
        }
    }

    public abstract void dispatchNotify();
}
