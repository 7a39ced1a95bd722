/*
 * Standalone entry point that only prints a fixed line to standard output.
 */
package com.bridafen.ekyc_sajag.www;

public class TestClass {
	public static void main(String args[]){
		System.out.println("Test Class");
	}
}
