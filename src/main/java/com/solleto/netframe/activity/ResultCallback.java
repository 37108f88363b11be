package com.solleto.netframe.activity;

/**
 * Gets the parsed result of a completed request.
 */
public interface ResultCallback {
	/**
	 * action when data loaded
	 * 
	 * @param result
	 *            the result of the request
	 * @param ret
	 *            true - success | false - fail
	 */
	public void onResult(Object result, boolean ret);

}
