/*
 * Callback told a request's message code once it has been handed off for sending.
 */
package com.bridafen.ekyc_sajag.req;

public interface ReqSent {
	public void reqSent(int msgCode);
}
