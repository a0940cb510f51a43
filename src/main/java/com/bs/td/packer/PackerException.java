/*
 * Checked exception packers throw with a user-facing message and optional cause.
 */
package com.bs.td.packer;

@SuppressWarnings("serial")
public class PackerException extends Exception {

	public PackerException(String message, Throwable cause) {
		super(message, cause);
	}

	public PackerException(String message) {
		super(message);
	}

}
