/*
 * Receives the clamped page index each time a PageView shows a page.
 */
package com.zalrovex.lib.ui;

public interface PageListener {
	void onPageChanged(int targetPage);
}
