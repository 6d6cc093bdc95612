/*
 * Maps JSON text onto an instance of the given class using Gson with default settings.
 */
package com.nortarex.parser;

import com.google.gson.Gson;

public class DataObjectParser implements ObjectParser {

	@Override
	public Object parse(String json, Class<?> _class) throws Exception {
		Gson gson=new Gson();
	    return gson.fromJson(json,_class);
	}

}
