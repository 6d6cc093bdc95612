/*
 * Contract for turning a JSON array into a result object.
 */
package com.nortarex.parser;

import org.json.JSONArray;

public interface ArrayParser {
	public abstract Object parse(JSONArray array) throws Exception;
}
