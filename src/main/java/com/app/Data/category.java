package com.app.Data;

import java.io.Serializable;

/**
 * A topic of conversations; Category is its key in the database, CategoryName the name shown.
 */
public class category implements Serializable {
	public String Category;
	public String CategoryName;
}
