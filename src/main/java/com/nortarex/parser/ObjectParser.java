/*
 * Contract for turning JSON text into a result object, given a target class.
 */
package com.nortarex.parser;

public interface ObjectParser {
	public abstract Object parse(String json,Class <?> _class) throws Exception;
}
