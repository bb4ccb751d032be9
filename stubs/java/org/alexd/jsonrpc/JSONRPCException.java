// Stand-in for the outside JSON-RPC client library org.alexd.jsonrpc (not served by any registry):
// the exception its calls throw.
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {
	public JSONRPCException(Object error) {
		super(String.valueOf(error));
	}

	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
