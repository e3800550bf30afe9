/*
 * Checked exception carrying an optional numeric status; the constants use HTTP-style codes, and
 * isEmpty and isSuccess classify the stored code.
 */
package com.android.bj.getapk.utils;

public class ServiceResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final int ERR_ERROR 							= 201; 
	public static final int ERR_EMPTY_LIST 						= 202; 
	public static final int ERR_PAGE_NOT_FOUND 					= 404; 
	public static final int ERR_INTERNAL_SERVER_ERROR 			= 500; 
	public static final int ERR_RESTRICTED 						= 403; 
	public static final int SUCCESS 							= 200; 
	
	/**
	 * Left at 0 by the two message-only constructors, so isSuccess and isEmpty both return false
	 * until setCode is called.
	 */
	private int code;
	
	
	public ServiceResponseException(String message)
	{
		super(message);
	}
	
	public ServiceResponseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ServiceResponseException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Both ERR_EMPTY_LIST (202) and ERR_ERROR (201) count as empty; codes such as 404 or 500 do
	 * not.
	 */
	public boolean isEmpty() {
		return code == ServiceResponseException.ERR_EMPTY_LIST
				|| code == ServiceResponseException.ERR_ERROR;
	}

	public boolean isSuccess() {
		return code == ServiceResponseException.SUCCESS;
	}
}
