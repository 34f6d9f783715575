package com.braverix.toolbox.trial.pager;

/**
 * This is a callback class to handle the state changes of the pager widget.
 * This lets the developer register listeners to take action when page changes occur.
 *
 */
public interface OnPageChangeListener {

	/**
	 * Notifies when the active page of the pager changed.
     *
	 * @param pager The pager in question. This is so you can have an abstract pager for
	 * any individual pager and treat them all with the same logic.
	 */
	public void onPageChange(Pager pager);

	/**
	 * Notifies when the total page count of the pager changed.
     *
	 * @param pager The pager in question. This is so you can have an abstract pager for
	 * any individual pager and treat them all with the same logic.
	 */
    public void onPageCountChange(Pager pager);
}
