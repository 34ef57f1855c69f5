/*
 * Plain holder for a single public name string, with no behavior.
 */
package com.zalnevan;

public class Group {

	public String name;
}
