/*
 * Listener interface with one callback, onClick, receiving an integer id.
 */
package org.cocos2dx.lib;

public interface OnCallbackListener {
	void onClick(int id);
}
