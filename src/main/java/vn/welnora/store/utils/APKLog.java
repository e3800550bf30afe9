/*
 * Wraps android.util.Log so each message is prefixed with the file, line and method of the code
 * that called it, found at a fixed depth of the current thread's stack. Every public overload goes
 * through printLogDetails into printLogProcess, optionally adding a mode tag such as an ActionTags
 * constant.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.util.Log;

import vn.welnora.store.handlers.GATracker;

public class APKLog {
	
	private enum LogType {
		I,D,W,E,V;
	}
	
	/**
	 * Meant as the logMode argument; since the values already contain braces, they appear doubled,
	 * e.g. {{print json}}.
	 */
	public class ActionTags {
		public static final String PRINT_JSON_OUTPUT_TAG = "{print json}";
		public static final String PRINT_API_URL_TAG = "{print api url}";
	}
	
	private static final String TAG = "APKLog";
	
	public static int v(String message) {
		return printLogDetails(LogType.V, message);
	}
	public static int v(String logMode, String message) {
		return printLogDetails(logMode, LogType.V, message);
	}
	
	public static int d(String message) {
		return printLogDetails(LogType.D, message);
	}
	public static int d(String logMode, String message) {
		return printLogDetails(logMode, LogType.D, message);
	}
	
	public static int i(String message) {
		return printLogDetails(LogType.I, message);
	}
	public static int i(String logMode, String message) {
		return printLogDetails(logMode, LogType.I, message);
	}
	
	public static int w(String message) {
		return printLogDetails(LogType.W, message);
	}
	public static int w(String logMode, String message) {
		return printLogDetails(logMode, LogType.W, message);
	}
	
	public static int e(String message) {
		return printLogDetails(LogType.E, message);
	}
	public static int e(String logMode, String message) {
		return printLogDetails(logMode, LogType.E, message);
	}
	/**
	 * Reports to GATracker before logging, and only when isReport is true.
	 */
	public static int e(Context context, Exception e, boolean isReport) {
		if (isReport)
			GATracker.getInstance(context).trackAppException(context, e, true);
		return printLogDetails(LogType.E, e);
	}
	public static int e(Exception e) {
		return printLogDetails(LogType.E, e);
	}
	
	private static int printLogDetails(LogType logType, Exception e) {
		e.printStackTrace();
		return printLogProcess("", logType, e.getMessage());
	}
	
	private static int printLogDetails(LogType logType, String message) {
		return printLogProcess("", logType, message);
	}
	
	private static int printLogDetails(String logMode, LogType logType, String message) {
		return printLogProcess(logMode, logType, message);
	}
	
	// Prefixes the message with the calling class, line and method taken from the stack trace
	private static int printLogProcess(String logMode, LogType logType, String message) {
		int status = 0;
		try {
			// Index 5 steps past the stack-walk frames, printLogProcess, printLogDetails and the
			// public overload to reach APKLog's caller; adding or removing one wrapper layer would
			// report the wrong frame.
			StackTraceElement traceElement = Thread.currentThread().getStackTrace()[5];
			String className = traceElement.getClassName();
			// Keeps the simple name, then cuts at the last $, so vn.a.Foo$1 becomes Foo and
			// Foo$1$2 becomes Foo$1.
			className = className.substring(className.lastIndexOf(".") + 1);
			if (className.contains("$"))
				className = className.substring(0, className.lastIndexOf("$"));
			String methodName = traceElement.getMethodName();
			int lineNumber = traceElement.getLineNumber();
			String modeMsg;
			// Mode x becomes " {x} ", giving e.g. at (Foo.java:42) [bar] {x} hello.
			if (logMode == null || "".equals(logMode))
				modeMsg = "";
			else
				modeMsg = " {" + logMode + "} ";
			switch (logType) {
				// Verbose messages are never written and return 0.
				case V:
					break;
				case D:
					status = Log.d(TAG, "at (" + className + ".java:" + lineNumber + ") [" + methodName + "]" + modeMsg + message);
					break;
				case I:
					status = Log.i(TAG, "at (" + className + ".java:" + lineNumber + ") [" + methodName + "]" + modeMsg + message);
					break;
				case W:
					status = Log.w(TAG, "at (" + className + ".java:" + lineNumber + ") [" + methodName + "]" + modeMsg + message);
					break;
				case E:
					status = Log.e(TAG, "at (" + className + ".java:" + lineNumber + ") [" + methodName + "]" + modeMsg + message);
					break;
				default:
			}
		} catch (Exception e) {
			// Any failure, such as a stack too shallow for index 5, is swallowed: nothing is
			// logged and 0 is returned.
			e.printStackTrace();
		}
		return status;
	}
	
}
