/*
 * Keeps a stack of ready instances of a class, built by reflection on a background thread that the
 * constructor starts. That thread fills the stack up to the given size and then waits until getNew
 * wakes it. getNew pops a ready instance, or builds one at once when the stack is empty; a failed
 * construction yields null.
 */
package ch.melmerex.proxychain;

import java.util.Stack;

public class Pool<E> extends Thread {

	private Class<E> cl;
	private Stack<E> stack = new Stack<E>();
	private int size;
	private boolean suspendFlag = true;

	public Pool(int size, Class<E> c){
		this.cl = c;
		this.size = size;
		start();
	}

	public E getNew(){
		if (!stack.empty()) {
			E e = stack.pop();
			// With size 4, a pop that leaves 1 instance wakes the filler, and a pop that leaves 2
			// does not.
			if (stack.size() < size/2){
				invokeFiller();
			}
			return e;
		}
		else {
			return createNew();
		}
	}

	private E createNew() {
		try {
			return cl.newInstance();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private synchronized void invokeFiller() {
		suspendFlag = false;
		notify();
	}

	@Override
	public void run() {
		while (true) {
			if (stack.size()<size){
				E e = createNew();
				stack.add(e);
			}
			else {
				synchronized(this){
					while (suspendFlag){
						try {
							wait();
						} catch (InterruptedException e) {
							
						}
					}
					// Set after the wait, so a wakeup given while the stack was checked isn't lost.
					suspendFlag = true;
				}
			}
		}
	}



}
