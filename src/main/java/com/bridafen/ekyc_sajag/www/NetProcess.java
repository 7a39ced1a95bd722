/*
 * Callback given a server response string and its message code.
 */
package com.bridafen.ekyc_sajag.www;

import java.io.Serializable;

public interface NetProcess extends Serializable {
	public void process(String responseData, int msgCode);
}
