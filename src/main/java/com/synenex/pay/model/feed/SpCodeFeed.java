/*
 * Serializable wrapper around a list of SpCode entries, which starts empty rather than null.
 */
package com.synenex.pay.model.feed;

import com.synenex.pay.model.SpCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpCodeFeed implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public List<SpCode> list = new ArrayList<SpCode>();
	
}
